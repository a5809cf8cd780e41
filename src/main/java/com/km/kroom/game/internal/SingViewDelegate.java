/*
 * Drives the singing game for a room. It places one KRoomSingView full-size in the host frame and
 * turns game state from the sing game into seat positions, view states and tips. It also turns the
 * sing view's button actions into native calls, core sing controls, dialogs and click reports. The
 * constructor binds the delegate to the current sing game, if any. Apart from destroy, setInSeat
 * and setRole, the callbacks that touch singView assume show has already run.
 */
package com.km.kroom.game.internal;

import JNI.pack.KRoomJNI;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.km.kroom.KRoomCore;
import com.km.kroom.KRoomPresenter;
import com.km.kroom.ui.IKoomView;
import com.km.kroom.ui.adapter.ISingSetsAdapter;
import com.km.kroom.ui.view.KRoomSingView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.ReportEvent;
import com.quavovo.hsing.model.KMusic;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.ReportUtil;
import com.yinlang.app.R;

import java.util.List;

public class SingViewDelegate extends BaseGameTypeView<ISingSetsAdapter> implements ISingView, KRoomSingView.OnSingGameActionListener {

    public static SingViewDelegate create(IKoomView view, FrameLayout layout, ISingSetsAdapter adapter) {
        return new SingViewDelegate(view, layout, adapter);
    }

    public SingViewDelegate(IKoomView view, FrameLayout layout, ISingSetsAdapter adapter) {
        super(view, layout, adapter);
        if (KRoomCore.getInstance().getSingGame() != null) {
            KRoomCore.getInstance().getSingGame().bindView(this);
        }
    }

    private KRoomSingView singView;

    @Override
    public void destroy() {
        // Resetting after removal returns the sing view to its initial state; the adapter is
        // destroyed even when show never ran.
        if (singView != null) {
            layout.removeView(singView);
            singView.resetViews();
        }
        adapter.destroy();
    }

    @Override
    public void onStateChange(int newState) {
        adapter.setSingerPosition(newState);
        view.onSeatChanged(newState);
        KRoomUserInfo info = KRoomCore.getInstance().getSelfUser();
        // Role stays 0 when there is no self user, so the handler flag keeps its old value and, in
        // state 2, only the system-room branch can act.
        int role = 0;
        if(info != null){
            role = info.getRole();
            // roles 200 and 500 may handle the game
            singView.setmIsHander(role == 200 || role == 500);
        }
        // For example, state 2 in a room whose system property is not "1" finishes the countdown
        // only for role 10; states other than 1, 2 and 3 change only the seat position.
        switch (newState) {
            case 1:
                singView.showEndGame();
                break;
            case 2:
                if(KRoomJNI.fetchRoomInfo().getPropers().getSystem().equals("1")){
                    singView.showStartCountdown();
                }else{
                if (role == 10) {
                    singView.finishCountdown();
                }
            }
                break;
            case 3:
                singView.showStartOpt();
                break;
        }
    }

    @Override
    public void refreshSinging() {
        singView.showNoOne();
    }

    @Override
    public void resetSing() {
        // Seat position 2 is the value also used after a snatch result and when a singer is shown;
        // startSing uses -1.
        adapter.setSingerPosition(2);
        singView.showAwkward();
        view.onSeatChanged(2);
    }

    @Override
    public void onPass() {
        KRoomCore.getInstance().resumeSing();
        ReportUtil.reportClick(ReportEvent.RoomSing.singCodeE);
    }

    @Override
    public void onStart() {
        // Starting asks the native layer to start, then ends the local countdown at once without
        // waiting for a state change.
        KRoomJNI.startGame();
        singView.finishCountdown();
        ReportUtil.reportClick(ReportEvent.RoomSing.singCodeA);
    }

    @Override
    public void onSnatch() {
        // The snatch targets whichever song the sing view currently holds.
        KRoomJNI.snatch(singView.getMusicId());
        ReportUtil.reportClick(ReportEvent.RoomSing.singCodeB);
    }

    @Override
    public void onClose() {
        KRoomPresenter.getInstance().showBlackJackSwitchDialog(false);
    }

    @Override
    public void onNext() {
        KRoomCore.getInstance().finishSing();
    }

    @Override
    public void onEliminate() {
        KRoomCore.getInstance().pauseSing();
    }

    @Override
    public void onCancel() {
        KRoomJNI.singerCancel();
        ReportUtil.reportClick(ReportEvent.RoomSing.singCodeF);
    }

    @Override
    public void show() {
        // Created once; later show calls only notify the room view again. The handler flag here
        // comes from canHandle, while onStateChange and setRole derive it from roles 200 and 500.
        if (singView == null) {
            singView = new KRoomSingView(HSingApplication.getInstance());
            singView.setOnSingGameActionListener(this);
            layout.addView(singView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            KRoomUserInfo info = KRoomCore.getInstance().getSelfUser();
            if(info != null){
               singView.setmIsHander( info.canHandle());
            }
        }
        view.onGameViewShown();
    }

    @Override
    public void onSnatchResult(int score) {
        adapter.setSingerPosition(2);
        view.onSeatChanged(2);
        // Only a score of 0 reports the click and shows the excellent state; any other score just
        // moves the seat position.
        if (score == 0) {
            ReportUtil.reportClick(ReportEvent.RoomSing.singCodeG);
            singView.showExcellent();
        }
    }

    @Override
    public void setInSeat(boolean isInSeat) {
        if (singView != null) singView.setInSeat(isInSeat);
    }

    @Override
    public void setRole(int role) {
        if (singView != null) {
            // The non-short-circuit | on two booleans gives the same result as ||.
            singView.setmIsHander(role == 500 | role == 200);
        }
    }

    @Override
    public void updateSongs(List<KMusic> userList) {
        view.showMusicList(userList);
    }

    @Override
    public void showSinger(boolean mySelf, KMusic singInfo, String name, int roleType) {
        adapter.setSingerPosition(2);
        view.onSeatChanged(2);
        singView.showSong(mySelf, singInfo, name, roleType);
    }

    @Override
    public void startSing(KRoomUserInfo userList, KMusic currentSongInfo, int currentState) {
        // The sing view also gets whether the local user is on the mic; the seat position -1 is
        // set afterwards.
        singView.showSingerInfo(userList, currentSongInfo, currentState, KRoomCore.getInstance().isOnMic());
        adapter.setSingerPosition(-1);
        view.onSeatChanged(-1);
    }

    @Override
    public void showSingResult(int action, KRoomUserInfo user, KRoomUserInfo singer) {
        // Singing marks are cleared before any result is shown, including the action 2 tip.
        adapter.resetSinging();
        // Actions other than 0, 1 and 2 only clear the adapter.
        switch (action) {
            // Missing users become uid 0 and an empty nick, so the sing view never receives null.
            case 0:
                singView.showLike(user != null ? user.getUid() : 0,
                        user != null ? user.getNick() : "",
                        singer != null ? singer.getNick() : "",
                        singer != null ? singer.getUid() : 0);
                break;
            case 1:
                singView.showUnlike(user != null ? user.getUid() : 0,
                        singer != null ? singer.getNick() : "",
                        singer != null ? singer.getUid() : 0);
                break;
            case 2://歌曲结算结果  余额不足
                view.showTip(HSingApplication.getResString(R.string.no_bean));
                break;
        }
    }

    @Override
    public void showHint(boolean show, String hint) {
        view.setStateWithText(show, hint);
    }

    @Override
    public void onSingerClick(KRoomUserInfo user) {
        view.showUserCard(user);
    }
}
