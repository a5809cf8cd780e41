package com.km.leadsinger.contract;

import com.km.base.ui.BaseView;
import com.km.leadsinger.entity.LeadSingerMusicInfo;

import java.util.List;

/**
 * Contract between the newest page and the presenter that pages it.
 */
public interface NewestContract {

    interface IView extends BaseView {

        void onLoadError();

        void onDataLoaded(boolean isRefresh, List<LeadSingerMusicInfo> dataList);

        void onDataError(String failStr);
    }

    interface IPresenter extends com.km.base.ui.IPresenter<IView> {

        void loadData(boolean loadMore);
    }
}
