package com.km.leadsinger.contract.impl;

import com.google.gson.reflect.TypeToken;
import com.km.base.ui.BasePresenter;
import com.km.leadsinger.LeadSingerTask;
import com.km.leadsinger.contract.RankContract;
import com.km.leadsinger.entity.SingUserInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * Pages the singers of one lead-singer song (getSingLeadRank) for one rank type, and likes their
 * versions.
 */
public class RankPresenter extends BasePresenter<RankContract.IView> implements RankContract.IPresenter {

    final int type;
    final String worksId;
    int offset = 0;

    public RankPresenter(int type, String worksId) {
        this.type = type;
        this.worksId = worksId;
    }

    @Override
    public void loadData(final boolean loadMore) {
        final int startOffset = loadMore ? offset : 0;
        HttpsUtils.postAction(Constants.indexUrl, ApiUtils.Room.getSingLeadRank(worksId, type, startOffset), startOffset, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int code, String content, int reqCode, Object extraData) {
                if (code == HttpURLConnection.HTTP_OK) {
                    BaseRes<List<SingUserInfo>> res = (BaseRes<List<SingUserInfo>>) JsonParser.fromJson(content, new TypeToken<BaseRes<List<SingUserInfo>>>() {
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
}
