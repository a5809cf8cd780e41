package com.quavovo.hsing.presenter;

import com.km.rank.contract.impl.RoomRankPresenter;
import com.quavovo.hsing.utils.ApiUtils;

import java.util.HashMap;

/**
 * The room popularity rank as seen from inside a room: the request also names the current room,
 * so the answer can place it.
 */
public class RankInRoomPresenter extends RoomRankPresenter {

    public RankInRoomPresenter(int type) {
        super(type);
    }

    @Override
    protected HashMap<String, Object> rankParams(int start) {
        return ApiUtils.Room.getRoomPopularRankWithRid(roomId, start);
    }
}
