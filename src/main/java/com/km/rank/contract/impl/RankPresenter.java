/*
 * Loads one of three rankings for a room page by page and pushes each result to the attached view.
 * loadRank picks a request builder from rankType and posts it with the start offset. The callback
 * then parses either a SingRankRes or a RankRes<RankUserInfo> reply. The offset field is the only
 * state kept between calls: each successful page moves it forward, so a later loadRank(true)
 * continues where the last page ended, while loadRank(false) restarts at zero.
 */
package com.km.rank.contract.impl;

import com.google.gson.reflect.TypeToken;
import com.km.base.ui.BasePresenter;
import com.km.rank.contract.RankContract;
import com.km.rank.entity.RankRes;
import com.km.rank.entity.RankUserInfo;
import com.km.rank.entity.SingRankRes;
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
public class RankPresenter extends BasePresenter<RankContract.IView> implements RankContract.IPresenter {

    /**
     * rankType selects both the request and the reply shape: 1 uses getSendGiftRank, 3 uses
     * getUserQsingRank with a SingRankRes reply, and any other value uses getUserCharmRank.
     */
    final int roomId, rankType;
    /**
     * Count of rows received so far, used as the start of the next loadRank(true); it changes only
     * on a successful reply.
     */
    int offset = 0;

    public RankPresenter(int rankType, int roomId) {
        this.roomId = roomId;
        this.rankType = rankType;
    }

    @Override
    public void loadRank(boolean loadMore) {
        // Passing false always restarts at zero, so the first page shows the top section again;
        // the value is final so the callback can compare against it.
        final int startOffset = loadMore ? offset : 0;
        HashMap<String, Object> paramsMap;
        if (rankType == 1) {
            //送礼
            paramsMap = ApiUtils.Room.getSendGiftRank(roomId, startOffset);
        } else if (rankType == 3) {
            paramsMap = ApiUtils.Room.getUserQsingRank(roomId, startOffset);
        } else {
            paramsMap = ApiUtils.Room.getUserCharmRank(roomId, startOffset);
        }
        // startOffset goes into the request params and also as the third argument of postAction,
        // which the callback later compares with its own offset argument.
        HttpsUtils.postAction(Constants.indexUrl, paramsMap, startOffset, new HttpsUtils.OnHttpsRequestListener() {

            @Override
            public void onResult(int code, String content, int offset, Object extraData) {
                // A result reported for an offset other than the one this request was posted with
                // is ignored, and the loading indicator is left as it is.
                if (startOffset != offset) {
                    return;
                }
                // Loading is hidden before the status is checked, so it ends on success and on
                // each error path below.
                RankPresenter.this.view.hideLoading();
                if (code == HttpURLConnection.HTTP_OK) {
                    // Type 3 replies carry their rows in users; all other types carry them in
                    // ranklist through the generic RankRes.
                    if (rankType == 3) {
                        BaseRes<SingRankRes> res = (BaseRes<SingRankRes>) JsonParser.fromJson(content, new TypeToken<BaseRes<SingRankRes>>() {
                        }.getType());
                        if (res.isSuccess()) {
                            // The next page starts after the rows just received: a first page of
                            // 20 rows sets offset to 20, a following page of 15 from there sets it
                            // to 35, and an empty page leaves it unchanged.
                            RankPresenter.this.offset = startOffset + res.response_data.users.size();
                            List<RankUserInfo> list = new ArrayList<>(res.response_data.users);
                            // This offset is the callback parameter, not the field, and equals
                            // startOffset after the check above, so only a page loaded from zero
                            // splits off a top section.
                            if (offset == 0) {
                                // Up to three leading rows form the top section; with only two
                                // rows, both go to the top and the list passed below is empty.
                                List<RankUserInfo> topList = res.response_data.users.size() > 3 ? res.response_data.users.subList(0, 3) : res.response_data.users;
                                RankPresenter.this.view.showTopRank(topList);
                                // topList is a view of the response list, and list is a separate
                                // copy, so this removal leaves topList intact; with 10 rows, 3 go
                                // to showTopRank and the other 7 to showRankList.
                                list.removeAll(topList);
                            }
                            RankPresenter.this.view.showRankList(list, res.response_data.myself);
                        } else {
                            RankPresenter.this.view.showError(res.getErrorMessage());
                        }
                    } else {
                        BaseRes<RankRes<RankUserInfo>> res = (BaseRes<RankRes<RankUserInfo>>) JsonParser.fromJson(content, new TypeToken<BaseRes<RankRes<RankUserInfo>>>() {
                        }.getType());
                        if (res.isSuccess()) {
                            // Same paging rule as the type 3 branch, counted on ranklist.
                            RankPresenter.this.offset = startOffset + res.response_data.ranklist.size();
                            List<RankUserInfo> list = new ArrayList<>(res.response_data.ranklist);
                            if (offset == 0) {
                                // Same top-three split as the type 3 branch, taken from ranklist.
                                List<RankUserInfo> topList = res.response_data.ranklist.size() > 3 ? res.response_data.ranklist.subList(0, 3) : res.response_data.ranklist;
                                RankPresenter.this.view.showTopRank(topList);
                                list.removeAll(topList);
                            }
                            RankPresenter.this.view.showRankList(list, res.response_data.myself);
                        } else {
                            RankPresenter.this.view.showError(res.getErrorMessage());
                        }
                    }
                } else {
                    // A non-200 status reaches the view as an empty error message; the body is not
                    // parsed and offset is not changed.
                    RankPresenter.this.view.showError("");
                }
            }
        });
    }

}
