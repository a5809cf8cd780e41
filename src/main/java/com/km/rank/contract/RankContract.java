/*
 * View and presenter pair for a user ranking: loadRank fetches the first or next page, and the
 * view gets top entries, then remaining rows plus one separate entry.
 */
package com.km.rank.contract;

import com.km.base.ui.BaseView;
import com.km.rank.entity.RankUserInfo;

import java.util.List;

public interface RankContract {

    interface IView extends BaseView {

        void showTopRank(List<RankUserInfo> list);

        void showRankList(List<RankUserInfo> list, RankUserInfo userInfo);

    }

    interface IPresenter extends com.km.base.ui.IPresenter<IView> {

        void loadRank(boolean loadMore);
    }

}
