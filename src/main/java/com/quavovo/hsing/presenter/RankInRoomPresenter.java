package com.quavovo.hsing.presenter;

<<<<<<< HEAD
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
=======
import com.google.gson.reflect.TypeToken;
import com.km.base.ui.BasePresenter;
import com.km.rank.contract.RoomRankContract;
import com.km.rank.entity.RoomRankInfo;
import com.km.rank.entity.RoomRankRes;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The rooms' popularity rank of one period (type) seen from inside a room: the room's own row
 * comes back as "myself". Paged by offset; the first page's top three go to showTopRank.
 */
public class RankInRoomPresenter extends BasePresenter<RoomRankContract.IView> implements RoomRankContract.IPresenter {
    final int type;
    int offset = 0;

    public RankInRoomPresenter(int type) {
        this.type = type;
    }

    @Override
    public void loadRank(boolean loadMore) {
        final int startOffset = loadMore ? offset : 0;
        HashMap<String, Object> params = ApiUtils.Room.getRoomPopularRankWithRid(type, startOffset);
        HttpsUtils.send(Constants.indexUrl, (String) params.get("action"), HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int code, String content, int reqCode, Object obj) {
                if (view == null || reqCode != startOffset) {
                    return;
                }
                view.hideLoading();
                if (code != HttpURLConnection.HTTP_OK) {
                    view.showError("");
                    return;
                }
                BaseRes<RoomRankRes> res = (BaseRes<RoomRankRes>) JsonParser.fromJson(content, new TypeToken<BaseRes<RoomRankRes>>() {
                }.getType());
                if (res == null || !res.isSuccess()) {
                    view.showError(res != null ? res.getErrorMessage() : "");
                    return;
                }
                offset = startOffset + res.response_data.ranklist.size();
                List<RoomRankInfo> list = new ArrayList<>(res.response_data.ranklist);
                if (startOffset == 0) {
                    List<RoomRankInfo> top = list.size() > 3 ? new ArrayList<>(list.subList(0, 3)) : new ArrayList<>(list);
                    view.showTopRank(top);
                    list.removeAll(top);
                }
                view.showRankList(list, res.response_data.myself);
            }
        }, startOffset, null);
>>>>>>> room
    }
}
