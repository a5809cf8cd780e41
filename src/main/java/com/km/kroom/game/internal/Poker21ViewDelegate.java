/*
 * Drives the blackjack table for a room. It inflates one table layout into the host frame,
 * forwards per-player state to the seat adapter and table-level state to the layout, and routes
 * action requests to the presenter's dialog. The constructor registers the delegate with the
 * current blackjack game, if any, so game updates arrive through the view interface. show must run
 * before updatePlayers, setBankerPoint, setRole or updateTable, since those use the layout that
 * show creates.
 */
package com.km.kroom.game.internal;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.km.kroom.KRoomCore;
import com.km.kroom.KRoomPresenter;
import com.km.kroom.ui.IKoomView;
import com.km.kroom.ui.adapter.IPoker21SetsAdapter;
import com.km.kroom.ui.view.BlackjackLayout;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.UserStateInfo;
import com.yinlang.app.R;

import java.util.List;

public class Poker21ViewDelegate extends BaseGameTypeView<IPoker21SetsAdapter> implements IPoker21View{

    public static Poker21ViewDelegate create(IKoomView view, FrameLayout layout, IPoker21SetsAdapter adapter) {
        return new Poker21ViewDelegate(view, layout, adapter);
    }

    public Poker21ViewDelegate(IKoomView view, FrameLayout layout, IPoker21SetsAdapter adapter) {
        super(view, layout, adapter);
        // With no blackjack game running, the delegate is built but receives no game callbacks.
        if (KRoomCore.getInstance().getPoker21Game() != null) {
            KRoomCore.getInstance().getPoker21Game().attachView(this);
        }
    }

    @Override
    public void setInSeat(boolean isInSeat) {

    }

    protected BlackjackLayout blackjackLayout;

    @Override
    public void destroy() {
        // Only removes the layout if show created it; adapter teardown and dialog dismissal happen
        // either way.
        if (blackjackLayout != null) layout.removeView(blackjackLayout);
        adapter.destroy();
        KRoomPresenter.getInstance().dismissPoker21Dialog();
    }

    @Override
    public void updatePlayers(List<UserStateInfo> userList) {
        // Stays null when the list is null or holds no entry for the current uid, and the layout
        // is then told there is no own hand; with duplicate uids the last match wins.
        UserStateInfo mySelf = null;
        if (userList != null) {
            adapter.setUserStates(userList);
            for (int i = 0; i < userList.size(); i++) {
                if(userList.get(i).getUid() == HSingApplication.getInstance().getUid()){
                    mySelf = userList.get(i);
                }
            }
            blackjackLayout.setPlayers(userList.size());
        }
        blackjackLayout.setMyPoker(mySelf);
    }

    @Override
    public void setBankerPoint(int point) {
        blackjackLayout.setZhuma(point);
    }

    @Override
    public void show() {
        if (blackjackLayout == null) {
            // Inflated with attachToRoot false so the host's layout params apply, then added
            // explicitly; the null check makes repeated show calls reuse one layout.
            blackjackLayout = (BlackjackLayout) LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.black_jack_layout,layout,false);
            layout.addView(blackjackLayout);
            blackjackLayout.setOnActionListener(new BlackjackLayout.OnActionListener() {
                @Override
                public void onAction() {
                    adapter.setReady(true);
                }
            });
        }
        // The banker point is refreshed from stored room info on every show, not only when the
        // layout is first created.
        KRoom roomInfo = KRoomCore.getInstance().loadRoomInfo();
        if(roomInfo != null){
            setBankerPoint(roomInfo.getZhuma());
        }
        view.onGameViewShown();
    }

    @Override
    public void startCountdown(int counter, int seat) {
        adapter.setCardCount(counter);
    }

    @Override
    public void onDealCard(int score, int seat) {
        adapter.setScore(score);
    }

    @Override
    public void setRole(int role) {
        blackjackLayout.updateButtonsByRole(role);
    }

    @Override
    public void updateTable(boolean seated, int status, int round, int waitCo, List<KRoomUserInfo> users, int result, int points, int readyCo, int gold) {
        blackjackLayout.updateState(seated, status, round, waitCo, users, result, points, readyCo, gold);
        adapter.setPlayers(status, round, users);
    }

    @Override
    public void showResult(int betKB, int seatNumber) {
        adapter.setBetAmount(betKB);
    }

    @Override
    public void sendAction(String buttonType, int betKB, int targetScore) {
        KRoomPresenter.getInstance().showPoker21Dialog(buttonType,betKB,targetScore);
    }
}
