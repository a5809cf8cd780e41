/*
 * Room ranking reply body whose myself part is a list, not one entry.
 */
package com.km.rank.entity;

import com.quavovo.hsing.utils.Keep;

import java.util.List;

public class RoomRankRes {

    @Keep
    public List<RoomRankInfo> ranklist;
    @Keep
    public List<RoomRankInfo> myself;
}
