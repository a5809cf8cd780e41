package com.km.leadsinger.contract.impl;

import com.google.gson.reflect.TypeToken;
import com.km.base.ui.BasePresenter;
import com.km.leadsinger.LeadSingerTask;
import com.km.leadsinger.contract.MyLeadSingerContract;
import com.km.leadsinger.entity.SelfSingInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * Pages the user's own lead-singer works (getMySingLead), likes them and deletes them.
 */
public class MyleadSingerPresenter extends BasePresenter<MyLeadSingerContract.IView> implements MyLeadSingerContract.IPresenter {

    int offset = 0;

    @Override
    public void loadData(final boolean loadMore) {
        final int startOffset = loadMore ? offset : 0;
        HttpsUtils.postAction(Constants.indexUrl, ApiUtils.Room.getMySingLead(startOffset), startOffset, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int code, String content, int reqCode, Object extraData) {
                if (code == HttpURLConnection.HTTP_OK) {
                    BaseRes<List<SelfSingInfo>> res = (BaseRes<List<SelfSingInfo>>) JsonParser.fromJson(content, new TypeToken<BaseRes<List<SelfSingInfo>>>() {
                    }.getType());
                    if (res.isSuccess()) {
                        offset = startOffset + res.response_data.size();
                        view.onDataLoaded(loadMore, res.response_data);
                        return;
                    }
                    view.onLoadError();
                    view.onDataError(res.getErrorMessage());
                } else {
                    view.onLoadError();
                    view.onDataError("");
                }
            }
        });
    }

    @Override
    public void like(final String id, final String worksId) {
        LeadSingerTask.likeSong(id, worksId, new LeadSingerTask.TaskListener() {
            @Override
            public void onSuccess() {
                view.onLike(id, worksId);
            }

            @Override
            public void onError(String errorMess) {
                view.showToast(errorMess);
            }
        });
    }

    @Override
    public void unlike(final String id, final String worksId) {
        LeadSingerTask.unlikeSong(id, worksId, new LeadSingerTask.TaskListener() {
            @Override
            public void onSuccess() {
                view.onUnlike(id, worksId);
            }

            @Override
            public void onError(String errorMess) {
                view.showToast(errorMess);
            }
        });
    }

    @Override
    public void delete(final SelfSingInfo info) {
        HttpsUtils.postDefault(ApiUtils.Room.delMySingLead(info.id, info.torrent_id), new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int code, String content, int reqCode, Object extraData) {
                String error = "";
                if (code == HttpURLConnection.HTTP_OK) {
                    try {
                        JSONObject rsp = new JSONObject(content);
                        if (JSONUtil.isResponseMissingCode(rsp)) {
                            view.onItemDeleted(info);
                            return;
                        }
                        error = JSONUtil.getResponseError(rsp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                view.showToast(error);
            }
        });
    }
}
