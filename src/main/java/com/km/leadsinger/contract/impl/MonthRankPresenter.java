/*
 * Pages by item offset like LeadListPresenter but through its own contract. hideLoading runs
 * before every outcome. A page goes to showRankList along with the loadMore flag. Any failure goes
 * to onLoadError, with empty text when the HTTP status wasn't 200.
 */
package com.km.leadsinger.contract.impl;

import com.google.gson.reflect.TypeToken;
import com.km.base.ui.BasePresenter;
import com.km.leadsinger.contract.MonthRankContract;
import com.km.leadsinger.entity.LeadSingerMusicInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * Pages the month rank of lead-singer songs (getMusicTorrentRank) by item offset.
 */
public class MonthRankPresenter extends BasePresenter<MonthRankContract.IView> implements MonthRankContract.IPresenter {

    /**
     * Items received so far; it moves only on success, so a failed loadMore retries from the same
     * start.
     */
    int offset = 0;

    @Override
    public void loadData(final boolean loadMore) {
        // After pages of 20 and 20, loadMore asks from 40 while a refresh asks from 0.
        final int startOffset = loadMore ? offset : 0;
        HttpsUtils.postAction(Constants.indexUrl, ApiUtils.Room.getMusicTorrentRank(startOffset), startOffset, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int code, String content, int reqCode, Object extraData) {
                // Comes first so the loading state ends whatever the outcome.
                view.hideLoading();
                if (code == HttpURLConnection.HTTP_OK) {
                    BaseRes<List<LeadSingerMusicInfo>> res = (BaseRes<List<LeadSingerMusicInfo>>) JsonParser.fromJson(content, new TypeToken<BaseRes<List<LeadSingerMusicInfo>>>() {
                    }.getType());
                    if (res.isSuccess()) {
                        // An empty page leaves the offset where it was.
                        offset = startOffset + res.response_data.size();
                        view.showRankList(loadMore, res.response_data);
                    } else {
                        view.onLoadError(res.getErrorMessage());
                    }
                } else {
                    view.onLoadError("");
                }
            }
        });
    }
}
