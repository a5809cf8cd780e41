/*
 * Serializable banner record with public mutable fields, all strings except the int second; times,
 * sort and enable_share are raw text, so callers parse them before comparing.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class BannerInfo implements Serializable {
    public String type;
    public String platform;
    public String area;
    public String name;
    public String link;
    public String backAction;//反馈动作

    public String image;

    public String starttime;
    public String endtime;

    public String id;
    public String tag_name;
    public String app_url;
    public String share_url;
    public String share_title;
    public String share_content;
    public String sort;
    public String enable_share;
    public String share_image;

    public int second;
}
