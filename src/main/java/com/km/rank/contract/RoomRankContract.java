/*
 * Same view and presenter pair as the user ranking, except that showRankList receives the separate
 * part as a list of RoomRankInfo rather than one item.
 */
package com.km.rank.contract;

import com.km.base.ui.BaseView;
import com.km.rank.entity.RoomRankInfo;

import java.util.List;

public interface RoomRankContract {

    interface IView extends BaseView {

        void showTopRank(List<RoomRankInfo> list);

        void showRankList(List<RoomRankInfo> list, List<RoomRankInfo> userInfo);

    }

    interface IPresenter extends com.km.base.ui.IPresenter<IView> {

        void loadRank(boolean loadMore);
    }
}
