/*
 * Loads the ranking built by getUserQsingRank page by page and hands each page to the view as it
 * arrived. Unlike the other presenters it has no top section, so every row goes to showRankList
 * together with the reply's myself entry. The offset field carries the paging position between
 * calls.
 */
package com.km.rank.contract.impl;

import com.google.gson.reflect.TypeToken;
import com.km.base.ui.BasePresenter;
import com.km.rank.contract.SingRankContract;
import com.km.rank.entity.SingRankRes;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.net.HttpURLConnection;

public class SingRankPresenter extends BasePresenter<SingRankContract.IView> implements SingRankContract.IPresenter {

    final int roomId;
    /**
     * Rows received so far; loadRank(true) starts from here, and loadRank(false) ignores it and
     * starts at zero.
     */
    int offset = 0;

    public SingRankPresenter(int roomId) {
        this.roomId = roomId;
    }

    @Override
    public void loadRank(boolean loadMore) {
        final int startOffset = loadMore ? offset : 0;
        HttpsUtils.postAction(Constants.indexUrl,ApiUtils.Room.getUserQsingRank(roomId, startOffset) , startOffset, new HttpsUtils.OnHttpsRequestListener() {

            @Override
            public void onResult(int code, String content, int offset, Object extraData) {
                // A result reported for an offset other than the one this request used is dropped
                // before loading is hidden.
                if (startOffset != offset) {
                    return;
                }
                SingRankPresenter.this.view.hideLoading();
                if (code == HttpURLConnection.HTTP_OK) {
                    BaseRes<SingRankRes> res = (BaseRes<SingRankRes>) JsonParser.fromJson(content, new TypeToken<BaseRes<SingRankRes>>() {
                    }.getType());
                    if (res.isSuccess()) {
                        // A page of 20 rows loaded from 40 moves the next start to 60; an empty
                        // page keeps it at 40.
                        SingRankPresenter.this.offset = startOffset + res.response_data.users.size();
                        SingRankPresenter.this.view.showRankList(res.response_data.users, res.response_data.myself);
                    } else {
                        SingRankPresenter.this.view.showError(res.getErrorMessage());
                    }
                } else {
                    // A non-200 status gives an empty error message and keeps offset unchanged.
                    SingRankPresenter.this.view.showError("");
                }
            }
        });
    }

}
