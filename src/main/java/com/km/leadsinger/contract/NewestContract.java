package com.km.leadsinger.contract;

import com.km.leadsinger.entity.LeadSingerMusicInfo;

/**
 * Contract between the newest page and the presenter that pages it.
 */
public interface NewestContract {

    interface IView extends LeadListView<LeadSingerMusicInfo> {
    }

    interface IPresenter extends com.km.base.ui.IPresenter<IView> {

        void loadData(boolean loadMore);
    }
}
