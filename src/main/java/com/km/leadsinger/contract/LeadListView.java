package com.km.leadsinger.contract;

import com.km.base.ui.BaseView;

import java.util.List;

/**
 * A paged lead-singer list: a page arrives through onDataLoaded (isRefresh is the loadMore flag it
 * was asked with), a failure through onLoadError and then onDataError.
 */
public interface LeadListView<T> extends BaseView {

    void onLoadError();

    void onDataLoaded(boolean isRefresh, List<T> dataList);

    void onDataError(String failStr);

    /**
     * A paged list whose rows can be liked; the like is reported once the server took it.
     */
    interface Likes<T> extends LeadListView<T> {

        void onLike(String id, String worksId);

        void onUnlike(String id, String worksId);
    }
}
