package com.km.leadsinger.contract;

import com.km.leadsinger.entity.SingUserInfo;

/**
 * Contract between one rank tab of a lead-singer song and its presenter.
 */
public interface RankContract {

    interface IView extends LeadListView.Likes<SingUserInfo> {
    }

    interface IPresenter extends com.km.base.ui.IPresenter<IView> {

        void loadData(boolean loadMore);

        void like(String id, String worksId);

        void unlike(String id, String worksId);
    }
}
