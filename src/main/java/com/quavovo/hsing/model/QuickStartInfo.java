package com.quavovo.hsing.model;

import java.util.List;

/**
 * The quick-start game row of the party square, built by Gson from the quick-start config.
 */
public class QuickStartInfo {

    private List<ConfBean> conf;

    public List<ConfBean> getConf() {
        return conf;
    }

    public static class ConfBean {
        private String name;
        private String url;
        private int type;
        private int eventId;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public int getType() {
            return type;
        }

        public int getEventId() {
            return eventId;
        }
    }
}
