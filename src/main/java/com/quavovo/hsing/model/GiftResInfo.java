package com.quavovo.hsing.model;

/**
 * A gift resource pack to download: its zip's name, the gift it belongs to, the folder it unpacks
 * into and its URL (GiftResUtils).
 */
public class GiftResInfo {
    private String fileName;
    private int resId;
    private String path;
    private String url;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
