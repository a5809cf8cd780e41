package com.km.leadsinger.contract;

import com.km.base.ui.BaseView;
import com.km.leadsinger.entity.SelfSingInfo;

import java.util.List;

/**
 * Contract between the user's own lead-singer works and their presenter.
 */
public interface MyLeadSingerContract {

    interface IView extends BaseView {

        void onLoadError();

        void onDataLoaded(boolean isRefresh, List<SelfSingInfo> dataList);

        void onDataError(String failStr);

        void onLike(String id, String worksId);

        void onUnlike(String id, String worksId);

        void onItemDeleted(SelfSingInfo item);
    }

    interface IPresenter extends com.km.base.ui.IPresenter<IView> {

        void loadData(boolean loadMore);

        void like(String id, String worksId);

        void unlike(String id, String worksId);

        void delete(SelfSingInfo info);
    }
}
