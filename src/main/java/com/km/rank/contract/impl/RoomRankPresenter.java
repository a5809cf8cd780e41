package com.km.rank.contract.impl;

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
 * 排行榜
 */
public class RoomRankPresenter extends BasePresenter<RoomRankContract.IView> implements RoomRankContract.IPresenter {

    final int roomId;
    int offset = 0;

    public RoomRankPresenter(int roomId) {
        this.roomId = roomId;
    }

    @Override
    public void loadRank(boolean loadMore) {
        // loadMore continues from offset. Otherwise the first page, starting at index 0, is
        // requested.
        final int startOffset = loadMore ? offset : 0;
        HashMap<String, Object> paramsMap=ApiUtils.Room.getRoomPopularRank(roomId, startOffset);
        HttpsUtils.postAction(Constants.indexUrl,paramsMap , startOffset, new HttpsUtils.OnHttpsRequestListener() {

            @Override
            public void onResult(int code, String content, int offset, Object extraData) {
                // Drops a response whose echoed offset differs from this request's. The parameter
                // shadows the offset field.
                if (startOffset != offset) {
                    return;
                }
                RoomRankPresenter.this.view.hideLoading();
                if (code == HttpURLConnection.HTTP_OK) {
                    BaseRes<RoomRankRes> res = (BaseRes<RoomRankRes>) JsonParser.fromJson(content, new TypeToken<BaseRes<RoomRankRes>>() {
                    }.getType());
                    if (res.isSuccess()) {
                        // The offset field moves only on success, so a failed loadMore retries the
                        // same index.
                        RoomRankPresenter.this.offset = startOffset + res.response_data.ranklist.size();
                        List<RoomRankInfo> list = new ArrayList<>(res.response_data.ranklist);
                        if (offset == 0) {
                            // On the first page the top three, or fewer, go to showTopRank and the
                            // copy keeps the rest. subList is a view, so the response list is left
                            // unchanged.
                            List<RoomRankInfo> topList = res.response_data.ranklist.size() > 3 ? res.response_data.ranklist.subList(0, 3) : res.response_data.ranklist;
                            RoomRankPresenter.this.view.showTopRank(topList);
                            list.removeAll(topList);
                        }
                        RoomRankPresenter.this.view.showRankList(list, res.response_data.myself);
                    } else {
                        RoomRankPresenter.this.view.showError(res.getErrorMessage());
                    }
                } else {
                    RoomRankPresenter.this.view.showError("");
                }
            }
        });
    }

}
