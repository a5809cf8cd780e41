package com.km.leadsinger.contract;

import com.km.base.ui.BaseView;
import com.km.leadsinger.entity.JudgeMusicInfo;

import java.util.List;

/**
 * Contract between the judge card stack and the presenter that loads songs and sends the verdicts.
 */
public interface JudgeContract {

    interface IView extends BaseView {

        void showJudgeList(List<JudgeMusicInfo> list);

        void onLoadError(String msg);
    }

    interface IPresenter extends com.km.base.ui.IPresenter<IView> {

        void loadMusicList();

        void like(String id, String torrentId);

        void unLike(String id, String torrentId);

        void report(String id);
    }
}
