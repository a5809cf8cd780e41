/*
 * Extends BaseMusic with a like flag, the first and second halves of the lyric, and an int uid.
 */
package com.km.leadsinger.entity;

import com.quavovo.hsing.model.BaseMusic;

/**
 * 自己的原唱-伴奏
 */

public class SelfSingInfo extends BaseMusic {

    /**
     * 作品点赞是否已赞（1-是；0-否）
     */
    public int like_flag;
    /**
     * 原唱前半段歌词
     */
    public String lyric_first;
    /**
     * 原唱后半段歌词
     */
    public String lyric_second;

    public int uid;
}
