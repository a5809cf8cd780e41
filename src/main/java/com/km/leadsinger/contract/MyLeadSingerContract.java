/*
 * Reuses the paged, likeable list view and adds deletion; the presenter's delete reports back
 * through onItemDeleted with the same item it was given.
 */
package com.km.leadsinger.contract;

import com.km.leadsinger.entity.SelfSingInfo;

/**
 * Contract between the user's own lead-singer works and their presenter.
 */
public interface MyLeadSingerContract {

    interface IView extends LeadListView.Likes<SelfSingInfo> {

        void onItemDeleted(SelfSingInfo item);
    }

    interface IPresenter extends com.km.base.ui.IPresenter<IView> {

        void loadData(boolean loadMore);

        void like(String id, String worksId);

        void unlike(String id, String worksId);

        void delete(SelfSingInfo info);
    }
}
