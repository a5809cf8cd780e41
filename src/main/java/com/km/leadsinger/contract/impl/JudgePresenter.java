/*
 * Fetches judge cards with postDefault and parses the body as BaseRes of a list. A success goes to
 * showJudgeList. A server error goes to onLoadError with its message, and a non-200 status goes
 * there with empty text. like and unLike share errorListener, which ignores success and toasts any
 * error. report also toasts a success string.
 */
package com.km.leadsinger.contract.impl;

import com.google.gson.reflect.TypeToken;
import com.km.base.ui.BasePresenter;
import com.km.leadsinger.LeadSingerTask;
import com.km.leadsinger.contract.JudgeContract;
import com.km.leadsinger.entity.JudgeMusicInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.yinlang.app.R;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * Loads the next batch of songs to judge (getUserSingLeader) and sends like, unlike and report.
 */
public class JudgePresenter extends BasePresenter<JudgeContract.IView> implements JudgeContract.IPresenter {

    @Override
    public void loadMusicList() {
        // Sends no offset and keeps no paging state; each call just forwards whatever list the
        // server returns.
        HttpsUtils.postDefault(ApiUtils.Room.getUserSingLeader(), new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int code, String content, int reqCode, Object extraData) {
                if (code == HttpURLConnection.HTTP_OK) {
                    // The anonymous TypeToken subclass keeps the generic list type, so each item
                    // parses as JudgeMusicInfo.
                    BaseRes<List<JudgeMusicInfo>> res = (BaseRes<List<JudgeMusicInfo>>) JsonParser.fromJson(content, new TypeToken<BaseRes<List<JudgeMusicInfo>>>() {
                    }.getType());
                    if (res.isSuccess()) {
                        view.showJudgeList(res.response_data);
                    } else {
                        view.onLoadError(res.getErrorMessage());
                    }
                } else {
                    // Empty text marks a failed request rather than a server error.
                    view.onLoadError("");
                }
            }
        });
    }

    @Override
    public void like(String id, String torrentId) {
        LeadSingerTask.likeSong(id, torrentId, errorListener());
    }

    @Override
    public void unLike(String id, String torrentId) {
        LeadSingerTask.unlikeSong(id, torrentId, errorListener());
    }

    @Override
    public void report(String id) {
        LeadSingerTask.report(id, new LeadSingerTask.TaskListener() {
            @Override
            public void onSuccess() {
                view.showToast(R.string.report_success);
            }

            @Override
            public void onError(String errorMess) {
                // errorMess is empty when the request itself failed or the body wasn't JSON, so
                // the toast may then have no text.
                view.showToast(errorMess);
            }
        });
    }

    /**
     * The card has already left the stack, so only a failure is reported.
     */
    private LeadSingerTask.TaskListener errorListener() {
        // Builds a new listener for each call; it holds no state.
        return new LeadSingerTask.TaskListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String errorMess) {
                view.showToast(errorMess);
            }
        };
    }
}
