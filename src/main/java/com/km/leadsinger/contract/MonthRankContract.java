package com.km.leadsinger.contract;

import com.km.base.ui.BaseView;
import com.km.leadsinger.entity.LeadSingerMusicInfo;

import java.util.List;

/**
 * Contract between the month rank page and the presenter that pages it.
 */
public interface MonthRankContract {

    interface IView extends BaseView {

        /**
         * refresh is the loadMore flag the page was asked with: true appends.
         */
        void showRankList(boolean refresh, List<LeadSingerMusicInfo> list);

        void onLoadError(String msg);
    }

    interface IPresenter extends com.km.base.ui.IPresenter<IView> {

        void loadData(boolean loadMore);
    }
}
