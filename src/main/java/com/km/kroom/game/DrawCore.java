/*
 * Runs the client side of a draw-and-guess room game: it receives game events from the room event
 * dispatcher, keeps the round state, and forwards strokes between the local canvas and the native
 * room layer. Game events arrive through the PKRoomDrawEvent callbacks, which update shared fields
 * and then post a message to UiHandler on the main looper; that handler pushes the current state
 * into whichever IDrawView is attached. Stroke data takes a separate path. Local canvas points go
 * to DrawDataHandler on a background thread, which packs them into byte frames for
 * KRoomJNI.sendDrawData; remote frames arrive as Base64 strings and are unpacked onto the same
 * canvas. A view must be attached through bindView before any refresh reaches the screen, and
 * destroy ends both handlers.
 */
package com.km.kroom.game;

import JNI.pack.KRoomJNI;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.kroom.GroupItemDecoration;
import com.km.kroom.KRoomCore;
import com.km.kroom.KRoomPresenter;
import com.km.kroom.entity.DrawGiftItem;
import com.km.kroom.entity.GuessQuestionInfo;
import com.km.kroom.entity.KGuessUserInfo;
import com.km.kroom.game.internal.DrawViewDelegate;
import com.km.kroom.game.internal.IDrawView;
import com.km.kroom.game.internal.IGameTypeView;
import com.km.kroom.ui.IKoomView;
import com.km.kroom.ui.adapter.IDrawSetsAdapter;
import com.km.kroom.ui.view.draw.Draw;
import com.km.kroom.ui.view.draw.DrawPointInfo;
import com.orhanobut.logger.Logger;
import com.sq.delegate.DrawCoreDelegate;
import com.sq.utils.buffer.Pack;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.PKRoomDrawEvent;
import com.quavovo.hsing.event.PKRoomEventDispatch;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.pay.util.Base64;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DrawGamePromptPlayer;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.LimitArrayList;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawCore implements IGame<IDrawView>, Draw.DrawChangeListener, PKRoomDrawEvent {
    /**
     * Fallback avatar for currentUserInfo when the native layer has no record of the drawer; it is
     * set only from round-end data.
     */
    private String avatar;
    /**
     * Uid of the current drawer; 0 means none, and sendGift refuses to send while it is 0.
     */
    public int drawerUid = 0;
    /**
     * Round-end countdown in seconds, counted from startTime; the UI subtracts the elapsed whole
     * seconds and clamps the result at 0.
     */
    protected int countDown;
    public String nick = "";
    public String bingoNum = "";
    public String answer = "";
    /**
     * -1 after resetGame; onDrawTimeout maps idle state 1 to 0 and 2 to 1, and changeQuestion
     * charges coins only when it is 0.
     */
    public int gameType = -1;
    /**
     * SystemClock.elapsedRealtime() in milliseconds, taken when a round-end event arrives.
     */
    protected long startTime;
    /**
     * 0 before any round, 1 after a round end of game type 0, 2 after any other round end, 3 once
     * drawing starts; onDrawTimeout may overwrite it with the idle state it receives.
     */
    protected int state = 0;
    protected IDrawView view;
    /**
     * Filled from onDrawRoundResult when the local user is the drawer, passed to showGifts, and
     * emptied by resetGame.
     */
    protected List<Integer> winnerUids = new ArrayList<>();

    protected List<DrawGiftItem> giftItems = new ArrayList<>();
    /**
     * Guessers keyed by uid; the UI only gets clones of it, so later updates here do not change
     * what a view already holds.
     */
    public SparseArray<KGuessUserInfo> guessUsers = new SparseArray<>();
    List<GuessQuestionInfo> questionList = new ArrayList<>();
    protected GuessQuestionInfo currentQuestion;
    protected String questionId;
    /**
     * When true, changeQuestion checks the wallet against requiredCoins before asking for a new
     * question.
     */
    boolean questionChangeable = false;
    /**
     * Coin price of a question change; onDrawDataReceived replaces it with the "coins" value,
     * which defaults to 10.
     */
    int requiredCoins = 10;

    protected Draw drawCanvas;
    /**
     * All view calls for game events run on the main thread through this handler, so the callbacks
     * only change fields and post messages.
     */
    protected Handler uiHandler = new UiHandler(Looper.getMainLooper());
    /**
     * Runs on the "msg_thread" HandlerThread started in the constructor; it packs and parses
     * stroke frames away from the main thread.
     */
    protected DrawDataHandler drawHandler;
    /**
     * Chat lines shown next to the canvas; onDrawGuessed adds to it and resetGame empties it.
     */
    public LimitArrayList<MsgItem> messageList;

    /**
     * Registers for draw events, makes this the canvas change listener, and starts the background
     * looper that DrawDataHandler needs; destroy undoes the registration and quits that looper.
     */
    public DrawCore() {
        PKRoomEventDispatch.getInstance().registerDrawEvent(this);
        drawCanvas = new Draw();
        drawCanvas.setChangeListener(this);
        String name = "msg_thread";
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        Looper handlerLooper = thread.getLooper();
        drawHandler = new DrawDataHandler(handlerLooper);
        messageList = new LimitArrayList<>();
        messageList.setMaxLimit(3);
        messageList.setHeadCount(1);
    }

    /**
     * Fetches the gift catalogue with a GET request and, on success, replaces giftItems as a whole
     * and shows the gifts to the attached view. It runs on each view attach and on a non-zero-type
     * round end while the list is still empty.
     */
    private void loadGiftList() {
        HSingApplication context = HSingApplication.getInstance();
        RcProgressDialog.show(context);
        HashMap<String, Object> map = new HashMap<>();
        map.put("action", "drawGuess.giftList");
        map.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.OnHttpsRequestListener listener = new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int reponseCode, String reponse, int requestType, Object paramObject) {
                RcProgressDialog.dismissProgress();
                // Only HTTP 200 is parsed; any other code shows the no-network toast, and a body
                // carrying an error string is ignored without any message.
                if (reponseCode == 200) {
                    try {
                        JSONObject response = new JSONObject(reponse);
                        String error = JSONUtil.getResponseError(response);
                        if (TextUtils.isEmpty(error)) {
                            List<DrawGiftItem> list = new ArrayList<>();
                            JSONArray array = JSONUtil.getResponseDataArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                DrawGiftItem entity = new DrawGiftItem();
                                entity.setName(array.getJSONObject(i).getString("name"));
                                entity.setUrl(array.getJSONObject(i).getString("url"));
                                entity.setGid(array.getJSONObject(i).getInt(""));
                                entity.setPrice(array.getJSONObject(i).getInt("price"));
                                // "currency" sets at most one of the bean and coin flags; any
                                // other currency value leaves both false.
                                entity.setBean("bean".equals(array.getJSONObject(i).getString("currency")));
                                entity.setCoin("coin".equals(array.getJSONObject(i).getString("currency")));
                                list.add(entity);
                            }
                            // Replacing the list only after the full array has parsed means a
                            // JSONException part way through keeps the old gifts.
                            giftItems.clear();
                            giftItems.addAll(list);
                            if (view != null) {
                                view.showGifts(giftItems, winnerUids);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    RCToast.show(HSingApplication.getInstance(), HSingApplication.getResString(R.string.no_network));
                }
            }
        };
        HttpsUtils.send(Constants.indexUrl, "drawGuess.giftList", HttpsUtils.HttpMethod.GET, map, listener, 0, null);
    }

    public void selectQuestion(String index, int questionId) {
        KRoomJNI.selectGuessQuestion(index, questionId);
    }

    /**
     * If the question is changeable, the change is requested only when the wallet holds at least
     * requiredCoins and gameType is 0. For example, 8 coins against a price of 10 shows the
     * gold-shortage toast instead. If it is not changeable, the change is requested at once with
     * no wallet check.
     */
    public void changeQuestion() {
        if (questionChangeable) {
            GiftManager.getInstance().loadWallet(new GiftManager.IWalletCallback() {
                @Override
                public void onWalletLoaded(int coins, int beans) {
                    if (gameType == 0) {
                        if (coins < requiredCoins) {
                            RCToast.show(HSingApplication.getInstance(), R.string.gold_shortage);
                        } else {
                            KRoomJNI.changeGuessQuestion();
                        }
                    }
                }
            });
        } else {
            KRoomJNI.changeGuessQuestion();
        }
    }

    public KRoomUserInfo currentUserInfo() {
        KRoomUserInfo info = KRoomJNI.getRoomUserInfo(drawerUid);
        if (info == null) {
            if (avatar == null) {
                avatar = "";
            }
            if (nick == null) {
                nick = "";
            }
            info = new KRoomUserInfo();
            info.setName(nick);
            info.setPropers(new KRoomUserInfo.PropersBean());
            info.getPropers().setAvatar(avatar);
        }
        return info;
    }

    /**
     * Deregisters first so no new events arrive. The view is torn down on the main thread 100 ms
     * later, and the stroke thread drops its queue and quits its looper, so no draw message runs
     * after this.
     */
    @Override
    public void destroy() {
        PKRoomEventDispatch.getInstance().unregisterDrawEvent(this);
        Message message = Message.obtain(uiHandler, UiHandler.DESTROY_UI);
        questionList.clear();
        uiHandler.sendMessageDelayed(message, 100L);
        drawHandler.removeCallbacksAndMessages(null);
        drawHandler.getLooper().quit();
    }

    /**
     * Clears the round fields and the canvas and drops every queued stroke message, including the
     * periodic flush. questionId, state, guessUsers and requiredCoins are left as they are; the
     * callers set those themselves.
     */
    void resetGame() {
        currentQuestion = null;
        questionList.clear();
        questionChangeable = false;
        drawerUid = 0;
        gameType = -1;
        countDown = 0;
        nick = "";
        bingoNum = "";
        answer = "";
        messageList.clear();
        winnerUids.clear();
        drawCanvas.clear();
        drawHandler.removeCallbacksAndMessages(null);
    }

    public void startGuessGame() {
        KRoomJNI.guessGameStart();
    }

    /**
     * Wraps the given widgets in a DrawViewDelegate and attaches it through the UI handler, so the
     * attach itself happens on the main thread.
     */
    public IGameTypeView createGameView(IKoomView roomView, FrameLayout layout, IDrawSetsAdapter adapter, RecyclerView rw_drawSets, GroupItemDecoration groupItemDecoration, GridLayoutManager spanGridLayout, View drawSets) {
        DrawViewDelegate drawViewDelegate = new DrawViewDelegate(this, roomView, layout, adapter, rw_drawSets, groupItemDecoration, spanGridLayout, drawSets);
        bindView(drawViewDelegate);
        return drawViewDelegate;
    }

    /**
     * A canvas clear first drops every queued stroke message, then empties the unsent points and
     * deletes the stored draw data on the stroke thread.
     */
    @Override
    public void onClear() {
        drawHandler.removeCallbacksAndMessages(null);
        drawHandler.obtainMessage(DrawDataHandler.MSG_CLEAR_ONESHOT).sendToTarget();
    }

    public void sendDrawData(byte[] data) {
        KRoomJNI.sendDrawData(data);
    }

    /**
     * For game type 0 the round state is reset before the new values are written. For other types
     * the drawing state is kept and only the state becomes 2. Missing data leaves the old
     * countdown and names. When data is present, a missing bingoNum or answer becomes "0", not an
     * empty string.
     */
    @Override
    public void onDrawRoundEnd(int uid, int gameType, JSONObject data) {
        if (gameType == 0) {
            resetGame();
            state = 1;
        } else {
            state = 2;
            if (giftItems.isEmpty()) {
                loadGiftList();
            }
        }
        this.drawerUid = uid;
        this.gameType = gameType;
        startTime = SystemClock.elapsedRealtime();
        if (data != null) {
            countDown = data.optInt("countDown", 0);
            nick = data.optString("nick", "");
            avatar = data.optString("avatar", "");
            bingoNum = data.optString("bingoNum", "0");
            answer = data.optString("answer", "0");
        }
        Message.obtain(uiHandler, UiHandler.REFRESH_RESULT).sendToTarget();
    }

    @Override
    public void onPointDrawn(DrawPointInfo info, boolean isEffective) {
        if (!isEffective) {
            drawHandler.obtainMessage(DrawDataHandler.MSG_POINT_DRAWN, info).sendToTarget();
        }
    }

    /**
     * The view is stored only when ATTACH_UI runs on the main thread, so events posted before that
     * are dropped by the null-view check.
     */
    public void bindView(IDrawView view) {
        Message.obtain(uiHandler, UiHandler.ATTACH_UI, view).sendToTarget();
    }

    @Override
    public void reset() {
        Message.obtain(uiHandler, UiHandler.DETACH_UI).sendToTarget();
    }

    /**
     * A new drawing dataset starts a clean round: state fields and guessers are cleared, and the
     * dataset index is kept in questionId so onDrawStart can match it later.
     */
    @Override
    public void onDrawDataReceived(String dataIndex, JSONObject data) {
        resetGame();
        guessUsers.clear();
        questionId = dataIndex;
        if (data != null) {
            requiredCoins = data.optInt("coins", 10);
        }
        Message.obtain(uiHandler, UiHandler.REFRESH_DRAW).sendToTarget();
    }

    @Override
    public void onGuessQuestionsReceived(List<GuessQuestionInfo> questions, JSONObject question) {
        questionList.clear();
        if (questions != null) {
            questionList.addAll(questions);
        }
        questionChangeable = false;
        if (question != null) {
            int i = question.optInt("change", 0);
            questionChangeable = i == 1;
        }
        Message.obtain(uiHandler, UiHandler.REFRESH_QUESTION).sendToTarget();
    }

    /**
     * Remote stroke frames are decoded on the stroke thread in arrival order; MSG_BATCH_DRAW gives
     * each one real-time pacing only when no other frame is waiting behind it.
     */
    @Override
    public void onDrawTipReceived(int uid, String data) {
        drawerUid = uid;
        Message.obtain(drawHandler, DrawDataHandler.MSG_BATCH_DRAW, data).sendToTarget();
    }

    /**
     * Clears the canvas unless the ended drawing belongs to the local user.
     */
    @Override
    public void onDrawEnd(int dataIndex) {
        if (dataIndex != HSingApplication.getInstance().getUid()) {
            drawHandler.obtainMessage(DrawDataHandler.MSG_CLEAR).sendToTarget();
        }
    }

    /**
     * Looks for the question id in the current option list; if it is not there, falls back to a
     * question built from the "name" field in data. With neither, currentQuestion and the view
     * stay unchanged.
     */
    @Override
    public void onDrawStateChanged(int state, int questionId, JSONObject data) {
        boolean foundQuestion = false;

        // 更新当前的题目
        for (GuessQuestionInfo question : questionList) {
            if (question.id == questionId) {
                foundQuestion = true;
                currentQuestion = question;
                Message.obtain(uiHandler, UiHandler.REFRESH_QUESTION_DRAW).sendToTarget();
            }
        }
        if (!foundQuestion && data != null) {
            if (data.has("name")) {
                currentQuestion = new GuessQuestionInfo();
                try {
                    currentQuestion.name = data.getString("name");
                    Message.obtain(uiHandler, UiHandler.REFRESH_QUESTION_DRAW).sendToTarget();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only accepted in state 2; the word list is then replayed onto the canvas without pacing.
     */
    @Override
    public void onDrawWordsReceived(int uid, List<String> words) {
        if (state == 2) {
            drawerUid = uid;
            Message.obtain(drawHandler, DrawDataHandler.MSG_DRAW_LIST, words).sendToTarget();
        }
    }

    @Override
    public void onDrawRoundResult(int resCode, int type, KRoomUserInfo drawer, KRoomUserInfo guesser, int coins, JSONObject data) {
        if (drawer != null && drawer.getUid() == HSingApplication.getInstance().getUid() && resCode == 0) {
            winnerUids.add(type);
        }

        Bundle bundle = new Bundle();
        bundle.putInt("rescode", resCode);
        bundle.putInt("", type);
        bundle.putSerializable("from", drawer);
        bundle.putInt("num", coins);
        if (data != null) {
            bundle.putString("errmsg", data.optString("errmsg", ""));
        }

        Message msg = Message.obtain(uiHandler, UiHandler.REFRESH_RESULT_DRAWER);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * An empty index is ignored. A matching index shows the topic once and clears questionId so it
     * is not shown again. The round is then reset and the state becomes 3, which the UI treats as
     * drawing.
     */
    @Override
    public void onDrawStart(String dataIndex) {
        if (TextUtils.isEmpty(dataIndex)) {
            return;
        }

        if (!TextUtils.isEmpty(questionId) && questionId.equals(dataIndex)) {
            Message.obtain(uiHandler, UiHandler.REFRESH_TOPIC, dataIndex).sendToTarget();
            questionId = "";
        }

        resetGame();
        guessUsers.clear();
        state = 3;
    }

    /**
     * Rebuilds the uid map from the list; a later entry with the same uid replaces an earlier one,
     * and a null or empty list leaves no guessers.
     */
    @Override
    public void onGuessUsersUpdated(List<KGuessUserInfo> list) {
        guessUsers.clear();
        if (list != null && !list.isEmpty()) {
            for (KGuessUserInfo info : list) {
                guessUsers.put(info.uid, info);
            }
        }
        Message.obtain(uiHandler, UiHandler.REFRESH_USERS).sendToTarget();
    }

    @Override
    public void onDrawTimeout(String dataIndex, int idleState) {
        state = idleState;
        resetGame();
        if (state == 1) {
            gameType = 0;
        } else if (state == 2) {
            gameType = 1;
        }
        questionId = dataIndex;
        Message.obtain(uiHandler, UiHandler.REFRESH_DRAW_TIMEOUT).sendToTarget();
    }

    @Override
    public void onDrawAnswer(int type, int code, String msg, JSONObject data) {
        if (type == 21) {
            Message.obtain(uiHandler, UiHandler.REFRESH_WORDS, msg).sendToTarget();
            return;
        }

        if (code == 1) {
            MsgItem item = new MsgItem(null, null, msg, MsgItem.MSG_TYPE_GUESS_TIP);
            KRoomCore.getInstance().addMessage(item, true);
        } else if (code == 2) {
            showPrompt(type, data);
        } else if (code == 3) {
            MsgItem item = new MsgItem(null, null, msg, MsgItem.MSG_TYPE_GUESS_TIP);
            KRoomCore.getInstance().addMessage(item, true);
            showPrompt(type, data);
        }
    }

    /**
     * "pos" gives the uid for prompts that need a seat. Without it uid stays -1, and those cases
     * play nothing while the key-only cases still play.
     */
    private void showPrompt(int code, JSONObject data) {
        int uid = -1;
        if (data.has("pos")) {
            try {
                uid = data.getInt("pos");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        switch (code) {
            case 1:
                DrawGamePromptPlayer.playPromptForKey(8);
                break;
            case 2:
                if (uid != -1) {
                    DrawGamePromptPlayer.playPromptAndWait(uid, 17);
                }
                break;
            case 3:
                if (uid != -1) {
                    DrawGamePromptPlayer.playPromptAndWait(uid, 16);
                }
                break;
            case 4:
                if (uid != -1) {
                    DrawGamePromptPlayer.playPromptAndWait(uid, 13);
                }
                break;
            case 6:
                if (uid != -1) {
                    DrawGamePromptPlayer.playPromptAndWait(uid, 12);
                }
                break;
            case 7:
                DrawGamePromptPlayer.playPromptForKey(15);
                break;
            case 11:
                DrawGamePromptPlayer.playPromptForKey(10);
                break;
            case 15:
                if (uid != -1) {
                    new DrawCoreDelegate().playPrompt(uid);
                }
                break;
            case 16:
                DrawGamePromptPlayer.playPromptForKey(9);
                break;
            case 17:
                DrawGamePromptPlayer.playPromptForKey(11);
                break;
            default:
                break;
        }
    }

    /**
     * The role value is passed to the view unchanged in arg1 so no object is allocated.
     */
    @Override
    public void setStatus(int curStatus) {
        Message msg = Message.obtain(uiHandler, UiHandler.SET_STATUS);
        msg.arg1 = curStatus;
        msg.sendToTarget();
    }

    @Override
    public void setReady(boolean appeared) {
        Message.obtain(uiHandler, UiHandler.SET_READY, appeared).sendToTarget();
    }

    /**
     * Loads the wallet first, then checks that an activity is still in front and the network is
     * up. The gift is sent only when both payment checks pass and a drawer is known; a short
     * balance opens the pay dialog and a coin shortage shows a toast.
     */
    public void sendGift(final DrawGiftItem gift) {
        GiftManager.getInstance().loadWallet(new GiftManager.IWalletCallback() {
            @Override
            public void onWalletLoaded(int coins, int beans) {
                if (ActivityUtil.getTopActivity() == null || ActivityUtil.getTopActivity().isFinishing()) {
                    return;
                }

                if (!NetUtil.isNetworkConnected()) {
                    RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
                    return;
                }

                GiftManager.STATE_PAY state = GiftManager.getInstance().checkDrawGiftPayment(gift);
                if (state == GiftManager.STATE_PAY.COIN_NOT_ENOUGH) {
                    RCToast.show(HSingApplication.getInstance(), R.string.error_10004);
                } else if (state == GiftManager.STATE_PAY.BALANCE_NOT_ENOUGH) {
                    KRoomPresenter.getInstance().showPayDialog();
                } else if (state == GiftManager.STATE_PAY.BOTH_ENOUGH && drawerUid != 0) {
                    KRoomJNI.sendGuessGift(gift.getGid(), drawerUid, 1, "");
                }
            }
        });
    }

    @Override
    public void onDrawGuessed(KRoomUserInfo me, String bingonum, int type) {
        messageList.add(new MsgItem(me, null, bingonum, type == 0 ? MsgItem.MSG_TYPE_GUESS_RIGHT : MsgItem.MSG_TYPE_NOTIFY));
        Message.obtain(uiHandler, UiHandler.NATIVE_STR).sendToTarget();
    }

    @Override
    public void updateRoom(KRoom room) {
    }

    /**
     * Each message names one refresh. All view access for game events happens here on the main
     * looper, and any exception from a view is caught and printed, so one failed refresh does not
     * stop the handler.
     */
    class UiHandler extends Handler {
        static final int ATTACH_UI = 100;
        static final int DETACH_UI = 101;
        static final int DESTROY_UI = 102;
        static final int SET_STATUS = 103;
        static final int SET_READY = 104;
        static final int REFRESH_DRAW = 105;
        static final int REFRESH_RESULT = 106;
        static final int REFRESH_QUESTION = 107;
        static final int REFRESH_QUESTION_DRAW = 108;
        static final int REFRESH_TOPIC = 109;
        static final int REFRESH_RESULT_DRAWER = 110;
        static final int REFRESH_DRAW_TIMEOUT = 111;
        static final int REFRESH_USERS = 112;
        public static final int NATIVE_STR = 113;
        static final int REFRESH_WORDS = 114;

        public UiHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Attach is handled before the null check because it is the message that sets the
                // view; it also reloads the gift list on every attach.
                if (ATTACH_UI == msg.what) {
                    view = (IDrawView) msg.obj;
                    loadGiftList();
                }
                if (view == null) {
                    return;
                }

                switch (msg.what) {
                    case ATTACH_UI:
                        view.show();
                        view.showDraw(drawCanvas);
                        // In states 0 and 3 the view only needs the tool state. In states 1 and 2
                        // a view attached mid-round is given the full result screen, with the
                        // countdown reduced by the time since startTime.
                        if (state == 0 || state == 3) {
                            view.setTool(state);
                        } else if (state == 1 || state == 2) {
                            view.resetDraw();
                            int left = countDown;
                            // A startTime of 0 means no round end has been seen, so the full
                            // countdown is shown. For example, countDown 60 with 15 400 ms elapsed
                            // shows 60 - 15 = 45.
                            if (startTime > 0) {
                                long now = SystemClock.elapsedRealtime();
                                left -= (now - startTime) / 1000;
                                if (left < 0) {
                                    left = 0;
                                }
                            }
                            view.showGuessResult(drawerUid, gameType, left, nick, bingoNum, answer);
                            view.showGuessQuestion(drawerUid, currentQuestion);
                            view.updateGuessers(guessUsers.clone());
                            view.showMessages(Collections.unmodifiableList(messageList));
                            view.showGuessOptions(drawerUid, questionList, questionChangeable, requiredCoins);
                        }
                        break;
                    case DETACH_UI:
                    case DESTROY_UI:
                        // Detach and destroy drop any refresh still queued for this handler, empty
                        // the guesser list shown, and release the view, so later messages stop at
                        // the null check until a new attach.
                        removeCallbacksAndMessages(null);
                        view.updateGuessers(new SparseArray<KGuessUserInfo>());
                        view.destroy();
                        view = null;
                        break;
                    case SET_STATUS:
                        view.setRole(msg.arg1);
                        break;
                    case SET_READY:
                        view.setInSeat((Boolean) msg.obj);
                        break;
                    case REFRESH_DRAW:
                        view.resetDraw();
                        break;
                    case REFRESH_RESULT: {
                        // startTime is always set just before this message is posted by
                        // onDrawRoundEnd, so the elapsed time is measured from that event.
                        long now = SystemClock.elapsedRealtime();
                        int left = countDown;
                        left -= (now - startTime) / 1000;
                        if (left < 0) {
                            left = 0;
                        }
                        view.showGuessResult(drawerUid, gameType, left, nick, bingoNum, answer);
                        break;
                    }
                    case REFRESH_USERS:
                        view.updateGuessers(guessUsers.clone());
                        break;
                    case REFRESH_QUESTION:
                        view.showGuessOptions(drawerUid, questionList, questionChangeable, requiredCoins);
                        break;
                    case REFRESH_QUESTION_DRAW:
                        view.showGuessQuestion(drawerUid, currentQuestion);
                        break;
                    case NATIVE_STR:
                        view.showMessages(Collections.unmodifiableList(messageList));
                        break;
                    case REFRESH_WORDS:
                        view.showWord(drawerUid, (String) msg.obj);
                        break;
                    case REFRESH_TOPIC:
                        view.showTopic((String) msg.obj);
                        break;
                    // The "from" entry holds the drawer that onDrawRoundResult put in the Bundle,
                    // handed to the view as its user info.
                    case REFRESH_RESULT_DRAWER: {
                        Bundle data = msg.getData();
                        int resCode = data.getInt("rescode");
                        int uid = data.getInt("");
                        KRoomUserInfo guesser = (KRoomUserInfo) data.getSerializable("from");
                        String errmsg = data.getString("errmsg");
                        view.showDrawer(resCode, uid, guesser, errmsg);
                        break;
                    }
                    case REFRESH_DRAW_TIMEOUT:
                        view.setTool(state);
                        break;
                    default:
                        break;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Frames are a leading action byte followed by big-endian fields from Pack. Action 1 is pen
     * down, with size, colour and point; action 3 is a single point; action 2 is a batch of
     * points. Coordinates and pen size are sent as fractions of the canvas width or height so that
     * different screen sizes line up.
     */
    class DrawDataHandler extends Handler {
        static final int MSG_POINT_DRAWN = 100;
        static final int MSG_FLUSH_POINTS = 101;
        static final int MSG_BATCH_DRAW = 102;
        static final int MSG_DRAW_LIST = 103;
        static final int MSG_CLEAR_ONESHOT = 104;
        static final int MSG_CLEAR = 105;
        /**
         * Points of action 2 waiting for the next flush; it is touched only on this handler's
         * thread.
         */
        List<DrawPointInfo> pendingPoints = new ArrayList<>();

        public DrawDataHandler(Looper looper) {
            super(looper);
        }

        /**
         * Decodes one Base64 frame and draws it onto the local canvas, asking the view to redraw
         * after each point. A malformed frame stops at the point that fails, and the exception is
         * printed.
         */
        void parseDrawData(String drawWords, boolean realTime) {
            if (TextUtils.isEmpty(drawWords)) {
                return;
            }
            try {
                long t1 = SystemClock.elapsedRealtime();
                byte[] array = Base64.decode(drawWords);
                Pack pack = new Pack();
                pack.putBytes(array);
                ByteBuffer buffer = pack.getBuffer();
                ((Buffer) buffer).flip();
                DrawPointInfo info = new DrawPointInfo();
                info.action = buffer.get();
                if (info.action == 1) {
                    info.penSize = buffer.getFloat() * Draw.canvasHeight;
                    info.penColor = buffer.getInt();
                    info.pointX = buffer.getFloat() * Draw.canvasWidth;
                    info.pointY = buffer.getFloat() * Draw.canvasHeight;
                    drawCanvas.drawPoint(info, true);
                    if (view != null) {
                        view.clearCanvas();
                    }
                } else if (info.action == 2) {
                    // The batch header is the time span in ms and the point count, and each point
                    // takes 8 bytes. With a span of 900 and 10 points, the step is 900 / 9 = 100
                    // ms; one point keeps the raw span.
                    int time = buffer.getShort();
                    short length = buffer.getShort();
                    if (length > 1) {
                        time = (int) Math.floor(time / (length - 1));
                    }
                    int index = 0;
                    // Points of a batch are spread over its duration when drawn in real time
                    while (index < length && buffer.remaining() >= 8) {
                        info = new DrawPointInfo();
                        info.action = 2;
                        info.pointX = buffer.getFloat() * Draw.canvasWidth;
                        info.pointY = buffer.getFloat() * Draw.canvasHeight;
                        drawCanvas.drawPoint(info, true);
                        if (view != null) {
                            view.clearCanvas();
                        }
                        index++;
                        if (realTime) {
                            long t2 = SystemClock.elapsedRealtime();
                            // Target time for point n is t1 + n × step. The sleep covers only the
                            // gap still left and never exceeds 16 ms. For example, 100 ms steps
                            // are drawn 16 ms apart, so long batches finish early rather than
                            // blocking the thread.
                            int sleep = (int) ((index * time + t1) - t2);
                            if (sleep > 0 && index < length) {
                                if (sleep > 16) {
                                    sleep = 16;
                                }
                                try {
                                    Thread.sleep(sleep);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else if (info.action == 3) {
                    info.pointX = buffer.getFloat() * Draw.canvasWidth;
                    info.pointY = buffer.getFloat() * Draw.canvasHeight;
                    drawCanvas.drawPoint(info, true);
                    if (view != null) {
                        view.clearCanvas();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case MSG_CLEAR:
                        drawCanvas.clear();
                        if (view != null) {
                            view.clearCanvas();
                        }
                        break;
                    case MSG_CLEAR_ONESHOT:
                        pendingPoints.clear();
                        KRoomJNI.deleteDrawData();
                        break;
                    case MSG_POINT_DRAWN:
                        DrawPointInfo info = (DrawPointInfo) msg.obj;
                        // Pen-down and single-point actions first flush the pending stroke points,
                        // so the receiver gets frames in drawing order. They also cancel the
                        // pending flush; the next stroke point schedules a new one.
                        if (info.action == 1) {
                            removeMessages(MSG_FLUSH_POINTS);
                            flushDrawPoints();
                            Pack pack = new Pack();
                            pack.putByte((byte) 1);
                            pack.putFloat(info.penSize / Draw.canvasHeight);
                            pack.putInt(info.penColor);
                            pack.putFloat(info.pointX / Draw.canvasWidth);
                            pack.putFloat(info.pointY / Draw.canvasHeight);
                            byte[] data = pack.toBytes();
                            sendDrawData(data);
                            Logger.d("DrawCore sendDrawData draw=%s,drawSize=%f,drawColor=%d,x=%f,y=%s", info.action, info.penSize / Draw.canvasHeight, info.penColor, info.pointX / Draw.canvasWidth, info.pointY / Draw.canvasHeight);
                        } else if (info.action == 3) {
                            removeMessages(MSG_FLUSH_POINTS);
                            flushDrawPoints();
                            Pack pack = new Pack();
                            pack.putByte((byte) 3);
                            pack.putFloat(info.pointX / Draw.canvasWidth);
                            pack.putFloat(info.pointY / Draw.canvasHeight);
                            byte[] data = pack.toBytes();
                            sendDrawData(data);
                        } else if (info.action == 2) {
                            pendingPoints.add(info);
                            // The first stroke point schedules a flush one second later; after
                            // that the flush reschedules itself each second, so points go out in
                            // batches about one second apart.
                            if (!hasMessages(MSG_FLUSH_POINTS)) {
                                sendEmptyMessageDelayed(MSG_FLUSH_POINTS, 1000L);
                            }
                        }
                        break;
                    case MSG_FLUSH_POINTS:
                        flushDrawPoints();
                        sendEmptyMessageDelayed(MSG_FLUSH_POINTS, 1000L);
                        break;
                    case MSG_BATCH_DRAW:
                        String drawWords = (String) msg.obj;
                        // Pacing is skipped when more frames are queued, so a backlog is drawn at
                        // once instead of sleeping for each frame.
                        parseDrawData(drawWords, !hasMessages(MSG_BATCH_DRAW));
                        break;
                    case MSG_DRAW_LIST:
                        List<String> drawList = (List<String>) msg.obj;
                        for (String words : drawList) {
                            parseDrawData(words, false);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Sends all pending points as one batch together with the time span they cover
        void flushDrawPoints() {
            int length = pendingPoints.size();
            if (length > 0) {
                Iterator<DrawPointInfo> iterator = pendingPoints.iterator();
                long lastTimestamp = 0;
                long firstTimeStamp = 0;
                Pack pack = new Pack();
                while (iterator.hasNext()) {
                    DrawPointInfo info = iterator.next();
                    iterator.remove();
                    // The first non-zero timestamp marks the start of the batch.
                    if (firstTimeStamp == 0) {
                        firstTimeStamp = info.timestamp;
                    }
                    lastTimestamp = info.timestamp;
                    pack.putFloat(info.pointX / Draw.canvasWidth);
                    pack.putFloat(info.pointY / Draw.canvasHeight);
                }
                byte[] pointsData = pack.toBytes();

                pack = new Pack();
                pack.putByte((byte) 2);
                short difference = (short) (lastTimestamp - firstTimeStamp);
                pack.putShort(difference <= 0 ? (short) 0 : difference);
                pack.putShort((short) length);
                pack.putBytes(pointsData);
                byte[] drawData = pack.toBytes();
                sendDrawData(drawData);
            }
        }
    }
}
