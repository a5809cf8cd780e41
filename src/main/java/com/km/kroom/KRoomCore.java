/*
 * Keeps one process-wide karaoke-room session: it asks KRoomManager for room info, enters through
 * the native KRoomJNI layer, and turns the native callbacks into seat, applicant, audience, rank
 * and chat state. Callbacks may arrive off the main thread, so view updates go to mainHandler as
 * numbered messages handled in handleMessage, or wait in pendingMessages while no view is
 * attached. Chat-list additions are posted to the "msg_thread" worker, and addMessageAt then hops
 * to the UI thread to redraw. Voice runs through RadioImpl, which is joined while anyone sits on a
 * mic and left when the seats empty or the user sings. One game core per game type is kept by
 * switchGame, and leaveRoom tears it down together with most session fields.
 */
package com.km.kroom;

import JNI.pack.KRoomJNI;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.collection.ArrayMap;

import com.google.gson.reflect.TypeToken;
import com.km.base.ait.AitUser;
import com.km.base.ui.BaseView;
import com.km.kroom.entity.CharmInfo;
import com.km.kroom.entity.KGuessUserInfo;
import com.km.kroom.game.DrawCore;
import com.km.kroom.game.IGame;
import com.km.kroom.game.Poker21Core;
import com.km.kroom.game.SingCore;
import com.km.kroom.ui.IGameView;
import com.km.kroom.ui.IKoomView;
import com.km.kroom.ui.activity.KRoomWrapperActivity;
import com.orhanobut.logger.Logger;
import com.sq.utils.UIHandler;
import com.sq.utils.log.MLog;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.agora.AgoraImpl;
import com.quavovo.hsing.agora.RadioImpl;
import com.quavovo.hsing.db.RecentKRoomDbHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.PKRoomEvent;
import com.quavovo.hsing.event.PKRoomEventDispatch;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KChatInfo;
import com.quavovo.hsing.model.KGroupInfo;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.service.HSingService;
import com.quavovo.hsing.ui.face.Face;
import com.quavovo.hsing.ui.face.FaceManager;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.LimitArrayList;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.QRecorderManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.views.SwitchTestView;
import com.yinlang.app.R;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 厅功能主逻辑处理
 */
public class KRoomCore implements PKRoomEvent, AgoraImpl.AgoraImplEvent, Handler.Callback, KRoomManager.IRoomCallback, EventBus.EventSubscriber, HSingService.PhoneStateCallback {

    /**
     * Eager singleton created when the class loads, so the private constructor starts the worker
     * thread and registers with KRoomManager exactly once per process.
     */
    static KRoomCore instance = new KRoomCore();

    public static KRoomCore getInstance() {
        return instance;
    }

    /**
     * Set by attachView and cleared by detachView and leaveRoom; several handleMessage branches
     * call it without a null check, which is why senders check attached before posting those
     * messages.
     */
    protected IKoomView view;

    /**
     * Current or target room. leaveRoom replaces it with an empty KRoom instead of null, and
     * ensureRoom creates one when it is null, so most callbacks can read it directly.
     */
    protected KRoom room;

    /**
     * True between attachView and detachView or leaveRoom; callbacks test it before posting view
     * messages, and some queue into pendingMessages when it is false.
     */
    protected boolean attached;

    /**
     * Last code passed to onRoomLeft; it feeds view.setSeatLocked,
     * RecentKRoomDbHelper.updateUserCount on leaving, and the status < 5 test in
     * periodicCheckTask.
     */
    protected int status;

    //进房密码
    protected String joinPassword;

    //当前登录用户
    protected NewUserInfo currentUser;
    /**
     * Created lazily by onUsersDetailReceived and only cleared on leave, so refreshView can pass
     * null to updateTopThree before any ranking has arrived.
     */
    private ArrayList<KRoomUserInfo> rankList;
    /**
     * Taken from the "popularDay" JSON field of the ranking callback; reset to 0 in leaveRoom.
     */
    protected int popularDay;

    //用于多人pk
    private List<KGroupInfo> groups;

    /**
     * Number of runs of periodicCheckTask; the task reschedules itself only while this is below 5.
     */
    private int tickCount;

    /**
     * Eight seat slots indexed by seat position; a null slot is an empty seat. Rebuilt from
     * scratch by every onUsersSeatsChanged.
     */
    protected KRoomUserInfo[] micUsers = new KRoomUserInfo[8];

    /**
     * Per-seat flags copied from the server list in onUsersSeatsChanged; a nonzero entry makes
     * isMicOccupied return true for that position.
     */
    protected int[] micFlags = new int[8];

    /**
     * Mic applicants from onUsersCountChanged; also used as the fallback sender lookup in
     * sendRoomText and as the second search in getRoomUsers.
     */
    protected List<KRoomUserInfo> micApplyList = new ArrayList<>();

    /**
     * Guards joinRadio and leaveRadio through getAndSet, so repeated or concurrent calls join or
     * leave the RTC channel only once per transition.
     */
    public AtomicBoolean radioJoined = new AtomicBoolean(false);

    /**
     * When 1, entry and sub-data events select the sing core via switchGame(0); for other values
     * the room's little_game_type chooses the core instead.
     */
    protected int gameType = 0;

    /**
     * True whenever no room is entered; onRoomDataEvent sets it false, and a join failure, a room
     * close or leaveRoom set it true again. isInRoom returns its negation.
     */
    protected boolean leaveFlag = true;

    /**
     * Rejoin attempts made by onRoomClosed; after 3 the connect_failed error is shown. Reset by a
     * successful onRoomDataEvent and by leaveRoom.
     */
    private int retryTimes = 0;

    /**
     * Main-handler messages built while no view is attached (or, for onRoomClosed, while the app
     * is in the background); flushPendingMessages sends them in queue order.
     */
    public Queue<Message> pendingMessages = new LinkedList<>();

    //观众列表
    protected List<KRoomUserInfo> audienceList = new ArrayList<>();

    /**
     * Holds at most one core after switchGame, keyed by its class; getGame casts the stored value
     * back to the requested class.
     */
    protected Map<Class<? extends IGame>, IGame> games = new ArrayMap<>();

    /**
     * When true, setVoiceEnabled passes muteRemote(true) to RadioImpl and setMuted(true) to the
     * sing core; when false, both receive false.
     */
    public boolean voiceEnabled = false;

    /**
     * The "show" value from charm ranking JSON or onRoomSubStateChanged; it is handed to the seat
     * and group views to choose the charm display.
     */
    public int charmShowType = 0;

    /**
     * Charm entries keyed by CharmInfo.uid; onCharmRankingReceived replaces them all, and
     * onRoomSubStateChanged clears them when show becomes 0.
     */
    public SparseArray<CharmInfo> charmInfos = new SparseArray<>();

    // 进房后每分钟检查一次，第1分钟和第5分钟做提示
    private Runnable periodicCheckTask = new Runnable() {
        @Override
        public void run() {
            // The first run comes 60 s after onRoomDataEvent schedules it; run 1 may add a
            // share-room prompt to chat and run 5 may open the room menu, and other runs only
            // count.
            tickCount++;
            switch (tickCount) {
                // The prompt needs the room entered and status below 5; the room is marked shared
                // before the prompt is added.
                case 1: {
                    ensureRoom();
                    if (status < 5 && !leaveFlag && LoginedSPUtil.getInstance().isRoomSharedToday(room.getRid())) {
                        LoginedSPUtil.getInstance().markRoomShared(room.getRid());
                        MsgItem message = new MsgItem(null, null, "", MsgItem.MSG_TYPE_SHARE_ROOM);
                        addMessage(message, true);
                    }
                }
                break;
                case 5:{
                    ensureRoom();
                    // The view may have been detached during the wait, so the menu opens only when
                    // one exists.
                    if (view!=null && !leaveFlag && LoginedSPUtil.getInstance().isRoomCollectedToday(room.getRid())) {
                        LoginedSPUtil.getInstance().clearRoomCollected(room.getRid());
                        view.showMenu(null, room.getRid());
                    }
                }
            }
            // Runs 1 to 4 each post the next run one minute later; after run 5 tickCount is 5 and
            // the chain stops. leaveRoom and onRoomClosed also remove it.
            if (mainHandler != null && tickCount < 5) {
                mainHandler.postDelayed(this, 60 * 1000);
            }
        }
    };

    /**
     * Written from the work thread and read on the main thread through addMessageAt; each use
     * holds its lock.
     */
    public LimitArrayList<MsgItem> messages = new LimitArrayList<>();//当前会话消息列表
    //主线程消息处理
    public Handler mainHandler;

    //消息处理队列
    protected Handler workHandler;

    private KRoomCore() {
        // This object is the Handler.Callback, so every message sent to mainHandler is handled by
        // handleMessage on the main thread.
        mainHandler = new Handler(Looper.getMainLooper(), this);
        // Background thread on which chat-list additions from callbacks run one after another, in
        // the order they were posted.
        HandlerThread handlerThread = new HandlerThread("msg_thread");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
        // Registers for KRoomManager results such as onRoomInfoResult for the life of the
        // singleton.
        KRoomManager.getInstance().addCallback(this);
        GiftManager.getInstance().loadGiftList();
    }

    /**
     * Synchronized with gotoRoom, loadRoomInfo, detachView and flushPendingMessages. A null view
     * throws; a missing room closes the new view at once.
     */
    public synchronized void attachView(IKoomView iKoomView){
        if(iKoomView == null){
            throw new RuntimeException("IKoomView 不能为空");
        }
        if (room == null) {
            iKoomView.finish();
            return;
        }
        MLog.d(this, "onAttachKoomView   rid=%s,mLeave=%b", room.getRid(), leaveFlag);
        this.view = iKoomView;
        attached = true;

        // leaveFlag true means the room has not been entered yet. Loading starts here, and
        // entering follows from onRoomInfoResult. Otherwise the user is already inside and the
        // view is only redrawn from stored state.
        if (leaveFlag) {
            gameType = room.getGame_type();
            view.showLoading();
            //监听房间通知
            PKRoomEventDispatch.getInstance().addListener(this);
            // The reply comes back in onRoomInfoResult, which acts on it only while a view is
            // attached.
            KRoomManager.getInstance().getRoomInfo(room.getRid(), 0);
        } else {
            refreshView();
        }
    }

    /**
     * Reads view once into a local so the null check and the call use the same reference even if
     * the field is cleared meanwhile.
     */
    private void refreshMicViews() {
        IGameView v = view;
        if (v != null) {
            v.updateSeats(micUsers, micFlags, charmShowType, charmInfos);
        }
    }

    /**
     * 去房间
     *
     * @param room
     */
    public synchronized void gotoRoom(KRoom room) {
        // Ignores null. Returns after opening KRoomWrapperActivity, whether or not the room
        // changed.
        if (room == null) {
            return;
        }
        boolean isOK = false;
        //如果房间不同，直接关房间
        if (this.room != null && this.room.getRid() != room.getRid()) {
            // Switching to another room leaves the old one first, but only if it was entered;
            // either way the activity is told to attach.
            if (!leaveFlag) {
                leaveRoom();
            }
            isOK = true;
        }
        // The given room is taken only when no usable room is held (null or rid <= 0). Example:
        // calling again with the rid already held keeps the stored room and sends param_onattach
        // false.
        if (this.room == null || this.room.getRid() <= 0) {
            this.room = room;
            isOK = true;
        }
        MLog.d(this, "gotoRoom   uid=%s, rid=%s", HSingApplication.getInstance().getUid(), this.room.getRid());

        Intent intent = new Intent(HSingApplication.getInstance(), KRoomWrapperActivity.class);
        // Tells the activity whether to call attachView for a fresh entry.
        intent.putExtra("param_onattach", isOK);
        ActivityUtil.startIntent(HSingApplication.getInstance(), intent);
        // Subscribes to the event types handled in onEvent (avatar, nick, collect, uncollect);
        // leaveRoom unsubscribes.
        EventBus.getInstance().subscribe(this, -503, -502, -531, 401, 104);
    }

    /**
     * 清理进房状态
     */
    public void leaveRoom() {
        // The room is saved to recent history while room and status still hold the old values,
        // before both are reset below.
        Logger.d("leaveRoom start");
        // Only an entered room is recorded, with status passed as its user count.
        if (room != null && !leaveFlag) {
            MLog.d(this, "leaveRoom uid=%s, rid=%s", HSingApplication.getInstance().getUid(), room.getRid());
            RecentKRoomDbHelper.getInstance().saveRoom(room);
            RecentKRoomDbHelper.getInstance().updateUserCount(room.getRid(), status);
        }

        //移除房间事件监听
        PKRoomEventDispatch.getInstance().removeListener(this);
        //清空消息
        mainHandler.removeCallbacksAndMessages(null);

        // Together with the removeCallbacksAndMessages call above, this drops queued view messages
        // and the periodic check; the worker queue is then emptied so pending chat additions do
        // not run after leaving.
        EventBus.getInstance().unsubscribe(this);
        mainHandler.removeCallbacks(periodicCheckTask);
        workHandler.removeCallbacksAndMessages(null);

        //销毁所有游戏体
        Iterator<IGame> iterator = games.values().iterator();
        // Each game is destroyed and removed through the iterator so the map can be changed while
        // it is walked.
        while (iterator.hasNext()) {
            IGame game = iterator.next();
            game.destroy();
            iterator.remove();
        }

        //离开房间
        KRoomJNI.leaveRoom();
        // Messages queued for a view are dropped, so nothing stale shows when the next room opens.
        pendingMessages.clear();
        attached = false;
        view = null;
        room = new KRoom();
        //清空麦上用户
        for (int i = 0; i < micUsers.length; i++) {
            // For each seat holding propers, native state for its mic id is cleared, with negative
            // ids clamped; example: micId -1 becomes clear(0). Every slot and flag is then
            // emptied.
            if (micUsers[i] != null && micUsers[i].getPropers() != null) {
                int micId = micUsers[i].getPropers().getMicId();
                if (micId < 0) {
                    micId = 0;
                }
                KRoomJNI.clear(micId);
            }
            micUsers[i] = null;
            micFlags[i] = 0;
        }

        charmInfos.clear();
        micApplyList.clear();
        audienceList.clear();
        // Same lock as addMessageAt and the view readers, so the list is never cleared while it is
        // being drawn.
        synchronized (messages) {
            messages.clear();
        }
        KRoomHandler.getInstance().setUserInfoMap(null);
        // RTC is torn down only if a room was entered; leaveFlag is set true right after, so a
        // second leaveRoom skips this block.
        if (!leaveFlag) {
            RadioImpl.getInstance().releaseReverb();
            RadioImpl.getInstance().leave();
            RadioImpl.getInstance().resetBuffers();
            RadioImpl.getInstance().destroy();
        }
        leaveFlag = true;

        radioJoined.set(false);
        KRoomHandler.getInstance().resetKRoom(false);
        if (rankList != null) {
            rankList.clear();
        }
        popularDay = 0;
        charmShowType = 0;
        retryTimes = 0;
        groups = null;
        voiceEnabled = false;

        // Puts the system audio mode back to MODE_NORMAL after the room session.
        AudioManager am = (AudioManager) HSingApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        am.setMode(AudioManager.MODE_NORMAL);
        Logger.d("leaveRoom end");
    }

    /**
     * #################################
     * #########获取游戏体##############
     * #################################
     */
    public SingCore getSingGame() {
        return getGame(SingCore.class);
    }

    public Poker21Core getPoker21Game() {
        return getGame(Poker21Core.class);
    }

    /**
     * Returns null when no core of that class exists; the cast is unchecked and relies on
     * switchGame storing each core under its own class.
     */
    public <T extends IGame> T getGame(Class<T> gameClass) {
        return (T) games.get(gameClass);
    }

    public void resumeSing() {
        SingCore singCore = getSingGame();
        if (singCore != null) {
            singCore.resume();
        }
    }

    public void pauseSing() {
        SingCore singCore = getSingGame();
        if (singCore != null) {
            singCore.pause();
        }
    }

    /**
     * Does nothing when no sing core exists.
     */
    public void finishSing() {
        if (getSingGame() != null) {
            getSingGame().finish();
        }
    }

    /**
     * Rebuilds the room from native room info only when room is null while still in a room. Since
     * leaveRoom and ensureRoom keep the field non-null, this usually just returns the stored room.
     */
    public synchronized KRoom loadRoomInfo() {
        if (room == null && isInRoom()) {
            KRoomInfo roomInfo = KRoomJNI.fetchRoomInfo();
            if (roomInfo != null) {
                room = new KRoom();
                room.setRid(roomInfo.getRoomId() + "");
                room.setGame_type(roomInfo.getPropers().getGametype() + "");
                room.setPic_url(roomInfo.getPropers().getPic_url());
                room.setRname(roomInfo.getName());
                room.setType(roomInfo.getType() + "");
                room.setApply_num(roomInfo.getPropers().getApply_num());
                room.setTalk_topic(roomInfo.getPropers().getTalk_topic());
                room.setMicMode(roomInfo.getPropers().getMic_mode());
                room.setLittle_game_type(roomInfo.getPropers().getLittle_game_type());
                room.setZhuma(roomInfo.getPropers().getZhuma());
                room.setBulletin(roomInfo.getPropers().getBulletin());
                room.setPasswd(roomInfo.getPropers().getPasswd());
            }
        }
        return room;
    }

    /**
     * Gives callbacks a non-null room before they set fields on it.
     */
    public void ensureRoom() {
        if (room == null) {
            room = new KRoom();
        }

    }

    /**
     * 0: 唱歌, 1: 21点, 2: 你画我猜, 其他: 无游戏
     */
    public void switchGame(int gameType) {
        // Reuses an existing core for the type or creates one, then destroys and removes every
        // other core. Example: switchGame(-1) leaves newGame null, so every core is destroyed and
        // the map ends up empty.
        IGame newGame = null;
        switch (gameType) {
            case 2:
                newGame = games.get(DrawCore.class);
                if (newGame == null) {
                    newGame = new DrawCore();
                    games.put(DrawCore.class, newGame);
                }
                break;
            case 1:
                newGame = games.get(Poker21Core.class);
                if (newGame == null) {
                    newGame = new Poker21Core();
                    games.put(Poker21Core.class, newGame);
                }
                break;
            case 0:
                newGame = games.get(SingCore.class);
                if (newGame == null) {
                    newGame = new SingCore();
                    games.put(SingCore.class, newGame);
                }
                break;
        }

        // The iterator remove keeps the map walk valid while cores are dropped.
        Iterator<IGame> iterator = games.values().iterator();
        while (iterator.hasNext()) {
            IGame iGame = iterator.next();
            if (iGame != newGame) {
                iGame.destroy();
                iterator.remove();
            }
        }
    }

    public List<KGroupInfo> getGroups() {
        return groups;
    }

    /**
     * Looked up natively by the logged-in uid; the result can be null, and several callers check
     * for that.
     */
    public KRoomUserInfo getSelfUser() {
        return KRoomJNI.getRoomUserInfo(HSingApplication.getInstance().getUid());
    }

    /**
     * uid > 0 时返回房主和该用户，否则返回房主和观众（不含自己）
     */
    public List<KRoomUserInfo> getRoomUsers(int uid) {
        // The owner comes first when known. With uid > 0, the search for that uid covers seats,
        // then applicants; otherwise the list is audience plus, in game type 1, seated users,
        // minus the current user.
        List<KRoomUserInfo> list = new ArrayList<>();
        KRoomUserInfo owner = KRoomJNI.getRoomUserInfo(loadRoomInfo().getOwner());
        if (owner != null) {
            list.add(owner);
        }
        if (uid > 0) {
            for (int i = 0; i < micUsers.length; i++) {
                KRoomUserInfo user = micUsers[i];
                if (user != null && user.getUid() == uid) {
                    list.add(user);
                    break;
                }
            }
            // An unchanged size means the seat search found nothing. Example: owner found and uid
            // not seated gives size 1, which equals 1, so applicants are searched next.
            if (list.size() == (owner != null ? 1 : 0)) {
                for (int i = 0; i < micApplyList.size(); i++) {
                    KRoomUserInfo user = micApplyList.get(i);
                    if (user != null && user.getUid() == uid) {
                        list.add(user);
                        break;
                    }
                }
            }
        } else {
            // A copy of the audience is added, so later audience updates do not change this list.
            list.addAll(new ArrayList<>(audienceList));
            // In game type 1, seated users are added unless their uid is already listed, which
            // avoids duplicates between audience and seats.
            if (gameType == 1) {
                for (int i = 0; i < micUsers.length; i++) {
                    KRoomUserInfo user = micUsers[i];
                    if (user != null) {
                        boolean exists = false;
                        for (int j = 0; j < list.size(); j++) {
                            if (user.getUid() == list.get(j).getUid()) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            list.add(user);
                        }
                    }
                }
            }
            // Only the first entry with the current user's uid is removed.
            int selfIndex = -1;
            for (int i = 0; i < list.size(); i++) {
                if (getCurrentUser().getUid() == list.get(i).getUid()) {
                    selfIndex = i;
                    break;
                }
            }
            if (selfIndex != -1) {
                list.remove(selfIndex);
            }
        }
        // Callers get a read-only view and cannot change the returned list.
        return Collections.unmodifiableList(list);
    }

    //[START] 消息处理队列
    @Override
    public boolean handleMessage(Message msg) {
        // Every branch runs inside one try, so an exception in a branch is printed and dropped
        // instead of reaching the main looper; the method returns true in all cases.
        try {
            switch (msg.what) {
                // Seat redraw, sent by onUsersSeatsChanged and, one at a time through
                // sendOnceMessage, by onCharmRankingReceived.
                case 1237:
                    refreshMicViews();
                    break;
                // Join error, kick or final connection failure: chat is cleared, then
                // handleJoinError acts on the code in arg2.
                case 1239: {
                    if (view != null) {
                        view.clearMessages();
                    }
                    handleJoinError(msg);
                    break;
                }
                // The Bundle comes from onGiftSent.
                case 1246: {
                    handleGiftMessage(msg);
                }
                break;
                case 1251:
                    view.updateOnlineUsers(micApplyList);
                    break;
                // Layout follows the group count: 4 groups give showGroups(2, 1), 2 groups give
                // (2, 2), and any other count or null gives (0, 0).
                case 1269:
                    if (groups != null) {
                        if (groups.size() == 4) {
                            view.showGroups(2, 1, groups, charmShowType);
                        } else if (groups.size() == 2) {
                            view.showGroups(2, 2, groups, charmShowType);
                        } else {
                            view.showGroups(0, 0, groups, charmShowType);
                        }
                    } else {
                        view.showGroups(0, 0, groups, charmShowType);
                    }
                    break;
                case 1270:
                    view.setSeatLocked(status);
                    break;
                case 1253:
                    refreshView();
                    break;
                // The seat effect is shown only for a user whose propers carry a non-empty
                // carFrame.
                case 1254:{
                    KRoomUserInfo info = (KRoomUserInfo) msg.obj;
                    if (view != null && info != null && info.getPropers() != null && !TextUtils.isEmpty(info.getPropers().carFrame)) {
                        view.showSeatInfo(info);
                    }
                }
                break;
                // Sent by onUserPairActionC with arg1 as the new role; mood visibility changes
                // only when the changed user is the current one.
                case 1255:
                    //用户角色变化
                    KRoomUserInfo user = (KRoomUserInfo) msg.obj;
                    if (user != null && user.getUid() == HSingApplication.getInstance().getUid()) {
                        view.setMoodVisible(msg.arg1);
                    }

                    refreshMicViews();
                    break;
                // After onRoomInfoUpdated. Outside game type 1, little_game_type 1 or 2 selects
                // tab 1 or 2, and any other value selects -1.
                case 1256:
                    view.setRoomInfo(room);

                    if (gameType != 1) {
                        if (room.getLittle_game_type() == 1) {
                            view.onRoomStatus(1);
                        } else if (room.getLittle_game_type() == 2) {
                            view.onRoomStatus(2);
                        } else {
                            view.onRoomStatus(-1);
                        }
                    }
                    break;
                // Each volume batch is drawn, and onVolumeIndication schedules a 1258 message 500
                // ms later.
                case 1257:
                    IRtcEngineEventHandler.AudioVolumeInfo[] speakers = (IRtcEngineEventHandler.AudioVolumeInfo[]) msg.obj;
                    view.onAudioVolume(speakers);
                    break;
                // The 1258 message clears the indicators when no new batch came in within 500 ms.
                case 1258:
                    view.onAudioVolume(null);
                    break;
                case 1259:
                    view.setSpeakerOn((Boolean) msg.obj);
                    break;
                // From onUserActionB: arg1 is the seat index written into the user's pos, arg2 the
                // action type, and apply_num defaults to -1 when the Bundle lacks it.
                case 1260: {
                    KRoomUserInfo micUser = (KRoomUserInfo) msg.obj;
                    micUser.getPropers().setPos(msg.arg1);
                    view.setSeatLocked(msg.arg2, micUser.getUid() == HSingApplication.getInstance().getUid(),
                            micUser.getPropers().getMicMuteOp(), msg.getData().getInt("apply_num", -1));
                    break;
                }
                // From onUserPairActionA; pos is the action type carried in the Bundle.
                case 1261: {
                    Bundle data = msg.getData();
                    KRoomUserInfo from = (KRoomUserInfo) data.getSerializable("from");
                    data.getSerializable("to");
                    int pos = data.getInt("pos");
                    view.showUserMenu(from, pos);
                    break;
                }
                case 1262:
                    view.onRoomLeft();
                    break;
                case 1263:
                    view.setSeatMuted(msg.arg1, msg.arg2 == 1);
                    break;
                case 1264:
                    view.showToast((String) msg.obj);
                    break;
                // From handleChatMessage: arg1 is the emoji type and arg2 the action result passed
                // to showFace.
                case 1265:
                    //显示麦上表情
                    if (view != null) {
                        Face face = FaceManager.getDefaultFace("1", msg.arg1);
                        if (face != null)
                            view.showFace(((KRoomUserInfo) msg.obj).getUid(), face, msg.arg2);
                    }
                    break;
                case 1266:
                    view.setRoomInfo(room);
                    break;
                case 1267: {
                    view.updateTopThree(popularDay, rankList);
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Redraws the whole room from stored state. Off the main thread it posts 1253 and returns, so
     * the drawing below runs only on the main thread.
     */
    public void refreshView() {
        if (view == null) {
            return;
        }
        // Message 1253 comes back here on the main thread.
        if (!Utils.isMainThread()) {
            Message.obtain(mainHandler, 1253).sendToTarget();
            return;
        }

        // Loading is hidden and chat cleared before the redraw, so the full message list replaces
        // whatever was shown.
        view.hideLoading();
        view.clearMessages();
        view.setRoomType(this.gameType);

        updateGameTab();

        if (!leaveFlag && getSelfUser() != null) {
            view.updateMoodIcon(getSelfUser());
        }
        view.updateSeats(micUsers, micFlags, charmShowType, charmInfos);
        view.setRoomInfo(room);
        synchronized (messages) {
            view.showMessages(messages, true);
        }
        for (int i = 0; i < micUsers.length; i++) {
            KRoomUserInfo user = micUsers[i];
        }
        view.updateTopThree(popularDay, rankList);
        view.updateOnlineUsers(micApplyList);
        view.setSeatLocked(status);
    }

    /**
     * The tab index follows which core exists: sing gives 0, 21-point 1, draw 2, none -1.
     */
    protected void updateGameTab() {
        if (getSingGame() != null) {
            view.onRoomStatus(0);
        } else if (getPoker21Game() != null) {
            view.onRoomStatus(1);
        } else if (getGame(DrawCore.class) != null) {
            view.onRoomStatus(2);
        } else {
            view.onRoomStatus(-1);
        }
    }

    /**
     * Sends every queued message to the handler it was built for, in queue order, then empties the
     * queue.
     */
    public synchronized void flushPendingMessages() {
        for (Message message : pendingMessages) {
            message.sendToTarget();
        }
        pendingMessages.clear();
    }

    /**
     * Does nothing while in game type 1 with the sing core playing and the room entered. Otherwise
     * it destroys the view if present, or leaves directly when no view is attached.
     */
    public void exitRoom() {
        if (gameType != 1 || getSingGame() == null || !getSingGame().isPlaying() || leaveFlag) {
            IGameView v = view;
            if (v != null) {
                v.destroy();
            } else {
                leaveRoom();
            }
        }
    }

    /**
     * Acts only on rescode 0 with a view attached. A matching rid adopts the server room and moves
     * on to the password check; any other result closes the view and leaves.
     */
    @Override
    public void onRoomInfoResult(boolean ok, KRoom kRoom, int rescode) {
        ensureRoom();
        if (rescode == 0 && attached) {
            view.hideLoading();
            if (ok && room != null && room.getRid() == kRoom.getRid()) {
                room = kRoom;
                gameType = kRoom.getGame_type();
                checkRoomPassword();
            } else {
                view.destroy();
                leaveRoom();
            }
        }

    }

    /**
     * For a room with needPasswd "1" and role 10, a saved password is tried; with none saved it
     * calls view.setMicOn(false) and does not join. Other rooms join without a password.
     */
    private void checkRoomPassword() {
        BaseView v = view;
        if (v == null) {
            return;
        }
        v.showLoading();
        if (room.getNeedPasswd().equals("1") && room.getRole() == 10) {
            String pwd = LoginedSPUtil.getInstance().getPwdRoomId(room.getRid());
            if (TextUtils.isEmpty(pwd)) {
                view.setMicOn(false);
            } else {
                joinRoom(pwd);
            }
        } else {
            //进入房间
            joinRoom(null);
        }
    }

    /**
     * The password is kept for rejoinRoom and is saved in onRoomDataEvent once entry succeeds.
     * Success arrives in onRoomDataEvent, failure in onRoomNamedEvent.
     */
    public void joinRoom(String password) {
        MLog.d(this, "joinRoom  start uid=%s, rid=%s", HSingApplication.getInstance().getUid(), room.getRid());
        this.joinPassword = password;
        currentUser = getCurrentUser();
        KRoomJNI.enterRoom(room.getRid(), joinPassword);
        MLog.d(this, "joinRoom end uid=%s, rid=%s", HSingApplication.getInstance().getUid(), room.getRid());
    }

    protected NewUserInfo getCurrentUser() {
        return NewUserInfoUtil.getInstance().getUserInfo();
    }

    /**
     * Entry succeeded: the room is marked entered, its properties are copied from native room
     * info, RTC is configured, the game core is chosen and the view redrawn.
     */
    @Override
    public void onRoomDataEvent(int roomId, JSONObject jsonObject) {
        SwitchTestView.switchOn = false;
        ensureRoom();
        room.setRid(String.valueOf(roomId));
        // From here on isInRoom is true and leaveRoom will tear down RTC.
        leaveFlag = false;
        //房间信息
        KRoomInfo.PropersBean propersBean = KRoomJNI.fetchRoomInfo().getPropers();
        if (propersBean != null) {
            gameType = propersBean.getGametype();
            room.setGame_type(String.valueOf(propersBean.getGametype()));
            room.setPic_url(propersBean.getPic_url());
            room.setMicMode(propersBean.getMic_mode());
            room.setBulletin(propersBean.getBulletin());
            room.setLittle_game_type(propersBean.getLittle_game_type());
        }
        // gameType is read back from the room, so the stored room value is the one that takes
        // effect.
        gameType = room.getGame_type();
        // The audio provider named by the native room properties is selected before any joinRadio
        // uses RadioImpl.
        String provider = KRoomJNI.fetchRoomInfo().getPropers().getAudio_model();
        RadioImpl.getInstance().setProvider(provider);
        RadioImpl.getInstance().setEventListener(this);

        // Re-applies the stored voice setting to RTC and the sing core for the new session.
        setVoiceEnabled(getInstance().voiceEnabled);
        // Game type 1 selects the sing core and passes it the gameId; otherwise little_game_type 1
        // gives 21-point, 2 gives draw, and anything else no core.
        if (gameType == 1) {
            switchGame(0);
            //设置游戏id
            if (jsonObject != null && jsonObject.has("gameId") && getSingGame() != null) {
                getSingGame().setGameId(jsonObject.optString("gameId", ""));
            }
        } else if (room.getLittle_game_type() == 1) {//房间配置小游戏
            switchGame(1);
        } else if (room.getLittle_game_type() == 2) {
            switchGame(2);
        } else {
            switchGame(-1);
        }

        Message.obtain(mainHandler, 1253).sendToTarget();

        if(room != null){
            // Broadcasts event 6606 with the entered room as payload.
            EventBus.Event event = new EventBus.Event(6606);
            event.payload = room;
            EventBus.getInstance().post(event);
        }
        // The minute check is scheduled only when one of the two share or collect tests holds for
        // this room.
        if (LoginedSPUtil.getInstance().isRoomSharedToday(room.getRid()) || LoginedSPUtil.getInstance().isRoomCollectedToday(room.getRid())) {
            mainHandler.postDelayed(periodicCheckTask, 60 * 1000);
        }

        retryTimes = 0;

        RecentKRoomDbHelper.getInstance().saveRoom(room);
        // Stores the password under the room id so checkRoomPassword can rejoin without asking.
        if (!TextUtils.isEmpty(joinPassword)) {
            LoginedSPUtil.getInstance().savePwdRoomId(roomId, joinPassword);
        }
    }

    /**
     * Removes the minute check and queued messages, tears down RTC if a room was entered, then
     * rejoins up to 3 times before reporting connect_failed.
     */
    @Override
    public void onRoomClosed() {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(periodicCheckTask);
        }
        if (pendingMessages != null) {
            pendingMessages.clear();
        }
        if (!leaveFlag) {
            RadioImpl.getInstance().releaseReverb();
            RadioImpl.getInstance().leave();
            RadioImpl.getInstance().destroy();
            radioJoined.set(false);
        }
        leaveFlag = true;

        // Example: the first three closes rejoin with retryTimes 1 to 3; the fourth sends 1239
        // with arg2 0, which handleJoinError shows as a dialog.
        if (retryTimes < 3) {
            retryTimes++;
            rejoinRoom();
        } else {
            Message msg = Message.obtain(mainHandler, 1239);
            msg.obj = HSingApplication.getResString(R.string.connect_failed);
            msg.arg2 = 0;
            // The error goes out at once only while attached and in the foreground; otherwise it
            // waits in pendingMessages.
            if (attached && HSingApplication.getInstance().isForeground()) {
                mainHandler.sendMessage(msg);
            } else {
                pendingMessages.add(msg);
            }
        }
    }

    /**
     * The server switched game type. The sing state is read before switchGame, because switching
     * can destroy the sing core.
     */
    @Override
    public void onRoomSubDataEvent(int gameType, JSONObject jsonObject) {
        ensureRoom();
        int singStatus = 0;

        if (getSingGame() != null) {
            singStatus = getSingGame().getState();
        }

        // Entering type 1 stops local music and flushes RTC buffers so nothing plays over the sing
        // game.
        if (gameType == 1) {
            switchGame(0);
            if (LocalMusicManager.getInstance().isPlaying()) {
                LocalMusicManager.getInstance().stop();
                RadioImpl.getInstance().flushBuffers();
            }
        } else {
            switchGame(-1);
            // Leaving another type joins the radio when any seat is occupied (the guard makes
            // later calls no-ops) and re-registers the current user's seat with the native layer
            // at its pos.
            if (this.gameType != gameType) {
                for (int i = 0; i < micUsers.length; i++) {
                    KRoomUserInfo user = micUsers[i];
                    if (user != null) {
                        joinRadio();
                        if (user.getUid() == HSingApplication.getInstance().getUid()) {
                            int micId = -1;
                            if (user.getPropers() != null) {
                                micId = user.getPropers().getPos();
                            }
                            KRoomJNI.joinMic(HSingApplication.getInstance().getUid(), micId, 1);
                            // States 2 and -1 are the ones isSinging treats as singing; the user
                            // is then kept muted both in RTC and natively.
                            if (singStatus == 2
                                    || singStatus == -1) {
                                RadioImpl.getInstance().setMuted(true);
                                KRoomJNI.mute(HSingApplication.getInstance().getUid(), 1);
                            }
                            break;
                        }
                    }
                }
            }
        }

        this.gameType = gameType;
        room.setGame_type("" + gameType);
        setVoiceEnabled(voiceEnabled);
        // handleMessage redraws on 1253 and does not read this message's obj.
        Message msg = Message.obtain(mainHandler, 1253, room.getGame_type() != this.gameType);
        if (attached) {
            mainHandler.sendMessage(msg);
        }
    }

    /**
     * The outcome returns as events -502 and -503, handled in onEvent.
     */
    public void collectRoom(boolean collect) {
        if (collect) {
            KRoomManager.getInstance().collectRoom(room.getRid());
        } else {
            KRoomManager.getInstance().cancelCollectRoom(room.getRid());
        }
    }

    /**
     * 离开连麦
     */
    public void leaveRadio() {
        // Leaves only if currently joined; getAndSet clears the flag in the same step.
        if (radioJoined.getAndSet(false)) {
            // 退出RTC房间
            RadioImpl.getInstance().releaseReverb();
            RadioImpl.getInstance().leave();
            MLog.d(this, " leaveRadio");
        }
    }

    /**
     * 加入连麦
     */
    public void joinRadio() {
        // getAndSet sets the flag in the same step, so only the first caller joins.
        if (!radioJoined.getAndSet(true)) {
            // 加入RTC房间
            RadioImpl.getInstance().initReverb(-1, 44100, 2);
            // Channel key and name come from the current user's native room info.
            RadioImpl.getInstance().join(KRoomJNI.getRoomUserInfo(HSingApplication.getInstance().getUid()).getPropers().getAgoraKey(),
                    KRoomJNI.getRoomUserInfo(HSingApplication.getInstance().getUid()).getPropers().getChannelName(), false);
            LocalMusicManager.getInstance().prepare();
            // 不在麦上时打开本地静音
            KRoomUserInfo roomUserInfo = null;
            // A seated user is unmuted locally, with their mic mute op deciding the mute; a user
            // not seated joins locally muted and only listens.
            for (int i = 0; i < micUsers.length; i++) {
                if (micUsers[i] != null && micUsers[i].getUid() == HSingApplication.getInstance().getUid()) {
                    roomUserInfo = micUsers[i];
                    break;
                }
            }
            if (roomUserInfo != null && roomUserInfo.getPropers() != null) {
                RadioImpl.getInstance().setLocalMute(false);
                if (roomUserInfo.getPropers().getMicMuteOp() == 1) {
                    RadioImpl.getInstance().setMuted(true);
                } else {
                    RadioImpl.getInstance().setMuted(false);
                }
            } else {
                RadioImpl.getInstance().setLocalMute(true);
            }

            setVoiceEnabled(voiceEnabled);
            MLog.d(this, " joinRadio");
        }
    }

    /**
     * @param enabled
     */
    public void setVoiceEnabled(boolean enabled) {
        // The sing core is updated before RTC, and an RTC exception is printed and dropped, so the
        // stored flag and the sing core change even when RTC fails.
        this.voiceEnabled = enabled;

        if (getSingGame() != null) {
            getSingGame().setMuted(voiceEnabled);
        }

        // enabled true mutes all remote streams; false unmutes them.
        try {
            if (enabled) {
                RadioImpl.getInstance().muteRemote(true);
            } else {
                RadioImpl.getInstance().muteRemote(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows loading on the UI thread, then joins again with the last password; onRoomClosed calls
     * it for each retry.
     */
    public void rejoinRoom() {
        BaseView current = view;
        if (current != null && current.getActivity() != null) {
            view.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseView v = view;
                    if (v != null) {
                        v.showLoading();
                    }
                }
            });
        }
        joinRoom(joinPassword);
    }

    /**
     * Keeps the room session (leaveFlag unchanged) so a later attachView only redraws; resets
     * games and drops queued main messages, including the periodic check.
     */
    public synchronized void detachView() {
        view = null;
        attached = false;

        for (IGame iGame : games.values()) {
            iGame.reset();
        }

        mainHandler.removeCallbacksAndMessages(null);
        MLog.d(this, "onDetachKoomView ");
    }

    public boolean isInRoom() {
        return !leaveFlag;
    }

    /**
     * Singing means the sing core exists and is in state 2 or -1.
     */
    public boolean isSinging() {
        return getSingGame() != null && (getSingGame().getState() == 2 || getSingGame().getState() == -1);
    }

    public boolean isOnMic() {
        KRoomUserInfo user = null;
        boolean isSelfExist = false;
        for (int i = 0; i < micUsers.length; i++) {
            user = micUsers[i];
            if (user != null && user.getUid() == HSingApplication.getInstance().getUid()) {
                isSelfExist = true;
                break;
            }

        }
        return isSelfExist;
    }

    /**
     * Returns the seat index of uid, or -1 when that uid is not seated.
     */
    public int indexOfUser(int uid) {
        int result = -1;
        for (int i = 0; i < micUsers.length; i++) {
            if (micUsers[i] != null && uid == micUsers[i].getUid()) {
                result = i;
                break;
            }
        }
        return result;
    }

    public KRoomUserInfo[] getMicUsers() {
        return micUsers;
    }

    /**
     * Expects position >= 0; positions of 8 or more return false.
     */
    public boolean isMicOccupied(int position) {
        return micFlags != null && position < micFlags.length && micFlags[position] != 0;
    }

    public void sendPlainText(String roomText) {
        sendRoomText(roomText, "0", null);
    }

    /**
     * Sends chat natively and echoes it into the local list as read. Empty text is ignored.
     */
    public void sendRoomText(String roomText, String type, Object extra) {
        if (TextUtils.isEmpty(roomText)) {
            return;
        }
        // Falls back to the applicant list when native info has no entry; the loop has no break,
        // so the last match wins.
        KRoomUserInfo fromUser = getSelfUser();
        if (fromUser == null && micApplyList != null) {
            for (int i = 0; i < micApplyList.size(); i++) {
                if (micApplyList.get(i).getUid() == HSingApplication.getInstance().getUid()) {
                    fromUser = micApplyList.get(i);
                }
            }
        }
        String textValue = null;
        int textType = MsgItem.MSG_TYPE_CHAT;
        // "0" sends plain text; "1" with extra sends an AIT message with {"users": extra} as JSON;
        // any other type with extra sends extra as is when it is a String, or as JSON otherwise.
        if ("0".equals(type)) {
            //普通文本，不需要处理内容
        } else if ("1".equals(type) && extra != null) {
            //@用户文本
            ArrayMap<String, Object> param = new ArrayMap<>();
            param.put("users", extra);
            textType = MsgItem.MSG_TYPE_AIT;
            textValue = JsonParser.toJson(param);
        } else if (extra != null) {
            //其他类型，以json传参
            textType = MsgItem.MSG_TYPE_CHAT;
            if (extra instanceof String) {
                textValue = (String) extra;
            } else {
                textValue = JsonParser.toJson(extra);
            }
        }
        // The first argument is passed as 0 for every room message sent from here.
        KRoomJNI.sendText(0, roomText, type, textValue);
        MsgItem msg = new MsgItem(fromUser, null, roomText, textType);
        // The raw extra stays on the local item, so the view can use the user list without
        // parsing.
        msg.extra = extra;
        msg.isRead = true;
        addMessage(msg, true);
    }

    /**
     * Adds the current seat uids as "miclist" to an audio stats report and sends it under
     * "qttstats". Nothing happens unless radio is joined, the provider is nonzero and the JSON is
     * present.
     */
    @Override
    public void onMessage(JSONObject jsonObject) {
        boolean anySeatTaken = false;
        if (micUsers == null || !radioJoined.get() || RadioImpl.getInstance().getProvider() == 0 || jsonObject == null) {
            return;
        }
        // One entry per seat, 0 for empty. Example: only seat 0 holding uid 42 gives
        // [42,0,0,0,0,0,0,0].
        JSONArray array = new JSONArray();
        for (int i = 0; i < micUsers.length; i++) {
            if (micUsers[i] != null) {
                array.put(micUsers[i].getUid());
                anySeatTaken = true;
            } else {
                array.put(0);
            }
        }
        try {
            jsonObject.put("miclist", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The report is sent only when at least one seat is taken; the debug log line is written
        // in either case.
        if (anySeatTaken) {
            ReportUtil.reportSingleData("qttstats", jsonObject.toString());
        }
        LogUtil.debug("onAudioReport", jsonObject.toString());
    }

    /**
     * Same miclist augmentation as onMessage, but reported under "voicestats".
     */
    @Override
    public void onRoomBroadcast(JSONObject jsonObject) {
        boolean anySeatTaken = false;
        if (micUsers == null || !radioJoined.get() || RadioImpl.getInstance().getProvider() == 0 || jsonObject == null) {
            return;
        }

        JSONArray array = new JSONArray();
        for (int i = 0; i < micUsers.length; i++) {
            if (micUsers[i] != null) {
                array.put(micUsers[i].getUid());
                anySeatTaken = true;
            } else {
                array.put(0);
            }
        }
        try {
            jsonObject.put("miclist", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (anySeatTaken) {
            ReportUtil.reportSingleData("voicestats", jsonObject.toString());
        }
        LogUtil.debug("onAudioReport", jsonObject.toString());
    }

    @Override
    public void onJoined(boolean reconnected, boolean ok) {
    }

    /**
     * Join failure: the room is marked not entered and 1239 is sent or queued with the index in
     * arg1 and the code in arg2.
     */
    @Override
    public void onRoomNamedEvent(int idx, int resCode, String resMsg) {
        // Code 408 replaces the server text with the join_room_time_out string; handleJoinError
        // then routes 408 to onRoomClosed, which retries.
        if (resCode == 408) {
            resMsg = HSingApplication.getResString(R.string.join_room_time_out);
        }
        Logger.d("onJoinFailed roomId=%s，rescode=%s,reason=%s", idx, resCode, resMsg);
        Message msg = Message.obtain(mainHandler, 1239);
        msg.obj = resMsg;
        msg.arg1 = idx;
        msg.arg2 = resCode;
        leaveFlag = true;
        if (attached) {
            mainHandler.sendMessage(msg);
        } else {
            pendingMessages.add(msg);
        }
    }

    /**
     * Stores the code for setSeatLocked; only a redraw request is posted, and only while attached.
     */
    @Override
    public void onRoomLeft(int code) {
        status = code;
        if (attached) {
            Message.obtain(mainHandler, 1270).sendToTarget();
        }
    }

    /**
     * Runs on the main thread from message 1239. 408 goes to the retry path in onRoomClosed; 510,
     * 500 and 501 show toasts; 513 clears the saved password; 502 and unknown codes stop recording
     * and show an exit dialog.
     */
    private void handleJoinError(Message msg) {
        String resMsg = (String) msg.obj;
        int resCode = msg.arg2;
        switch (resCode) {
            case 408:
                onRoomClosed();
                break;
            case 510: {
                if (view != null) {
                    view.showToast(resMsg, true);
                }
                break;
            }
            // The saved password is cleared so the next join does not resend it, then
            // view.setMicOn(true) is called.
            case 513: {
                LoginedSPUtil.getInstance().savePwdRoomId(room.getRid(), "");
                if (view != null) {
                    view.setMicOn(true);
                }
                break;
            }
            case 500:
                if (view != null) {
                    view.showToast(HSingApplication.getResString(R.string.join_room_full_tip), true);
                }
                break;
            case 501:
                if (view != null) {
                    view.showToast(HSingApplication.getResString(R.string.join_room_is_not_owner), true);
                }
                break;
            case 502:
                if (QRecorderManager.getInstance().isRunning()) {
                    QRecorderManager.getInstance().stop();
                }
                if (view != null) {
                    view.showDialog(HSingApplication.getResString(R.string.join_room_service_net_error), HSingApplication.getResString(R.string.kroom_exit));
                }
                break;
            default:
                if (QRecorderManager.getInstance().isRunning()) {
                    QRecorderManager.getInstance().stop();
                }
                if (view != null) {
                    view.showDialog(resMsg, HSingApplication.getResString(R.string.kroom_exit));
                }
                break;
        }
    }

    /**
     * Packs the gift result into a Bundle for message 1246; errmsg becomes "" when the JSON lacks
     * it.
     */
    @Override
    public void onGiftSent(int rescode, GiftBean gift, KRoomUserInfo from, KRoomUserInfo to, int num, int totalCharm, JSONObject data) {
        Bundle arg = new Bundle();
        arg.putSerializable("gift", gift);
        arg.putSerializable("from", from);
        arg.putSerializable("to", to);
        arg.putInt("rescode", rescode);
        arg.putInt("num", num);
        arg.putInt("total_charm", totalCharm);
        try {
            arg.putString("errmsg", data != null && data.has("errmsg") ? data.getString("errmsg") : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Message msg = Message.obtain(mainHandler, 1246);
        msg.obj = arg;
        // Nothing is posted or refreshed while no view is attached.
        if (attached) {
            mainHandler.sendMessage(msg);
            // For the current user's own gift, packet gifts reload when bid parses above 0 and the
            // wallet reloads when the price is above 0.
            if (from.getUid() == HSingApplication.getInstance().getUid()) {
                if (Utils.parseIntSafe(gift.getBid()) > 0) {
                    GiftManager.getInstance().loadPacketGifts();
                }
                if (gift.getPrice() > 0) {
                    GiftManager.getInstance().loadWallet(null);
                }
            }
        }
    }

    /**
     * For the current user's uid, a kick is reported as 1239 with code 510, which handleJoinError
     * shows as a toast; for others a system chat line naming the user is added.
     */
    @Override
    public void onRoomCodeData(int uid, JSONObject data) {
        if (uid == HSingApplication.getInstance().getUid()) {
            //踢出房间
            Message msg = Message.obtain(mainHandler, 1239);
            msg.obj = HSingApplication.getResString(R.string.room_kick_out);
            msg.arg2 = 510;
            // Passing true mutes remote streams and the sing core as the user is removed.
            setVoiceEnabled(true);

            if (mainHandler != null) {
                if (attached) {
                    mainHandler.sendMessage(msg);
                } else {
                    pendingMessages.add(msg);
                }
            }
        } else {
            // The nick falls back to "" when the JSON lacks it, so the line is still added.
            if (attached && view.getActivity() != null) {
                view.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String nick = "";
                        try {
                            nick = data.getString("nick");
                        } catch (Exception e) {

                        }
                        MsgItem applyMsg = new MsgItem(null, null, String.format(HSingApplication.getResString(R.string.kick_user_form_room), nick), MsgItem.MSG_TYPE_SYS_MSG);
                        addMessage(applyMsg, true);
                    }
                });
            }
        }
    }

    /**
     * Live chat is handed to the worker with alwaysAdd false, so mic emoji show on seats instead
     * of in chat.
     */
    @Override
    public void onNamedPairAction(final String text, final KRoomUserInfo from, final KRoomUserInfo to, final int type, final JSONObject attach) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                handleChatMessage(text,from,to,type,attach,false);
            }
        });
    }

    /**
     * Builds one chat item and appends it to the end of the list; alwaysAdd true, used for
     * history, stores mic emoji as chat items instead of seat animations.
     */
    public void handleChatMessage(String text,KRoomUserInfo from, KRoomUserInfo to, int type, JSONObject attach, boolean alwaysAdd){
        if(text != null){
            // U+200E and U+202E, Unicode direction control marks, are removed so they cannot
            // reorder the displayed line.
            text = text.replaceAll("\\u200E","").replaceAll("\\u202E","");
        }
        if (text != null && text.contains("micEmojiType")) {
            try {
                JSONObject textObj = new JSONObject(text);
                int faceMicType = textObj.getInt("micEmojiType");
                int actionResult = textObj.getInt("actionresult");
                // History adds the emoji as a face chat item named face.name + "/" + face.filter +
                // result; live input posts 1265 for a seat animation and adds nothing to chat.
                if(alwaysAdd){
                    Face face = FaceManager.getFilteredDefaultFace("1", faceMicType, true);
                    if(face != null){
                        MsgItem msg = new MsgItem(from, null, face.name + "/" + face.filter + actionResult, MsgItem.MSG_TYPE_FACE);
                        addMessageAt(msg,false,true);
                    }
                }else if (attached) {
                    Message.obtain(mainHandler, 1265, faceMicType, actionResult, from).sendToTarget();
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Also reached when the emoji JSON fails to parse, so the raw text then shows as chat.
        MsgItem roomMsg = new MsgItem(from, to, text, MsgItem.MSG_TYPE_CHAT);
        if (attach != null) {
            try {
                String msgType = attach.optString("msgType", "0");
                // msgType "1" turns the "users" array of the element JSON into AitUser objects and
                // marks the item as AIT.
                if ("1".equals(msgType)) {
                    //@用户消息
                    String element = attach.optString("element", null);
                    if (!TextUtils.isEmpty(element)) {
                        List users = (List) JsonParser.fromJson(new JSONObject(element).optString("users"), new TypeToken<List<AitUser>>() {
                        }.getType());
                        if (users != null) {
                            roomMsg.setSubType(MsgItem.MSG_TYPE_AIT);
                            roomMsg.extra = users;
                        }
                    }
                } else if ("0".equals(msgType)) {
                    // The guess result is marked only when the sender is a current draw guesser
                    // and appears in the seat uid map; the sender's pos is then copied from that
                    // seat entry.
                    if (attach.has("guess_bingo")) {
                        int bingo = attach.optInt("guess_bingo", 0);
                        DrawCore drawCore = getGame(DrawCore.class);
                        KGuessUserInfo guessUserInfo = drawCore != null ? drawCore.guessUsers.get(from.getUid()) : null;
                        KRoomUserInfo roomUserInfo = null;
                        if (guessUserInfo != null) {
                            HashMap<Integer, KRoomUserInfo> userInfoMap = KRoomHandler.getInstance().getUserInfoMap();
                            if (userInfoMap != null) {
                                roomUserInfo = userInfoMap.get(from.getUid());
                            }
                        }
                        if (roomUserInfo != null) {
                            from.getPropers().setPos(roomUserInfo.getPropers().getPos());
                            roomMsg.setSubType(1 == bingo ? MsgItem.MSG_TYPE_GUESS_RIGHT : MsgItem.MSG_TYPE_GUESS_WRONG);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Appended at the end (atTop false) with add true.
        addMessageAt(roomMsg,false,true);
    }

    /**
     * Appends at the end; add false, or a null item, only redraws the list.
     */
    public void addMessage(MsgItem msgItem, boolean add) {
        addMessageAt(msgItem,false,add);
    }

    /**
     * Stores the item under the messages lock, then redraws. Off the main thread it calls itself
     * again on the UI thread with a null item, so the item is stored only once; without a view it
     * is kept for refreshView.
     */
    public void addMessageAt(MsgItem msgItem,boolean atTop, boolean add){
        synchronized (messages) {
            if(add && msgItem != null){
                if(atTop){
                    messages.add(0,msgItem);
                }else{
                    messages.add(msgItem);
                }
            }
        }
        // The view reference is copied into a local so it cannot change between the check and the
        // call.
        if(Utils.isMainThread()){
            final IGameView v = view;
            if (v != null) {
                synchronized (messages) {
                    v.showMessages(messages,add);
                }
            }
        }else if (view != null && view.getActivity() != null) {
            // The runnable repeats only the redraw step on the UI thread.
            view.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addMessageAt(null,atTop,add);
                }
            });
        }
    }

    @Override
    public void onRoomReset() {

    }

    /**
     * Type 1 carries a configuration string applied to RadioImpl; other types are ignored.
     */
    @Override
    public void onRoomTextEvent(int type, String value) {
        if (type == 1) {
            RadioImpl.getInstance().applyConfig(value);
        }
    }

    /**
     * Runs on the worker. Type 0 adds, once per content, the welcome system line, then the
     * bulletin when set, then the current user's entry line; other types add the value as a system
     * line.
     */
    @Override
    public void onRoomCodeText(int type, String value) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                String text = value;
                if (text != null) {
                    text = text.replaceAll("\\u200E", "").replaceAll("\\u202E", "");
                }
                // The welcome line is skipped when any stored message already has the same
                // content, which stops it repeating after a reconnect.
                if (type == 0) {
                    MsgItem applyMsg = new MsgItem(null, null, String.format(HSingApplication.getResString(R.string.sys_msg), text), MsgItem.MSG_TYPE_SYS_MSG);
                    synchronized (messages) {
                        for (int i = 0; i < messages.size(); i++) {
                            if (messages.get(i).getContent().equals(applyMsg.content)) {
                                return;
                            }
                        }
                    }
                    addMessage(applyMsg, true);
                    if (!TextUtils.isEmpty(room.getBulletin())) {
                        applyMsg = new MsgItem(null, null, HSingApplication.getResString(R.string.room_announcement) + ":" + room.getBulletin(), MsgItem.MSG_TYPE_SYS_MSG);
                        addMessage(applyMsg, true);
                    }
                    // The entry line and the seat effect both use the current user's native room
                    // info.
                    String enterRoom = String.format(Locale.US, HSingApplication.getResString(R.string.who_enter_room_s), getSelfUser().getNick());
                    MsgItem enterMessageItem = new MsgItem(getSelfUser(), null, enterRoom, MsgItem.MSG_TYPE_USER_JOIN_MSG);
                    addMessage(enterMessageItem, true);
                    if (attached) {
                        Message.obtain(mainHandler, 1254, getSelfUser()).sendToTarget();
                    }
                } else {
                    MsgItem msg = new MsgItem(null, null, value, MsgItem.MSG_TYPE_SYS_MSG);
                    addMessage(msg, true);
                }
            }
        });

    }

    /**
     * Posts what only when none is already queued and a view is attached, so bursts of callbacks
     * lead to one redraw.
     */
    protected void sendOnceMessage(int what) {
        if (!mainHandler.hasMessages(what) && attached) {
            Message.obtain(mainHandler, what).sendToTarget();
        }
    }

    /**
     * A batch that is only uid 0 (the local user in Agora volume reports) sets the RTC event flag
     * when volume reaches 28; other batches go to the view.
     */
    @Override
    public void onVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfos) {
        // Example: a local volume of 30 sets the flag true and 20 sets it false; neither reaches
        // the view.
        if (audioVolumeInfos.length == 1 && audioVolumeInfos[0].uid == 0) {
            if (audioVolumeInfos[0].volume >= 28) {
                RadioImpl.getInstance().setEventFlag(true);
            } else {
                RadioImpl.getInstance().setEventFlag(false);
            }
        } else {
            // Each batch pushes the 500 ms clear back, so indicators stay lit while reports keep
            // coming.
            if (mainHandler != null && attached) {
                Message.obtain(mainHandler, 1257, audioVolumeInfos).sendToTarget();
                mainHandler.removeMessages(1258);
                mainHandler.sendMessageDelayed(Message.obtain(mainHandler, 1258), 500);
            }
        }
    }

    /**
     * Asks the native layer for a new dynamic key.
     */
    @Override
    public void onKicked() {
        KRoomJNI.getDynamicKey();
    }

    /**
     * Forwards the mute state to the view as the speaker state through 1259.
     */
    @Override
    public void onMuteChanged(boolean mute) {
        if (attached) {
            Message.obtain(mainHandler, 1259, mute).sendToTarget();
        }
    }

    /**
     * A phone call suspends RTC while it lasts and resumes it afterwards.
     */
    @Override
    public void onPhoneCallMuteChanged(boolean mute) {
        RadioImpl.getInstance().setSuspended(mute);
    }

    //[END] 消息处理队列

    @Override
    public void onUserListResult(boolean ok, int total, List<NewUserInfo> userInfoList, int rescode) {

    }

    /**
     * 麦位变化
     *
     * @param users
     * @param chanllengeType
     */
    @Override
    public void onUsersSeatsChanged(List<KRoomUserInfo> users, int chanllengeType, List<Integer> micFlags) {
        // Rebuilds every seat from the server list. A null list empties all seats, leaves the
        // radio and sets RTC role 2.
        if (users == null) {
            users = new ArrayList<>();
        }
        //清除麦信息
        for (int i = 0; i < micUsers.length; i++) {
            // All seats and flags are emptied first so users who left the mic disappear.
            micUsers[i] = null;
            this.micFlags[i] = 0;
        }
        // Flags beyond 8 entries and null flags are skipped.
        if (micFlags != null) {
            for (int i = 0; i < micFlags.size(); i++) {
                Integer flag = micFlags.get(i);

                if (flag != null && i < this.micFlags.length) {
                    this.micFlags[i] = flag;
                }
            }
        }

        //更新麦信息
        KRoomUserInfo onMicUser = null;//麦上的自己
        // This uid map is handed to KRoomHandler and used for draw-guess checks in
        // handleChatMessage.
        HashMap<Integer, KRoomUserInfo> userInfoMap = new HashMap<>();

        ArrayList<KRoomUserInfo> onMicUsers = new ArrayList<>(users);
        for (int i = 0; i < onMicUsers.size(); i++) {
            KRoomUserInfo user = onMicUsers.get(i);
            userInfoMap.put(user.getUid(), user);
            // A user goes to the seat named by pos when 0 to 7; otherwise to the slot of their
            // list index. Example: pos 3 fills seat 3, and pos -1 at list index 1 fills seat 1.
            if (user.getPropers().getPos() >= 0 && user.getPropers().getPos() < micUsers.length) {
                micUsers[user.getPropers().getPos()] = user;
            } else {
                micUsers[i] = user;
            }
            // The current user on a seat gets RTC role 1 and the mute state of their propers.
            if (user.getUid() == HSingApplication.getInstance().getUid()) {
                RadioImpl.getInstance().setRole(1);
                KRoomUserInfo.PropersBean propersBean = user.getPropers();
                if (propersBean != null) {
                    // mic_mute_op_admin 1 mutes locally; otherwise local mute is off and the mic
                    // mute op decides the mute; missing propers leave the user muted.
                    if (propersBean.mic_mute_op_admin == 1) {
                        RadioImpl.getInstance().setLocalMute(true);
                    } else {
                        if (propersBean.getMicMuteOp() == 1) {
                            RadioImpl.getInstance().setMuted(true);
                            RadioImpl.getInstance().setLocalMute(false);
                        } else {
                            RadioImpl.getInstance().setMuted(false);
                            RadioImpl.getInstance().setLocalMute(false);
                        }
                    }
                } else {
                    RadioImpl.getInstance().setMuted(true);
                    RadioImpl.getInstance().setLocalMute(false);
                }
                onMicUser = user;
            }
        }


        // Replaces the shared map on every update; leaveRoom sets it to null.
        KRoomHandler.getInstance().setUserInfoMap(userInfoMap);
        // Games are ready only while the current user holds a seat.
        for (IGame iGame : games.values()) {
            iGame.setReady(onMicUser != null);
        }
        //下麦或被管理员静音时停止本地音乐
        if ((gameType == 1 || onMicUser == null || onMicUser.getPropers().mic_mute_op_admin == 1) && LocalMusicManager.getInstance().isPlaying()) {
            // Local music stops and RTC buffers flush in game type 1, when the user is off the
            // mic, or when muted by mic_mute_op_admin.
            LocalMusicManager.getInstance().stop();
            RadioImpl.getInstance().flushBuffers();
        }

        // The radio is left when no one is seated or the user is singing, and joined otherwise.
        if (onMicUsers.isEmpty() || isSinging()) {
            leaveRadio();
        } else {
            joinRadio();
        }

        // Role 2 is set only when the user holds no seat.
        if (onMicUser == null) {
            RadioImpl.getInstance().setRole(2);
        }

        // arg1 carries the challenge type; the message is sent only while attached.
        Message message = Message.obtain(mainHandler, 1237);
        message.arg1 = chanllengeType;
        if (mainHandler != null && attached) {
            mainHandler.sendMessage(message);
        }
    }

    /**
     * 申请列表变化
     */
    @Override
    public void onUsersCountChanged(List<KRoomUserInfo> users, int chanllengeType) {
        // Replaces the applicant list with a copy, so later changes to the caller's list do not
        // affect it.
        micApplyList.clear();
        if (users != null) {
            micApplyList.addAll(new ArrayList<>(users));
        }
        Message msg = Message.obtain(mainHandler, 1251);
        msg.obj = users;
        msg.arg1 = chanllengeType;
        if (mainHandler != null && attached) {
            mainHandler.sendMessage(msg);
        }
    }

    /**
     * Replaces charm entries by uid and takes "show" only when the JSON has it; the redraw is
     * requested through sendOnceMessage.
     */
    @Override
    public void onCharmRankingReceived(List<CharmInfo> charmList, JSONObject json) {
        charmInfos.clear();
        if (charmList != null) {
            for (CharmInfo charmInfo : charmList) {
                charmInfos.put(charmInfo.uid, charmInfo);
            }
        }
        if(json != null && json.has("show")){
            charmShowType = json.optInt("show");
        }
        sendOnceMessage(1237);
    }

    /**
     * Keeps a copy of the ranking and takes popularDay (default 0) before asking the view to
     * redraw the top three.
     */
    @Override
    public void onUsersDetailReceived(List<KRoomUserInfo> list, JSONObject json) {
        if (rankList == null) {
            rankList = new ArrayList<>();
        }
        rankList.clear();
        if (list != null) {
            rankList.addAll(new ArrayList<>(list));
        }
        if (json != null) {
            popularDay = json.optInt("popularDay", 0);
        }
        if (attached) {
            Message.obtain(mainHandler, 1267, list).sendToTarget();
        }
    }

    /**
     * Stores a copy of the groups, or null, for message 1269 to lay out.
     */
    @Override
    public void onGroupsReceived(List<KGroupInfo> list, JSONObject json) {
        groups = null;
        if (list != null) {
            groups = new ArrayList<>(list);
        }
        if (attached) {
            Message.obtain(mainHandler, 1269).sendToTarget();
        }
    }

    /**
     * Only the current user's mute changes act. When rid equals the user's uid, local mute is off
     * and mute == 1 mutes; otherwise mute 1 stops music, mutes locally and flushes buffers, and
     * mute 0 unmutes.
     */
    @Override
    public void onRoomCountChanged(int rid, int uid, int mute) {
        if (uid == HSingApplication.getInstance().getUid()) {
            if (rid == HSingApplication.getInstance().getUid()) {
                RadioImpl.getInstance().setLocalMute(false);
                RadioImpl.getInstance().setMuted(mute == 1);
            } else {
                if (mute == 1) {
                    LocalMusicManager.getInstance().stop();
                    RadioImpl.getInstance().setLocalMute(true);
                    RadioImpl.getInstance().flushBuffers();
                } else {
                    RadioImpl.getInstance().setLocalMute(false);
                    RadioImpl.getInstance().setMuted(false);
                }
            }

            // arg1 rid and arg2 mute reach setSeatMuted as (rid, mute == 1).
            if (attached) {
                Message.obtain(mainHandler, 1263, rid, mute).sendToTarget();
            }
        }

    }

    @Override
    public void onUserActionC(KRoomUserInfo userinfo, int fromIndex, int toIndex, JSONObject attachData) {
        if (userinfo == null) {
            return;
        }
        // When toIndex is 0 or the user is someone else, the current user is muted locally, the
        // speaker shown off and the view told the room was left.
        if (toIndex == 0 || userinfo.getUid() != HSingApplication.getInstance().getUid()) {
            RadioImpl.getInstance().setLocalMute(true);
            if (mainHandler != null && attached) {
                Message.obtain(mainHandler, 1259, false).sendToTarget();
                Message.obtain(mainHandler, 1262).sendToTarget();
            }
        }
    }

    /**
     * Removes the first audience entry with the joining user's uid.
     */
    @Override
    public void onUserJoined(KRoomUserInfo userinfo) {
        if (audienceList != null && userinfo != null) {
            int audienceIndex = -1;
            for (int i = 0; i < audienceList.size(); i++) {
                if (audienceList.get(i).getUid() == userinfo.getUid()) {
                    audienceIndex = i;
                    break;
                }
            }
            if (audienceIndex != -1) {
                audienceList.remove(audienceIndex);
            }
        }
    }

    /**
     * Returns the room id, preferring native room info, then the rid of room, and 0 when neither
     * exists.
     */
    @Override
    public int getUserId() {
        KRoomInfo roomInfo = KRoomJNI.fetchRoomInfo();
        int roomId;
        if (roomInfo != null) {
            roomId = roomInfo.getRoomId();
        } else {
            KRoom kRoom = room;
            roomId = kRoom != null ? kRoom.getRid() : 0;
        }
        return roomId;
    }

    /**
     * Only a restored connection with a view attached triggers onReconnect, run on the UI thread.
     */
    @Override
    public void onConnectionLost(boolean connected) {
        if (connected && attached) {
            BaseView current = view;
            if (current != null && current.getActivity() != null) {
                view.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IKoomView v = view;
                        if (v != null) {
                            v.onReconnect();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onUserUpdated(KRoomUserInfo userinfo) {

    }

    /**
     * Posts a chat line for the given user: roles other than 500 and 200 see the who_enter_room_s
     * text, while those two roles get a welcome item. A non-empty carFrame also plays the seat
     * effect.
     */
    @Override
    public void onUserLeft(final KRoomUserInfo userInfo) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                MsgItem applyMsg;
                if (getSelfUser().getRole() != 500 && getSelfUser().getRole() != 200) {
                    String enterRoom = String.format(Locale.US, HSingApplication.getResString(R.string.who_enter_room_s), userInfo.getNick());
                    applyMsg = new MsgItem(userInfo, null, enterRoom, MsgItem.MSG_TYPE_USER_JOIN_MSG);
                } else {
                    applyMsg = new MsgItem(userInfo, null, "", MsgItem.MSG_TYPE_WELCOME);
                }
                addMessage(applyMsg, true);
            }
        });

        if(attached && userInfo != null && userInfo.getPropers() != null && !TextUtils.isEmpty(userInfo.getPropers().carFrame)){
            Message.obtain(mainHandler, 1254, userInfo).sendToTarget();
        }
    }

    @Override
    public void onRoomStatusResult(final boolean success, final int roomStatus) {

    }

    /**
     * Missing data leaves every rank and level at 0; level info is created when the room has none.
     */
    @Override
    public void onRoomStateChanged(int type, int value, JSONObject data) {
        int dayRank = 0;
        int level;
        int monthRank;
        int weekRank;
        if (data != null) {
            level = data.optInt("level", 0);
            monthRank = data.optInt("monthRank", 0);
            weekRank = data.optInt("weekRank", 0);
            dayRank = data.optInt("dayRank", 0);
        } else {
            level = 0;
            monthRank = 0;
            weekRank = 0;
        }
        if (room != null) {
            room.setDayRank(dayRank);
            room.setWeekRank(weekRank);
            room.setMonthRank(monthRank);
            if (room.getLevelInfo() == null) {
                room.setLevelInfo(new KRoom.LevelInfoBean());
                room.getLevelInfo().setLevel(level);
            } else {
                room.getLevelInfo().setLevel(level);
            }
        }

        if (attached) {
            Message.obtain(mainHandler, 1266).sendToTarget();
        }
    }

    /**
     * The string is shown as a toast through 1264 while attached.
     */
    @Override
    public void onRoomSubTextEvent(int i, String jsonString) {
        if (attached) {
            Message.obtain(mainHandler, 1264, jsonString).sendToTarget();
        }
    }

    /**
     * Show 0 clears charm data. A switch to 1 from another value posts a toast, which runs after
     * charmShowType is set below and so sees 1.
     */
    @Override
    public void onRoomSubStateChanged(int show, int type, JSONObject json) {
        if (show == 0) {
            charmInfos.clear();
        }
        if (attached && show == 1 && this.charmShowType != show) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    BaseView v = view;
                    if (v != null  && charmShowType == 1) {
                        v.showToast(R.string.off_counter_toast);
                    }
                }
            });
        }
        // Stored for every call, after the toast check compared the old value.
        charmShowType = show;
    }

    /**
     * Carries from, to and the type (as pos) to the view in 1261 while attached.
     */
    @Override
    public void onUserPairActionA(final KRoomUserInfo from, final KRoomUserInfo to, final int type, final JSONObject json) {
        if (attached) {
            Message msg = Message.obtain(mainHandler, 1261, false);
            Bundle bundle = new Bundle();
            bundle.putSerializable("from", from);
            bundle.putSerializable("to", to);
            bundle.putInt("pos", type);
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }

    /**
     * A non-empty "msg" string in the JSON becomes a system chat line, added on the worker.
     */
    @Override
    public void onUserPairActionB(final KRoomUserInfo from, final KRoomUserInfo to, final JSONObject json) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {

                if (json != null) {
                    String msgStr = json.optString("msg", null);
                    if (!TextUtils.isEmpty(msgStr)) {
                        MsgItem applyMsg = new MsgItem(null, null, msgStr, MsgItem.MSG_TYPE_SYS_MSG);
                        addMessage(applyMsg, true);
                    }
                }
            }
        });
    }

    /**
     * Applies the other user's new role to their seat copy and the current user's info, then
     * reports it in chat, in a sticky -513 event, to the games and to the view.
     */
    @Override
    public void onUserPairActionC(KRoomUserInfo user, KRoomUserInfo other, JSONObject json) {
        for (int i = 0; i < micUsers.length; i++) {
            if (micUsers[i] != null && other != null && micUsers[i].getUid() == other.getUid()) {
                micUsers[i].setRole(other.getRole());
            }
            KRoomUserInfo fromUser = getSelfUser();
            if (fromUser != null && other != null && fromUser.getUid() == other.getUid()) {
                fromUser.setRole(other.getRole());
            }
        }

        // Missing keys default to 10 for both roles.
        int newRole = 10;
        int oldRole;
        try {
            newRole = json.optInt("roleNew", 10);
            oldRole = json.optInt("roleOld", 10);
        } catch (Exception e) {
            e.printStackTrace();
            oldRole = 10;
        }

        MsgItem applyMsg = new MsgItem(null, null, "", MsgItem.MSG_TYPE_SYS_MSG);
        // newRole 200 uses set_admin_success, 1 uses set_room_black_success, 200→10 uses
        // cancel_admin_success2, and 1→10 uses cancel_room_black_success; any other pair adds a
        // system line with empty text.
        if (newRole == 200) {
            applyMsg.setContent(String.format(HSingApplication.getResString(R.string.set_admin_success), other.getNick()));
        } else if (newRole == 1) {
            applyMsg.setContent(String.format(HSingApplication.getResString(R.string.set_room_black_success), other.getNick()));
        } else if (oldRole == 200 && newRole == 10) {
            applyMsg.setContent(String.format(HSingApplication.getResString(R.string.cancel_admin_success2), other.getNick()));
        } else if (oldRole == 1 && newRole == 10) {
            applyMsg.setContent(String.format(HSingApplication.getResString(R.string.cancel_room_black_success), other.getNick()));
        }

        workHandler.post(new Runnable() {
            @Override
            public void run() {
                addMessage(applyMsg, true);
            }
        });
        EventBus.Event updateUsers = new EventBus.Event(-513);
        updateUsers.sticky = true;
        EventBus.getInstance().post(updateUsers);

        // Games get the new role only when it belongs to the current user.
        if (other.getUid() == HSingApplication.getInstance().getUid()) {
            for (IGame iGame : games.values()) {
                iGame.setStatus(newRole);
            }
        }

        if (attached) {
            Message message = Message.obtain(mainHandler, 1255);
            message.obj = other;
            message.arg1 = newRole;
            message.sendToTarget();
        }
    }

    @Override
    public void onUserActionA(KRoomUserInfo user, int type, int pos, JSONObject attachData) {

    }

    /**
     * 上下麦申请
     *
     * @param user       : 用户
     * @param micIndex   : 麦位置.
     * @param type       : 1: 上麦, 0: 申请上麦.
     * @param attachData : 附加数据.
     */
    @Override
    public void onUserActionB(KRoomUserInfo user, int micIndex, int type, JSONObject attachData) {
        // Type 1 means taking a seat, 0 an application. Everything runs inside a try whose catch
        // is empty, so a failure partway skips the rest silently.
        try {
            int roomRole = getSelfUser().getRole();
            // The seat index is written into the user's pos before anyone reads it.
            user.getPropers().setPos(micIndex);
            // The current user taking a seat is unmuted when the mic mute op is 0 and muted
            // otherwise.
            if (type == 1) {
                if (user.getUid() == HSingApplication.getInstance().getUid()) {
                    if (user.getPropers().getMicMuteOp() == 0) {
                        RadioImpl.getInstance().setLocalMute(false);
                        RadioImpl.getInstance().setMuted(false);
                    } else {
                        RadioImpl.getInstance().setMuted(true);
                    }
                } else if (roomRole == 500 || roomRole == 200) {
                    //管理者：该用户的申请消息标记为已处理
                    synchronized (messages) {
                        // For roles 500 and 200, the user's unhandled apply messages are marked
                        // clicked, and the null addMessage then redraws the list.
                        for (int i = 0; i < messages.size(); i++) {
                            MsgItem msgItem = messages.get(i);
                            if (msgItem.subType == MsgItem.MSG_TYPE_APPLY_FOR_MIC && msgItem.getFromUser().getUid() == user.getUid() && !msgItem.isClick()) {
                                msgItem.setClick(true);
                            }
                        }
                    }
                    addMessage(null, false);
                }
            } else if (type == 0) {
                final int role = roomRole;
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MsgItem applyMsg;
                        if (role != 500 && role != 200) {
                            // Seats count from 1 in the text: micIndex 2 gives "3"; -1 uses the
                            // general apply_to_mic text.
                            String tips = micIndex != -1
                                    ? String.format(HSingApplication.getResString(R.string.apply_mic_num), micIndex + 1)
                                    : HSingApplication.getResString(R.string.apply_to_mic);
                            applyMsg = new MsgItem(user, null, user.getNick() + " " + tips, MsgItem.MSG_TYPE_APPLY_FOR_MIC_TO_USER);
                        } else {
                            applyMsg = new MsgItem(user, null, "", MsgItem.MSG_TYPE_APPLY_FOR_MIC);
                        }
                        addMessage(applyMsg, true);
                    }
                });
            }

            // apply_num is stored in the room as text, "-1" when absent, and sent to the view in
            // the Bundle.
            if (attached) {
                Message msg = Message.obtain(mainHandler, 1260, micIndex, type, user);
                int num = -1;
                if (attachData != null) {
                    num = attachData.optInt("apply_num", -1);
                }
                room.setApply_num(String.valueOf(num));
                Bundle bundle = new Bundle();
                try {
                    bundle.putInt("apply_num", num);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                msg.setData(bundle);
                msg.sendToTarget();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Copies the updated properties into room, switches the core by little_game_type outside game
     * type 1, reports a bulletin change in chat, then passes the room to every game and redraws.
     */
    @Override
    public void onRoomInfoUpdated(KRoomInfo kRoomInfo) {
        ensureRoom();
        if (room == null) {
            return;
        }
        room.setGame_type(kRoomInfo.getPropers().getGametype() + "");
        room.setPic_url(kRoomInfo.getPropers().getPic_url());
        room.setRname(kRoomInfo.getName());
        room.setType(kRoomInfo.getType() + "");
        room.setApply_num(kRoomInfo.getPropers().getApply_num());
        room.setTalk_topic(kRoomInfo.getPropers().getTalk_topic());
        room.setMicMode(kRoomInfo.getPropers().getMic_mode());
        room.setLittle_game_type(kRoomInfo.getPropers().getLittle_game_type());
        room.setZhuma(kRoomInfo.getPropers().getZhuma());
        if (gameType != 1) {
            if (room.getLittle_game_type() == 1) {
                switchGame(1);
            } else if (room.getLittle_game_type() == 2) {
                switchGame(2);
            } else {
                switchGame(-1);
            }
        }
        //公告变化时发送系统消息
        if (room != null && !room.getBulletin().equals(kRoomInfo.getPropers().getBulletin())) {
            // A changed bulletin is stored and announced once as a system line.
            room.setBulletin(kRoomInfo.getPropers().getBulletin());
            MsgItem applyMsg = new MsgItem(null, null, HSingApplication.getResString(R.string.room_announcement) + ":" + room.getBulletin(), MsgItem.MSG_TYPE_SYS_MSG);
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    addMessage(applyMsg, true);
                }
            });
        }
        if (room != null && !room.getPasswd().equals(kRoomInfo.getPropers().getPasswd())) {
            room.setPasswd(kRoomInfo.getPropers().getPasswd());
        }
        // Runs after the switch, so only the remaining core receives the updated room.
        for (IGame iGame : games.values()) {
            iGame.updateRoom(room);
        }
        Message msg = Message.obtain(mainHandler, 1256);
        if (attached) {
            mainHandler.sendMessage(msg);
        }
    }

    @Override
    public void onUsersDataReceived(List<KRoomUserInfo> userInfoList, JSONObject json) {

    }

    /**
     * The audience becomes every non-null user except the current one; currentUser is loaded first
     * if it is still unset.
     */
    @Override
    public void onUsersExtraReceived(List<KRoomUserInfo> userInfoList, JSONObject json) {
        List<KRoomUserInfo> userInfos = new ArrayList<>();
        if (currentUser == null) {
            currentUser = NewUserInfoUtil.getInstance().getUserInfo();
        }
        for (int i = 0; i < (userInfoList != null ? userInfoList.size() : 0); i++) {
            if (userInfoList.get(i) != null && currentUser != null && userInfoList.get(i).getUid() != currentUser.getUid()) {
                userInfos.add(userInfoList.get(i));
            }
        }
        audienceList.clear();
        audienceList.addAll(userInfos);
    }

    /**
     * Searches seats only; returns null for audience members.
     */
    public KRoomUserInfo getUserByUid(int toUid) {
        for (int i = 0; i < micUsers.length; i++) {
            KRoomUserInfo kRoomUserInfo = micUsers[i];
            if (kRoomUserInfo != null && kRoomUserInfo.getUid() == toUid) {
                return kRoomUserInfo;
            }
        }
        return null;
    }

    /**
     * Sends the frame as a user extra property only while in a room.
     */
    public void setAvatarFrame(String frame) {
        if(!leaveFlag){
            Map info = new ArrayMap<>();
            info.put("avatarFrame", frame);
            KRoomJNI.sendUserExtraPropers(HSingApplication.getInstance().getUid(), JsonParser.toJson(info));
        }
    }

    /**
     * Only sticky events act; any exception, such as a bad cast of extra data, is printed and
     * dropped.
     */
    @Override
    public void onEvent(EventBus.Event event) {
        try {
            switch (event.type) {
                // 104 sends the new avatar, and 401 sends the new nick when extra3 is 1.
                case 104:
                    if(event.sticky && !leaveFlag){
                        Map info = new ArrayMap<>();
                        info.put("avatar", NewUserInfoUtil.getInstance().getUserInfo().avatar);
                        KRoomJNI.sendUserExtraPropers(HSingApplication.getInstance().getUid(), JsonParser.toJson(info));
                    }
                    break;
                case 401:
                    if(event.sticky && ((Integer)event.extra3) == 1){
                        Map info = new ArrayMap<>();
                        info.put("nick", NewUserInfoUtil.getInstance().getUserInfo().nick);
                        KRoomJNI.sendUserExtraPropers(HSingApplication.getInstance().getUid(), JsonParser.toJson(info));
                    }
                    break;
                // -502 and -503 apply only when extraData matches the current rid, and mark the
                // room collected or not.
                case -502:
                    if (event.sticky && room != null && room.getRid() == ((Integer) event.extraData)) {
                        room.setCollect("1");
                        //关注成功
                        if (attached) {
                            view.showToast(HSingApplication.getResString(R.string.collect_success));
                            view.setCollected(true);
                        }
                    }
                    break;
                case -503:
                    if (event.sticky && room != null && room.getRid() == ((Integer) event.extraData)) {
                        room.setCollect("0");
                        //取消关注成功
                        if (view != null) {
                            view.showToast(HSingApplication.getResString(R.string.cancel_collect_success));
                            view.setCollected(false);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理礼物消息
     *
     * @param msg
     */
    private void handleGiftMessage(Message msg) {
        // Runs on the main thread from message 1246.
        Bundle bundle = (Bundle) msg.obj;
        GiftBean giftBean = (GiftBean) bundle.getSerializable("gift");
        KRoomUserInfo from = (KRoomUserInfo) bundle.getSerializable("from");
        KRoomUserInfo to = (KRoomUserInfo) bundle.getSerializable("to");
        int num = bundle.getInt("num");

        int rescode = bundle.getInt("rescode");
        bundle.getInt("total_charm");
        String errmsg = bundle.getString("errmsg");

        // A failed gift from the current user with an error text shows a toast only, with no
        // animation and no chat line.
        if (from != null && from.getUid() == HSingApplication.getInstance().getUid()) {
            if (rescode != 0 && !TextUtils.isEmpty(errmsg)) {//礼物有错误
                view.showToast(errmsg);
                return;
            }
        }
        //触发动画效果
        IGameView v = view;
        if (v != null) {
            v.showGift(from, to, giftBean, num);
        }
        //发送显示公屏消息
        final MsgItem item = new MsgItem(from, to, "", MsgItem.MSG_TYPE_GIFT);
        item.setGiftName(giftBean.getName());
        item.setGiftSession(giftBean.getSession());
        item.setGiftNum(num);
        item.content = String.format(Locale.US, HSingApplication.getResString(R.string.send_gift_to), from.getNick(), to.getNick(), giftBean.getName(), item.giftNum);
        // The chat line is built here but appended on the worker, like other chat.
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                if (item != null) {
                    addMessage(item, true);
                }
            }
        });

    }

    /**
     * Replays received chat on the worker, one item every 300 ms while attached; example: 10 items
     * take about 3 s.
     */
    @Override
    public void onChatMessagesReceived(final List<KChatInfo> kChatInfos, JSONObject jsonObject) {
        if (room == null) {
            return;
        }
        workHandler.post(new Runnable() {
            // The room id is captured when posted, so the replay can tell whether the user has
            // since left or changed rooms.
            int roomId = room.getRid();

            @Override
            public void run() {
                if (kChatInfos != null) {
                    for (KChatInfo kChatInfo : kChatInfos) {
                        // 已离开或换了房间则停止处理
                        KRoom mRoom = room;
                        // Stops at the first item after the view detaches or the room changes.
                        if (!attached || mRoom == null || roomId != mRoom.getRid()) {
                            break;
                        }
                        String text = kChatInfo.text;
                        KRoomUserInfo fromUser = kChatInfo.fromUinfo;
                        KRoomUserInfo toUser = kChatInfo.toUinfo;
                        // The item's timestamp is passed as the type argument, and alwaysAdd is
                        // true, so mic emoji are stored as chat items.
                        int subType = (int) kChatInfo.timestamp;
                        Map<String,String> propers =  kChatInfo.propers;
                        handleChatMessage(text, fromUser, toUser, subType, propers == null ? null : (new JSONObject(propers)) , true);
                        try {
                            // The pause applies only while attached, so remaining items are not
                            // spread out after a detach.
                            if (attached) {
                                Thread.sleep(300);
                            }
                        } catch (Exception e) {
                            //ignore
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onRoomUsersUpdated(int position, int newPosition, List<KRoomUserInfo> onlineUsers) {
    }

}
