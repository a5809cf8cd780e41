package com.km.kroom.entity;

import java.util.List;

/**
 * The draw game's gift config (FileUtil.getGiftDir()/drawGift.txt, read with Gson): the
 * animation and tip of each gift id.
 */
public class GiftConfig {
    private List<ResponseDataBean> response_data;

    public List<ResponseDataBean> getResponse_data() {
        return response_data;
    }

    public static class ResponseDataBean {
        private int gid;
        private String url;
        private String tip;

        public int getGid() {
            return gid;
        }

        public String getUrl() {
            return url;
        }

        public String getTip() {
            return tip;
        }
    }
}
