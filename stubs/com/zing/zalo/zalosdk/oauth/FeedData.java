// Stand-in for the Zalo SDK's FeedData: what a Zalo share carries.
package com.zing.zalo.zalosdk.oauth;

/**
 * Its fields have setters but no getters.
 */
public class FeedData {
    private String msg;
    private String link;
    private String linkSource;
    private String linkTitle;
    private String[] linkThumb;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLinkSource(String linkSource) {
        this.linkSource = linkSource;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public void setLinkThumb(String[] linkThumb) {
        this.linkThumb = linkThumb;
    }
}
