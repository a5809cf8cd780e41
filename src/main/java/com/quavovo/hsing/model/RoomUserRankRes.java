/*
 * Holds a list of RankUserInfo plus one separate RankUserInfo in myself, both marked @Keep.
 */
package com.quavovo.hsing.model;

import com.km.rank.entity.RankUserInfo;
import com.quavovo.hsing.utils.Keep;

import java.util.List;

/**
 * 房间内人员排行
 */
public class RoomUserRankRes {

    @Keep
    public List<RankUserInfo> ranklist;
    @Keep
    public RankUserInfo myself;
}
