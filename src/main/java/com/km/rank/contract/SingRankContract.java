/*
 * View and presenter pair for a ranking with no top section, where each loaded page goes to
 * showRankList with one separate entry.
 */
package com.km.rank.contract;

import com.km.base.ui.BaseView;
import com.km.rank.entity.RankUserInfo;

import java.util.List;

public interface SingRankContract {

    interface IView extends BaseView {

        void showRankList(List<RankUserInfo> list, RankUserInfo userInfo);

    }

    interface IPresenter extends com.km.base.ui.IPresenter<SingRankContract.IView> {

        void loadRank(boolean loadMore);
    }

}
