/*
 * Reply body holding rows in users and one separate RankUserInfo in myself.
 */
package com.km.rank.entity;

import com.quavovo.hsing.utils.Keep;

import java.util.List;

public class SingRankRes {

    @Keep
    public List<RankUserInfo> users;
    @Keep
    public RankUserInfo myself;
}
