package com.km.leadsinger.contract;

import com.km.base.ui.BaseView;
import com.km.leadsinger.entity.SingUserInfo;

import java.util.List;

/**
 * Contract between one rank tab of a lead-singer song and its presenter.
 */
public interface RankContract {

    interface IView extends BaseView {

        void onLoadError();

        void onDataLoaded(boolean isRefresh, List<SingUserInfo> dataList);

        void onDataError(String failStr);

        void onLike(String id, String worksId);

        void onUnlike(String id, String worksId);
    }

    interface IPresenter extends com.km.base.ui.IPresenter<IView> {

        void loadData(boolean loadMore);

        void like(String id, String worksId);

        void unlike(String id, String worksId);
    }
}
