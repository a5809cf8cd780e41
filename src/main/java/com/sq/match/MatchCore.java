/*
 * Runs the client side of a voice-matching session and fans its events out to registered views on
 * the main thread. Native match service callbacks, delivered through HeartMatchEventDispatch and
 * AgoraImpl, update shared fields such as matchResult, musicList, userList, speakerUid, partnerUid
 * and sessionId. Each callback then posts a numbered message to a main-looper Handler, and
 * handleMessage reads those fields and calls the matching view interface. onMatchReady with code 1
 * fills radioParam and starts the audio channel through startRadio. reset tears down the audio,
 * may open the match-ended screen and clears all session state. resume rejoins the service after
 * resetting, and destroy leaves the service and drops every listener and view.
 */
package com.sq.match;

import JNI.pack.HeartMatchJNI;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sq.match.contract.MatchContract;
import com.sq.match.entity.MatchResult;
import com.sq.match.entity.Music;
import com.sq.match.entity.RadioParam;
import com.sq.match.ui.activity.HeartBeatMatchFailActivity;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.agora.AgoraImpl;
import com.quavovo.hsing.agora.RadioImpl;
import com.quavovo.hsing.event.HeartMatchEventDispatch;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.KRoomHandler;
import com.yinlang.app.R;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class MatchCore implements HeartMatchEventDispatch.HeartMatchEvent, Handler.Callback, AgoraImpl.AgoraImplEvent {


    /**
     * Eager singleton; the constructor is private, so getInstance is the only access.
     */
    static MatchCore INSTANCE = new MatchCore();


    protected List<MatchContract.IMusicView> musicViews = new ArrayList<>();
    protected List<MatchContract.IMatchView> matchViews = new ArrayList<>();
    protected List<MatchContract.IConnectionView> connectionViews = new ArrayList<>();
    protected List<Music> musicList = new ArrayList<>();
    protected List<KRoomUserInfo> userList = new ArrayList<>();
    protected int speakerUid;
    protected int partnerUid;
    protected int lastCode;
    /**
     * Set only when a code 1 match carries extra data; startRadio refuses to start while it is
     * null.
     */
    protected RadioParam radioParam;
    /**
     * Created by onMatchReady and nulled by reset. Message handlers 6 and 10, plus sendHeartLike
     * and sendText, check it for null before use.
     */
    public MatchResult matchResult;
    /**
     * Bound to the main looper, so every handleMessage call, and therefore every view call, runs
     * on the main thread no matter which thread posted the event.
     */
    protected Handler handler;
    /**
     * Milliseconds passed to onSingStateChanged. Defaults to 5000 and is replaced from
     * "endCountDown" seconds in onUserPairChanged.
     */
    protected int endCountDownMs = 5000;
    /**
     * True while the audio channel is running. getAndSet guards make startRadio and reset each act
     * only once per transition.
     */
    public AtomicBoolean radioStarted = new AtomicBoolean(false);

    public static MatchCore getInstance() {
        return INSTANCE;
    }

    private MatchCore() {
        handler = new Handler(Looper.getMainLooper(), this);
    }


    public void addMusicView(MatchContract.IMusicView v) {
        if (v == null) {
            return;
        }
        // Duplicate registrations are ignored, so a view gets each callback once.
        if (!musicViews.contains(v)) {
            musicViews.add(v);
        }
    }

    public void removeMusicView(MatchContract.IMusicView v) {
        musicViews.remove(v);
    }


    @Override
    public void onUserKicked(int targetUser, int reason, JSONObject data) {
        if (HSingApplication.getInstance().getUid() != targetUser) {
            LikeInfo info = new LikeInfo(targetUser, reason, data);
        }
        handler.obtainMessage(12, new LikeInfo(targetUser, reason, data)).sendToTarget();
    }

    /**
     * getAndSet(true) makes repeated calls from onMatchReady, onUserLeft and onUserPairChanged
     * start the channel only once. Without radioParam the flag is set back to false, so a later
     * call can still start it once parameters exist. The channel starts with the local microphone
     * muted.
     */
    synchronized public void startRadio() {
        if (!radioStarted.getAndSet(true)) {
            if (radioParam == null) {
                radioStarted.set(false);
                return;
            }
            RadioImpl.getInstance().setProvider(radioParam.description);
            RadioImpl.getInstance().setEventListener(MatchCore.this);
            RadioImpl.getInstance().initReverb(4, 44100, 2);
            RadioImpl.getInstance().join(radioParam.url, radioParam.title, false);
            RadioImpl.getInstance().setRole(1);
            RadioImpl.getInstance().setLocalMute(true);
        }
    }


    /**
     * True between onRoomJoined and the next leave, room close or join failure. destroy and resume
     * use it to decide whether leaveService is needed.
     */
    boolean serviceJoined = false;


    /**
     * Views are cleared before reset runs, so the finish loops in reset find no views to close.
     */
    public void destroy() {
        if (serviceJoined) {
            HeartMatchJNI.leaveService();
            serviceJoined = false;
        }
        handler.removeCallbacksAndMessages(null);
        HeartMatchEventDispatch.getInstance().removeListener(MatchCore.this);
        musicViews.clear();
        connectionViews.clear();
        matchViews.clear();
        reset();
    }

    /**
     * Tears down the audio channel only if it was started. If a match result with a positive code
     * exists, it opens the match-ended screen, whose text depends on the finished flag, and
     * finishes every match view. If there is no such result and the service is not joined, the
     * views are still finished. With no positive-code result while the service is joined, the
     * views stay open. Every session field is cleared afterwards, including matchResult, so a
     * second call does not open the screen again.
     */
    void reset() {
        if (radioStarted.getAndSet(false)) {
            RadioImpl.getInstance().releaseReverb();
            RadioImpl.getInstance().leave();
            RadioImpl.getInstance().resetBuffers();
            RadioImpl.getInstance().destroy();
        }
        if (matchResult != null && matchResult.code > 0) {
            String des = HSingApplication.getResString(matchResult.finished ? R.string.match_end_desc_voice : R.string.not_touch_each_other);
            ActivityUtil.startIntent(HSingApplication.getInstance(), new Intent(HSingApplication.getInstance(), HeartBeatMatchFailActivity.class)
                    .putExtra("match_end_des", des));
            for (MatchContract.IMatchView matchView : matchViews) {
                matchView.finish();
            }
            matchViews.clear();
        } else if (!serviceJoined) {
            for (MatchContract.IMatchView matchView : matchViews) {
                matchView.finish();
            }
            matchViews.clear();
        }

        KRoomHandler.getInstance().reset();
        radioParam = null;
        musicList.clear();
        matchResult = null;
        userList.clear();
        speakerUid = 0;
        partnerUid = 0;
        lastCode = 0;
        sessionId = 0;

    }

    /**
     * Leaves any joined service and resets before rejoining, so state from an earlier session
     * cannot reach the new one. The listener is added before joinMatchService so that no early
     * event is missed.
     */
    public void resume() {
        if (serviceJoined) {
            serviceJoined = false;
            HeartMatchJNI.leaveService();
        }
        reset();
        HeartMatchEventDispatch.getInstance().addListener(MatchCore.this);
        HeartMatchJNI.joinMatchService();
    }


    /**
     * Codes 1 to 3 go to connection views, 4 to music views and the rest to match views. Each case
     * reads the shared field that the posting callback has just updated. Returning false lets the
     * Handler's own handleMessage also run.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                for (MatchContract.IConnectionView v : connectionViews) {
                    v.onConnectionError(0);
                }
                break;
            case 2:
                for (MatchContract.IConnectionView v : connectionViews) {
                    // msg.obj must be non-null here; onJoinRoomFailed always supplies the message
                    // text.
                    v.onConnectionState(0, msg.arg1, msg.obj.toString());
                }
                break;
            case 3:
                for (MatchContract.IConnectionView v : connectionViews) {
                    v.onConnectionLost();
                }
                break;

            case 4:
                if (!musicList.isEmpty()) {
                    for (MatchContract.IMusicView v : musicViews) {
                        // Views get a read-only view of the live list, so a later
                        // onMusicListUpdated changes what they see.
                        v.showMusicList(Collections.unmodifiableList(musicList));
                    }
                }

                break;
            case 5:
                if (!userList.isEmpty()) {
                    for (MatchContract.IMatchView v : matchViews) {
                        v.showUserList(userList);
                    }
                }
                break;

            case 6:
                if (matchResult != null) {
                    for (MatchContract.IMatchView v : matchViews) {
                        v.showMatchResult(matchResult);
                    }
                }
                break;
            case 7:
                for (MatchContract.IMatchView v : matchViews) {
                    v.showMatchError(lastCode);
                }
                break;


            case 8:
                if (speakerUid > 0) {
                    for (MatchContract.IMatchView v : matchViews) {
                        // true when this user is the current speaker.
                        v.setLoading(speakerUid == HSingApplication.getInstance().getUid());
                    }
                }
                break;
            case 9:
                if (partnerUid > 0) {
                    for (MatchContract.IMatchView v : matchViews) {
                        // true when this user is the partner uid from onUserPairChanged.
                        v.onSingStateChanged(partnerUid == HSingApplication.getInstance().getUid(), endCountDownMs);
                    }
                }

                break;
            case 10:
                if (matchResult != null) {
                    for (MatchContract.IMatchView v : matchViews) {
                        Bundle bundle = msg.getData();
                        v.onMatchFound(bundle.getInt("state"), bundle.getInt("minitue"), bundle.getInt("level"), bundle.getInt("qinmi"), (JSONObject) msg.obj);
                    }
                }

                break;
            case 12:
                if (msg.obj != null) {
                    for (MatchContract.IMatchView v : matchViews) {
                        v.showProgress(((LikeInfo) msg.obj).uid);
                    }
                }

                break;
            case 13:
                UserText userText = (UserText) msg.obj;
                if (userText != null) {
                    for (MatchContract.IMatchView v : matchViews) {
                        v.showMatchPair(userText.text, userText.sender, userText.receiver, userText.type, userText.extra);
                    }
                }
                break;
            case 14:

                for (MatchContract.IMatchView v : matchViews) {
                    // Mute changes of the local user, posted by onMuteChanged.
                    v.onMatchState(HSingApplication.getInstance().getUid(), (Boolean) msg.obj);
                }
                break;
            case 15:
                for (MatchContract.IMatchView v : matchViews) {
                    // Remote speaking started. arg1 is the uid from onVolumeIndication.
                    v.onMatchState(msg.arg1, (Boolean) msg.obj);
                }
                break;
            case 16:
                for (MatchContract.IMatchView v : matchViews) {
                    // Delayed "speaking stopped" message for the same uid, fired 500 ms after the
                    // last loud sample.
                    v.onMatchState(msg.arg1, false);
                }
                break;
        }
        return false;
    }

    @Override
    public void onRoomClosed() {
        // Cleared before reset so reset treats the service as left and finishes the match views
        // when there is no positive-code result.
        serviceJoined = false;
        handler.obtainMessage(3).sendToTarget();
        reset();
    }

    public void removeMatchView(MatchContract.IMatchView v) {
        matchViews.remove(v);
    }

    public void addMatchView(MatchContract.IMatchView v) {
        if (v == null) {
            return;
        }
        if (!matchViews.contains(v)) {
            matchViews.add(v);
        }
    }

    public void removeConnectionView(MatchContract.IConnectionView v) {
        connectionViews.remove(v);
    }

    /**
     * Session id reported to the audio layer through getUserId. It is overwritten by room join,
     * join failure, code 1 match, speaker change and pair change events.
     */
    int sessionId = 0;

    @Override
    public int getUserId() {
        return sessionId;
    }

    /**
     * Needs an active match, and sends matchResult.count as its argument; without a match it does
     * nothing.
     */
    public void sendHeartLike() {

        if (matchResult != null) {
            HeartMatchJNI.heartLike(matchResult.count);
        }
    }


    public void addConnectionView(MatchContract.IConnectionView v) {
        if (v == null) {
            return;
        }
        if (!connectionViews.contains(v)) {
            connectionViews.add(v);
        }
    }

    @Override
    public void onUserListUpdated(List<KRoomUserInfo> list, JSONObject data) {
        userList.clear();
        if (list != null) {
            userList.addAll(list);
        }
        handler.obtainMessage(5).sendToTarget();
    }

    @Override
    public void onRoomJoined(int uid, JSONObject data) {
        serviceJoined = true;
        handler.obtainMessage(1).sendToTarget();
        sessionId = uid;
    }

    @Override
    public void onUserLeft(int uid, int kmid, JSONObject data) {
        sessionId = uid;
        startRadio();
        speakerUid = kmid;
        if (speakerUid == HSingApplication.getInstance().getUid()) {
            if (radioStarted.get()) {
                RadioImpl.getInstance().setLocalMute(false);
                RadioImpl.getInstance().muteRemote(true);
            }
        } else {
            if (radioStarted.get()) {
                RadioImpl.getInstance().setLocalMute(true);
                RadioImpl.getInstance().muteRemote(false);
            }
        }
        handler.obtainMessage(8).sendToTarget();
    }

    @Override
    public void onJoinRoomFailed(int session, int errorCode, String errorMsg, JSONObject data) {
        // Error code 408 is shown with the localized time-out text, and any other code uses the
        // server message.
        String errMsg = errorCode == 408 ? HSingApplication.getResString(R.string.join_match_time_out) : errorMsg;
        serviceJoined = false;
        sessionId = session;
        handler.obtainMessage(2, errorCode, 0, errMsg).sendToTarget();
    }

    @Override
    public void onMusicListUpdated(List<Music> list, JSONObject data) {
        musicList.clear();
        if (list != null) {
            musicList.addAll(list);
        }
        handler.obtainMessage(4).sendToTarget();
    }

    @Override
    public void onMatchReady(int type, int matchCode, int speaker, int user, List<KRoomUserInfo> userInfo, Music singer, JSONObject infoExtra) {
        if (type == 0 && matchCode == 0) {
            reset();
        }
        if (matchResult == null) {
            matchResult = new MatchResult();
        }

        matchResult.type = type;
        if (type == 0) {
            matchResult.code = matchCode;
            if (matchCode == 1) {
                sessionId = user;
                matchResult.count = speaker;
                matchResult.round = user;
                matchResult.users = userInfo;
                matchResult.music = singer;
                if (infoExtra != null) {
                    radioParam = new RadioParam();
                    radioParam.url = infoExtra.optString("agoraKey");
                    radioParam.title = infoExtra.optString("channelName");
                    radioParam.description = infoExtra.optString("audioModel");
                    matchResult.timeout = infoExtra.optInt("countDown", 30);
                }
                startRadio();
                HashMap<Integer, KRoomUserInfo> userInfoHashMap = new HashMap<>();
                // userInfo must be non-null for code 1. The map is keyed by uid, so a later
                // duplicate uid replaces the earlier entry.
                for (KRoomUserInfo kRoomUserInfo : userInfo) {
                    userInfoHashMap.put(kRoomUserInfo.getUid(), kRoomUserInfo);
                }
                KRoomHandler.getInstance().setUserInfoMap(userInfoHashMap);
                if (!radioStarted.get()) {
                    HeartMatchJNI.cancelMatch();
                    return;
                }

            } else if (matchCode == 2) {
                reset();
            }
        }
        handler.obtainMessage(6).sendToTarget();
    }

    @Override
    public void onUserStatusChanged(int totalGiveup, JSONObject data) {
        if (matchResult != null) {
            if (matchResult.code > 0) {
                if (totalGiveup != HSingApplication.getInstance().getUid()) {
                    String des = HSingApplication.getResString(matchResult.finished ? R.string.match_end_desc_voice : R.string.not_touch_each_other);
                    ActivityUtil.startIntent(HSingApplication.getInstance(), new Intent(HSingApplication.getInstance(), HeartBeatMatchFailActivity.class)
                            .putExtra("match_end_des", des)
                            .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
        }
        matchResult = null;
        reset();
        handler.obtainMessage(7, totalGiveup).sendToTarget();
    }

    @Override
    public void onRoomStateChanged(int subType, int min, int level, int closeness, JSONObject data) {
        if (matchResult == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("state", min);
        bundle.putInt("minitue", min);
        bundle.putInt("level", level);
        bundle.putInt("qinmi", closeness);
        RadioImpl.getInstance().setLocalMute(false);
        RadioImpl.getInstance().muteRemote(false);
        if (matchResult != null && subType == 0) {
            matchResult.finished = true;
        }

        Message message = handler.obtainMessage(10, data);
        message.setData(bundle);
        message.sendToTarget();
    }

    @Override
    public void onUserPairChanged(int uid, int kmid, JSONObject data) {
        sessionId = uid;
        startRadio();
        partnerUid = kmid;
        if (data != null) {
            // The value is in seconds, so "endCountDown": 3 gives 3000 ms; when the key is absent
            // it defaults to 5000 ms.
            endCountDownMs = data.optInt("endCountDown", 5) * 1000;
        }
        RadioImpl.getInstance().setLocalMute(true);
        handler.obtainMessage(9, data).sendToTarget();
    }

    @Override
    public void onMessageReceived(String text, KRoomUserInfo sender, KRoomUserInfo receiver, int messageFormat, JSONObject data) {
        handler.obtainMessage(13, new UserText(text, sender, receiver, messageFormat, data)).sendToTarget();
    }

    @Override
    public void onVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfos) {

        if (audioVolumeInfos.length == 1 && audioVolumeInfos[0].uid == 0) {
            if (audioVolumeInfos[0].volume >= 28) {
                RadioImpl.getInstance().setEventFlag(true);
            } else {
                RadioImpl.getInstance().setEventFlag(false);
            }
        } else {
            for (IRtcEngineEventHandler.AudioVolumeInfo audioVolumeInfo : audioVolumeInfos) {
                if (audioVolumeInfo.uid != HSingApplication.getInstance().getUid()) {
                    if (audioVolumeInfo.volume >= 28) {
                        Message.obtain(handler, 15, audioVolumeInfo.uid, audioVolumeInfo.uid, true).sendToTarget();
                        handler.removeMessages(16);
                        handler.sendMessageDelayed(Message.obtain(handler, 16, audioVolumeInfo.uid, audioVolumeInfo.uid, false), 500);
                    }
                }

            }
        }
    }

    @Override
    public void onMuteChanged(boolean mute) {
        Message.obtain(handler, 14, mute).sendToTarget();
    }


    @Override
    public void onKicked() {
        HeartMatchJNI.getDynamicKey(sessionId);
    }

    @Override
    public void onKeyReceived(int keyType, String key) {
        // Only key type 1 is applied to the audio channel, and other types are ignored.
        if (keyType == 1) {
            RadioImpl.getInstance().applyConfig(key);
        }
    }

    @Override
    public void onJoined(boolean push, boolean reconnect) {

    }

    @Override
    public void onConnectionLost(boolean reconnect) {

    }

    @Override
    public void onUserEntered(KRoomUserInfo user) {

    }

    /**
     * Returns false without an active match; otherwise returns the native send result for
     * matchResult.count.
     */
    public boolean sendText(String text, String filter) {
        if (matchResult != null) {
            return HeartMatchJNI.sendText(matchResult.count, text, filter);
        }
        return false;
    }


    @Override
    public void onMessage(JSONObject data) {

    }


    /**
     * Carries one chat message from onMessageReceived to message 13 on the main thread.
     */
    static class UserText {
        public String text;
        public KRoomUserInfo sender;
        public KRoomUserInfo receiver;
        public int type;
        public JSONObject extra;

        public UserText(String text, KRoomUserInfo sender, KRoomUserInfo receiver, int type, JSONObject extra) {
            this.text = text;
            this.sender = sender;
            this.receiver = receiver;
            this.type = type;
            this.extra = extra;
        }
    }

    /**
     * Keeps only the target uid; reason and data are not stored.
     */
    static class LikeInfo {
        public int uid;

        public LikeInfo(int targetUser, int reason, JSONObject data) {
            this.uid = targetUser;
        }
    }
}
