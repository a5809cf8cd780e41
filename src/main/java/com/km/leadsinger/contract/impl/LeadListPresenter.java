/*
 * Subclasses supply only the page type and pageParams for a start offset. loadData posts those to
 * Constants.indexUrl with the start offset as the request code. A success goes to onDataLoaded,
 * and a failure goes to onLoadError and then onDataError. Likes adds like and unlike, which tell
 * the view only once the server accepts them and toast the error otherwise.
 */
package com.km.leadsinger.contract.impl;

import com.km.base.ui.BasePresenter;
import com.km.leadsinger.LeadSingerTask;
import com.km.leadsinger.contract.LeadListView;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

/**
 * Pages a lead-singer list by item offset: the answer's response_data is the page itself. The
 * offset moves only on success, so a failed loadMore asks for the same page again.
 */
abstract class LeadListPresenter<T, V extends LeadListView<T>> extends BasePresenter<V> {
    private final Type pageType;
    /**
     * Count of items received so far, where the next loadMore starts; pages of 20 then 15 leave it
     * at 35.
     */
    int offset = 0;

    /**
     * pageType is the type of the whole answer, BaseRes of a List of T.
     */
    LeadListPresenter(Type pageType) {
        this.pageType = pageType;
    }

    protected abstract HashMap<String, Object> pageParams(int start);

    public void loadData(final boolean loadMore) {
        // A refresh restarts at 0 whatever offset holds. The start is captured, so the callback
        // sets offset from the page it asked for, not from a value another call changed meanwhile.
        final int startOffset = loadMore ? offset : 0;
        HttpsUtils.postAction(Constants.indexUrl, pageParams(startOffset), startOffset, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int code, String content, int reqCode, Object extraData) {
                String error = "";
                if (code == HttpURLConnection.HTTP_OK) {
                    BaseRes<List<T>> res = (BaseRes<List<T>>) JsonParser.fromJson(content, pageType);
                    if (res.isSuccess()) {
                        // An empty page leaves offset at startOffset, so further loadMore calls
                        // repeat the same request.
                        offset = startOffset + res.response_data.size();
                        view.onDataLoaded(loadMore, res.response_data);
                        return;
                    }
                    // A non-200 status skips this, so onDataError gets an empty string.
                    error = res.getErrorMessage();
                }
                // Both are called, in this order, on every failure.
                view.onLoadError();
                view.onDataError(error);
            }
        });
    }

    /**
     * A list whose rows are liked and unliked through LeadSingerTask.
     */
    abstract static class Likes<T, V extends LeadListView.Likes<T>> extends LeadListPresenter<T, V> {

        Likes(Type pageType) {
            super(pageType);
        }

        public void like(final String id, final String worksId) {
            LeadSingerTask.likeSong(id, worksId, new LeadSingerTask.TaskListener() {
                @Override
                public void onSuccess() {
                    // Receives the same id and worksId that were sent, so the view can match the
                    // row.
                    view.onLike(id, worksId);
                }

                @Override
                public void onError(String errorMess) {
                    view.showToast(errorMess);
                }
            });
        }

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
}
