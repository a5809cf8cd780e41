/*
 * Bridges poker-21 room events and game calls onto a view that is driven only on the main thread.
 * Each incoming call, whether from the event dispatcher it registers with in its constructor or
 * from the IGame methods, is packed into a Message for a main-looper Handler. That handler then
 * calls the matching IPoker21View method. Messages are dropped until attachView has delivered a
 * view, so events that arrive earlier are lost. destroy unregisters at once but tears the view
 * down 100 ms later.
 */
package com.km.kroom.game;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.km.kroom.KRoomCore;
import com.km.kroom.game.internal.IPoker21View;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.PKRoomEventDispatch;
import com.quavovo.hsing.event.PKRoomPoker21Event;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.UserStateInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Poker21Core implements IGame<IPoker21View>, PKRoomPoker21Event {
    private static final int MSG_UPDATE_ROOM = 97;
    private static final int MSG_SET_READY = 98;
    private static final int MSG_ROLE_CHANGED = 99;
    private static final int MSG_ATTACH_VIEW = 100;
    private static final int MSG_DESTROY = 101;
    private static final int MSG_ROUND_RESULT = 102;
    private static final int MSG_USER_STATES = 103;
    private static final int MSG_STATE_CHANGED = 104;
    private static final int MSG_SETTLED = 106;
    private static final int MSG_DEALT = 105;
    private static final int MSG_POKER_ACTIONS = 107;
    private static final int MSG_RESET = 108;

    protected IPoker21View view;
    /**
     * Bound to the main looper, so view methods run on the UI thread whichever thread delivers the
     * events.
     */
    protected Handler handler = new MessageHandler(Looper.getMainLooper());

    public Poker21Core() {
        // destroy is the matching call that unregisters this core from the dispatcher.
        PKRoomEventDispatch.getInstance().registerPoker21Event(this);
    }

    public void attachView(IPoker21View pokerView) {
        // Setting the view also goes through the queue, so it is ordered with the event messages
        // posted before and after it.
        Message.obtain(handler, MSG_ATTACH_VIEW, pokerView).sendToTarget();
    }

    @Override
    public void onPokerSettled(int ownPoint, int points, JSONObject result) {
        // Only the two point totals are forwarded, ownPoint as arg1 and points as arg2; the result
        // JSON is not passed on.
        Message.obtain(handler, MSG_SETTLED, ownPoint, points).sendToTarget();
    }

    @Override
    public void onPokerDealt(int points, int side, JSONObject pokers) {
        // points travels as arg1 and side as arg2, and the handler passes them to startCountdown
        // in that order; the pokers JSON is dropped.
        Message.obtain(handler, MSG_DEALT, points, side).sendToTarget();
    }

    @Override
    public void destroy() {
        PKRoomEventDispatch.getInstance().unregisterPoker21Event(this);
        // Delayed by 100 ms so messages already queued run before teardown; the destroy message
        // then clears anything still pending.
        Message msg = Message.obtain(handler, MSG_DESTROY);
        handler.sendMessageDelayed(msg, 100);
    }

    @Override
    public void reset() {
        // Queued at once and leaves the event registration in place, but the handler still
        // destroys the view.
        Message.obtain(handler, MSG_RESET).sendToTarget();
    }

    @Override
    public void onPokerRoundResult(int state, int round, int countDown, List<KRoomUserInfo> userInfos, JSONObject result) {
        // A Bundle carries the scalars because a Message has only two int args and one object
        // slot, which holds the user list.
        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        bundle.putInt("round", round);
        bundle.putInt("countDown", countDown);
        try {
            // Each optional key is copied only when present, and absent keys read back as 0 in the
            // handler. A value that can't be read as an int throws JSONException, which skips the
            // keys after it.
            if (result != null && result.has("result")) {
                bundle.putInt("result", result.getInt("result"));
            }
            if (result != null && result.has("maxScore")) {
                bundle.putInt("maxScore", result.getInt("maxScore"));
            }
            if (result != null && result.has("joinNumbers")) {
                bundle.putInt("joinNumbers", result.getInt("joinNumbers"));
            }
            if (result != null && result.has("winnerZhuma")) {
                bundle.putInt("winnerZhuma", result.getInt("winnerZhuma"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Message message = Message.obtain(handler, MSG_ROUND_RESULT, userInfos);
        message.setData(bundle);
        message.sendToTarget();
    }

    @Override
    public void setStatus(int status) {
        // The status is carried in arg1 and reaches the view through setRole.
        Message message = Message.obtain(handler, MSG_ROLE_CHANGED);
        message.arg1 = status;
        message.sendToTarget();
    }

    @Override
    public void setReady(boolean isReady) {
        // The boolean is boxed into obj and unboxed by the handler for setInSeat.
        Message.obtain(handler, MSG_SET_READY, isReady).sendToTarget();
    }

    @Override
    public void onPokerUsersStateReceived(List<UserStateInfo> userStateInfos, JSONObject actions) {
        // Only the state list is forwarded; the actions JSON is not used.
        Message.obtain(handler, MSG_USER_STATES, userStateInfos).sendToTarget();
    }

    @Override
    public void onPokerStateChanged(int state, int round, JSONObject gameSetting) {
        // The game-setting JSON is not used; state and round reach view.onDealCard.
        Message.obtain(handler, MSG_STATE_CHANGED, state, round).sendToTarget();
    }

    @Override
    public void onPokerUserAction(String action, int uid, int amount) {
        // uid goes in arg1, amount in arg2 and the action string in obj.
        Message.obtain(handler, MSG_POKER_ACTIONS, uid, amount, action).sendToTarget();
    }

    @Override
    public void updateRoom(KRoom kRoom) {
        // The handler uses only the room's getZhuma value, as the banker point.
        Message.obtain(handler, MSG_UPDATE_ROOM, kRoom).sendToTarget();
    }

    class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If a cast or view call throws below, the catch ends handling of that one message,
            // which is lost, and the main thread keeps running.
            try {
                // The attach case is checked before the null check so that the first attach can
                // set the view; attaching null makes later messages be dropped.
                if (MSG_ATTACH_VIEW == msg.what) {
                    view = (IPoker21View) msg.obj;
                }
                // Messages that arrive before a view is attached are discarded, not replayed.
                if (view == null)
                    return;
                switch (msg.what) {
                    case MSG_UPDATE_ROOM:
                        KRoom room = (KRoom) msg.obj;
                        view.setBankerPoint(room.getZhuma());
                        break;
                    case MSG_ATTACH_VIEW:
                        view.show();
                        break;
                    case MSG_SET_READY:
                        boolean isReady = (boolean) msg.obj;
                        view.setInSeat(isReady);
                        break;
                    case MSG_ROUND_RESULT:
                        Bundle bundle = msg.getData();
                        int state = bundle.getInt("state");
                        int round = bundle.getInt("round");
                        int countdown = bundle.getInt("countDown");
                        int result = bundle.getInt("result", 0);
                        int maxScore = bundle.getInt("maxScore", 0);
                        int joinNums = bundle.getInt("joinNumbers", 0);
                        int winnerZhuma = bundle.getInt("winnerZhuma", 0);
                        List<KRoomUserInfo> userInfos = (List<KRoomUserInfo>) msg.obj;
                        // Seat membership is read here on the main thread from KRoomCore's index
                        // for the current uid, where -1 means not seated.
                        boolean isUserInSeat = KRoomCore.getInstance().indexOfUser(HSingApplication.getInstance().getUid()) != -1;
                        view.updateTable(isUserInSeat, state, round, countdown, userInfos, result, maxScore, joinNums, winnerZhuma);
                        break;
                    case MSG_ROLE_CHANGED:
                        int role = msg.arg1;
                        view.setRole(role);
                        break;
                    case MSG_USER_STATES:
                        List<UserStateInfo> userStateInfos = (List<UserStateInfo>) msg.obj;
                        view.updatePlayers(userStateInfos);
                        break;
                    case MSG_DESTROY:
                        // Drops any message still pending at this point before tearing down the
                        // view.
                        removeCallbacksAndMessages(null);
                        view.destroy();
                        break;
                    case MSG_POKER_ACTIONS:
                        String actions = (String) msg.obj;
                        int uid = msg.arg1;
                        int availPoints = msg.arg2;
                        view.sendAction(actions, uid, availPoints);
                        break;
                    case MSG_STATE_CHANGED:
                        int newState = msg.arg1;
                        int newRound = msg.arg2;
                        view.onDealCard(newState, newRound);
                        break;
                    case MSG_DEALT:
                        int ownPoints = msg.arg1;
                        int points = msg.arg2;
                        // arg1 is the event's points and arg2 its side.
                        view.startCountdown(ownPoints, points);
                        break;
                    case MSG_SETTLED:
                        int settledOwnPoints = msg.arg1;
                        int settledPoints = msg.arg2;
                        view.showResult(settledOwnPoints, settledPoints);
                        break;
                    case MSG_RESET:
                        // Same teardown as MSG_DESTROY, but the view field is kept, so later
                        // messages still call into it.
                        removeCallbacksAndMessages(null);
                        view.destroy();
                    default:
                        break;
                }
            } catch (Exception e) {
                // 忽略异常
            }
        }
    }
}
