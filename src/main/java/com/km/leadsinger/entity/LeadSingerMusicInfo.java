/*
 * Extends BaseMusic with top3, the avatar strings of the first three places.
 */
package com.km.leadsinger.entity;

import com.quavovo.hsing.model.BaseMusic;

import java.util.List;

public class LeadSingerMusicInfo extends BaseMusic {
    /**
     * 前三名头像
     */
    public List<String> top3;
}
