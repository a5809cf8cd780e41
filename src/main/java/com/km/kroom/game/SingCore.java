/*
 * Runs the client side of a sing game round. Room sing events arrive through the PKRoomSingEvent
 * callbacks, and the class keeps the song list, the current singer, the current music id and
 * per-user like states, while driving a network voice player and an accompaniment player. The
 * callbacks never touch the view directly: each posts a HANDLE_* message to a main-looper Handler,
 * and SingHandler applies it to the ISingView once bindView has supplied one. The song list is
 * locked on itself and only copies are posted to the view. scheduleSync keeps radio membership in
 * step with the state, and destroy unregisters events and releases both players.
 */
package com.km.kroom.game;

import JNI.pack.KRoomJNI;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;
import androidx.core.util.Pair;

import com.km.kroom.KRoomCore;
import com.km.kroom.game.internal.ISingView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.PKRoomEventDispatch;
import com.quavovo.hsing.event.PKRoomSingEvent;
import com.quavovo.hsing.model.KMusic;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.MediaUtil;
import com.quavovo.hsing.utils.PlayerManager;
import com.quavovo.hsing.utils.QPlayerManager;
import com.quavovo.hsing.utils.QRecorderManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SingCore implements IGame<ISingView>, QPlayerManager.NetPlayerCallback, PKRoomSingEvent {
    private QPlayerManager qPlayer;
    private PlayerManager player;
    /**
     * Bound to the main looper, so every ISingView call made in SingHandler runs on the UI thread,
     * whichever thread posted the message.
     */
    protected Handler handler = new SingHandler(Looper.getMainLooper());
    /**
     * Starts as STATE_BEFORE and is set to STATE_SINGING by the singer and song callbacks, but
     * onSingScoreReceived copies in whatever status it receives; scheduleSync and showSingerInfo
     * branch on it.
     */
    protected int state = STATE_BEFORE;
    protected String gameId;
    /**
     * Assigned only inside SingHandler on HANDLE_INIT_VIEW; before that, handleMessage drops every
     * other message at its null check.
     */
    protected ISingView view;
    /**
     * Zero means no current song; onSingEnd sets it and onSingScoreReceived clears it, and like,
     * unlike and the stats report send it as the song id.
     */
    private int singingMusicId;
    /**
     * Non-null from onSingUserDataReceived until a round-ending callback clears it; it gates
     * likeSinger, unlikeSinger, playPendingMusic and the startSing view calls.
     */
    private KRoomUserInfo singer;
    /**
     * Read and written from event threads and the main thread; writers and findMusicPair
     * synchronize on this list object, so it is cleared and refilled in place rather than
     * reassigned.
     */
    private ArrayList<KMusic> musics = new ArrayList<>();
    /**
     * Keyed by user id, holding LIKE_STATE_LIKE_JIAOQIU or LIKE_STATE_UN_LIKE_TOMATO from
     * onSingUserAction; setReady copies these onto mic users, using 0 for users without an entry.
     */
    protected SparseIntArray likeStates = new SparseIntArray();

    // 统计数据
    long accumulatedCount = 0;
    /**
     * Set to elapsedRealtime when a singer's turn begins, together with zeroing accumulatedCount
     * (the sum of onVoiceFrame lengths); reportSingStats reads both.
     */
    long singStartTime = 0;

    /**
     * Registers for events first, then builds the players, then syncs the radio; since state
     * starts as STATE_BEFORE, the first delayed sync joins the radio unless a singing event
     * arrives within 300 ms.
     */
    public SingCore() {
        PKRoomEventDispatch.getInstance().registerSingEvent(this);
        initPlayers();
        scheduleSync();
    }

    /**
     * Each player is created only when its field is null, so a repeated call keeps running
     * players; qPlayer is started with this instance as its NetPlayerCallback, which is how
     * onVoiceFrame reaches this class.
     */
    private void initPlayers() {
        if (qPlayer == null) {
            qPlayer = new QPlayerManager();
            qPlayer.start(this);
        }

        if (player == null) {
            player = new PlayerManager();
            player.setListener(new PlayerManager.OnPlayerListener() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onProgress(long position, long duration) {
                }

                // onStart and onError each send a "room_play_result" report with the room id, own
                // uid, music id and url; result 2 marks a started playback and 3 a failure
                // carrying its message, while onSingEnd sends 0 or 1.
                @Override
                public void onStart(int musicId, String url) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("", KRoomCore.getInstance().loadRoomInfo().getRid());
                        jsonObject.put("uid", HSingApplication.getInstance().getUid());
                        jsonObject.put("musicId", musicId);
                        jsonObject.put("url", url);
                        jsonObject.put("result", 2);
                        jsonObject.put("errmsg", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ReportUtil.reportSingleData("room_play_result", jsonObject.toString());
                }

                @Override
                public void onError(String errMsg, int musicId, String url) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("", KRoomCore.getInstance().loadRoomInfo().getRid());
                        jsonObject.put("uid", HSingApplication.getInstance().getUid());
                        jsonObject.put("musicId", musicId);
                        jsonObject.put("url", url);
                        jsonObject.put("result", 3);
                        jsonObject.put("errmsg", errMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ReportUtil.reportSingleData("room_play_result", jsonObject.toString());
                }

                @Override
                public void onSoundReady(String url) {
                }
            });
        }
    }

    @Override
    public void setStatus(int status) {
        // Posted rather than applied so that view.setRole runs on the main thread.
        Message handOverMessage = Message.obtain(handler, HANDLE_SET_STATUS);
        handOverMessage.arg1 = status;
        handOverMessage.sendToTarget();
    }

    @Override
    public void onVoiceFrame(int pcmLen) {
        // Called by qPlayer for each voice frame; the running total since the turn started goes
        // into the stats report.
        accumulatedCount += pcmLen;
    }

    @Override
    public void onSingMusicListReceived(List<KMusic> musics, JSONObject data) {
        // A null list is treated as empty, so the stored list is cleared and an empty copy is
        // posted.
        if (musics == null) {
            musics = new ArrayList<>();
        }
        // Shallow snapshot taken before the stored list is replaced, so the old KMusic flags can
        // still be read below.
        ArrayList<KMusic> oldMusics = (ArrayList<KMusic>) this.musics.clone();
        // A null data object skips the copy entirely. Example: old id 7 with loaded true, new list
        // containing id 7 and change "0": the new entry keeps loaded true; with change "1" it
        // keeps its own flags.
        if (data != null && !data.optString("change").equals("1")) {
            // change 不为 1 时沿用旧列表中的演唱与加载状态
            for (int i = 0; i < oldMusics.size(); i++) {
                KMusic oldMusic = oldMusics.get(i);
                for (int j = 0; j < musics.size(); j++) {
                    KMusic newMusic = musics.get(j);
                    if (newMusic.getId() == oldMusic.getId()) {
                        newMusic.setSing(oldMusic.isSing());
                        newMusic.setSinging(oldMusic.isSinging());
                        newMusic.setLoaded(oldMusic.isLoaded());
                    }
                }
            }
        }

        // Contents are swapped in place under the lock because other code synchronizes on this
        // same list object.
        synchronized (this.musics) {
            this.musics.clear();
            this.musics.addAll(musics);
        }

        // A copy is posted so later changes to the stored list do not alter what the view
        // receives.
        Message.obtain(handler, HANDLE_UPDATE_SONG_LIST, new ArrayList<>(musics)).sendToTarget();
    }

    @Override
    public void onSingDataReceived(int musicId, JSONObject json) {
        // Every entry with the given id is preloaded into the accompaniment player and marked
        // loaded; an unknown id changes nothing, but the list is still posted.
        for (int j = 0; j < this.musics.size(); j++) {
            KMusic music = this.musics.get(j);
            if (musicId == music.getId()) {
                if (this.player != null) this.player.preloadSong(music.getId(), music.getUrl());
                music.setLoaded(true);
            }
        }
        synchronized (this.musics) {
            Message.obtain(handler, HANDLE_UPDATE_SONG, new ArrayList<>(this.musics)).sendToTarget();
        }
    }

    @Override
    public void onSingSongChanged(int userId, JSONObject json) {
        // The log tag marks this as the callback for when no one took the song; the accompaniment
        // is stopped and userId travels as arg1, which the handler checks against 1.
        LogUtil.debug("onPlayMusic", "没人抢唱SDK回调");
        if (player != null) player.release();
        Message.obtain(handler, HANDLE_PLAY_MUSIC_FAIL, userId, 0).sendToTarget();
    }

    @Override
    public void onSingUserDataReceived(KRoomUserInfo user, JSONObject json) {
        // Assigned before the null check, so a null user clears the current singer and returns
        // without any other effect.
        this.singer = user;

       if (singer == null) return;

        // When the local user is the singer, the network voice is muted and local recording
        // starts.
        if (qPlayer != null && singer != null && singer.getUid() == HSingApplication.getInstance().getUid()) {
            if (qPlayer != null) qPlayer.setMuted(true);
            QRecorderManager.getInstance().start(null);
        }

        // Starts a fresh stats window for this turn; reportSingStats measures the duration from
        // singStartTime.
        accumulatedCount = 0;
        singStartTime = SystemClock.elapsedRealtime();

        // The accompaniment stops when a singer takes over.
        if (player != null) {
            player.release();
            LogUtil.debug("onSnatch：",player.isPlaying() + "");
        }
        updateSingerState(singer);
        // Set before HANDLE_START_SING is posted, so showSingerInfo already sees the singing state
        // when the view reacts.
        state = STATE_SINGING;

        // This sound plays only when voiceEnabled is false.
        if (!KRoomCore.getInstance().voiceEnabled) {
            MediaUtil.playQianchanchengon();
        }

        Message.obtain(handler, HANDLE_START_SING).sendToTarget();

        KRoomCore.getInstance().leaveRadio();
    }

    @Override
    public void onSingStateChanged(int state, int gameId, JSONObject json) {
        try {
            // gameId comes from the JSON, not from the int argument; if the key is missing, the
            // old value stays and the hint is still posted.
            this.gameId = json.getString("gameId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Message.obtain(handler, HANDLE_SHOW_HINT).sendToTarget();
    }

    @Override
    public void onSingSongsReceived(int i, List<String> list, JSONObject json) {

    }

    @Override
    public void onSingScoreReceived(int status, JSONObject json) {
        // Ends the current turn. A SINGING status also refreshes gameId and leaves the radio; in
        // every case the accompaniment and recorder stop.
        singer = null;

        if (status == STATE_SINGING) {
            try {
                gameId = json.getString("gameId");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            KRoomCore.getInstance().leaveRadio();
        }

        if (player != null) {
            player.release();
        }

        QRecorderManager.getInstance().stop();

        this.state = status;
        singingMusicId = 0;
        // Only a non-singing status schedules a sync, which after 300 ms rejoins the radio.
        if (state != STATE_SINGING) scheduleSync();

        Message.obtain(handler, HANDLE_STATE_CHANGED).sendToTarget();
    }

    @Override
    public void onSingUserAction(KRoomUserInfo user, int action) {
        // Example: ACTION_LIKE from uid 5 stores -1 in likeStates for 5 and sets mic user 5 to
        // LIKE_STATE_LIKE (1); any other action changes no state but is still posted.
        switch (action) {
            case ACTION_LIKE:
                likeStates.put(user.getUid(), LIKE_STATE_LIKE_JIAOQIU);
                break;
            case ACTION_UNLIKE:
                likeStates.put(user.getUid(), LIKE_STATE_UN_LIKE_TOMATO);
                break;
        }

        KRoomUserInfo[] users = KRoomCore.getInstance().getMicUsers();
        for (int i = 0; i < users.length; i++) {
            KRoomUserInfo micUser = users[i];
            if (micUser != null && user.getUid() == micUser.getUid()) {
                switch (action) {
                    case ACTION_LIKE:
                        micUser.setLikeState(LIKE_STATE_LIKE);
                        break;
                    case ACTION_UNLIKE:
                        micUser.setLikeState(LIKE_STATE_UNLIKE);
                        break;
                }
            }
        }

        // The action travels as arg2 and the acting user as obj; the handler shows it only while a
        // singer exists.
        Message.obtain(handler, HANDLE_UPDATE_LIKES, 0, action, user).sendToTarget();
    }

    @Override
    public void onSingUserDataAction(KRoomUserInfo user, int action, JSONObject json) {
        // Ends the turn. If the acting user is the local user, the network voice mute is restored
        // to follow voiceEnabled; otherwise the stats for that user and the current song are
        // reported. A null user reports nothing.
        singer = null;
        likeStates.clear();

        QRecorderManager.getInstance().stop();
        if (qPlayer != null && user != null && user.getUid() == HSingApplication.getInstance().getUid()) {
            if (qPlayer != null)
                qPlayer.setMuted(KRoomCore.getInstance().voiceEnabled);
        } else {
            if (user != null)
                reportSingStats(user.getUid(), singingMusicId);
        }

        Message message = Message.obtain(handler, HANDLE_SING_ACTION);
        message.arg1 = action;
        message.sendToTarget();
    }

    @Override
    public void reset() {
        // HANDLE_RELEASE clears every pending message and destroys the view, but leaves the
        // players and the song list as they are.
        Message.obtain(handler, HANDLE_RELEASE).sendToTarget();
    }

    /**
     * Returns the music and its list index, or null when the id is absent; index 0 is the first
     * song, which callers use to decide whether to auto-play and how to show the singer.
     */
    protected Pair<KMusic, Integer> findMusicPair(int singId) {
        synchronized (musics) {
            for (int i = 0; i < musics.size(); i++) {
                KMusic music = musics.get(i);
                if (music.getId() == singId) {
                    return Pair.create(music, i);
                }
            }
        }

        return null;
    }

    @Override
    public void onSpeakerChanged(int event) {
    }

    @Override
    public void onSingUserSongChanged(KRoomUserInfo user, JSONObject json) {
        // Same teardown as onSingUserDataAction, plus a sound effect chosen by whether the local
        // user was the singer (both only when voiceEnabled is false), and the view is reset
        // instead of shown a snatch result.
        singer = null;
        likeStates.clear();

        QRecorderManager.getInstance().stop();
        if (qPlayer != null && user != null && user.getUid() == HSingApplication.getInstance().getUid()) {
            if (qPlayer != null)
                qPlayer.setMuted(KRoomCore.getInstance().voiceEnabled);
            if (!KRoomCore.getInstance().voiceEnabled) {
                MediaUtil.playBuchanle();
            }
        } else {
            if (!KRoomCore.getInstance().voiceEnabled) {
                MediaUtil.playChanbuxiaqu();
            }
            if (user != null)
                reportSingStats(user.getUid(), singingMusicId);
        }

        Message.obtain(handler, HANDLE_RESET_SING).sendToTarget();
    }

    public void playPendingMusic() {
        // Does nothing while someone is singing; the log text ties this call to the end of the
        // next-song animation.
        if (singer != null) {
            return;
        }

        LogUtil.debug("onPlayMusic", "下一首动画结束后播放领唱");
        KMusic music = null;
        synchronized (musics) {
            // Example: ids [3, 8, 5] with singingMusicId 8: 3 gets sing true, 8 gets singing true,
            // and 3 and 5 get singing false.
            for (int i = 0; i < musics.size(); i++) {
                KMusic temp = musics.get(i);
                if (singingMusicId == temp.getId()) {
                    temp.setSinging(true);
                    music = temp;
                    for (int j = 0; j < i; j++) {
                        KMusic s = musics.get(j);
                        s.setSing(true);
                    }
                } else {
                    temp.setSinging(false);
                }
            }
        }
        if (music == null) {
            return;
        }
        if (player != null) {
            // Plays only if the player is on a different song and idle, so a repeated call does
            // not restart playback.
            if (player.getSongId() != music.getId() && !player.isPlaying()) {
                player.playSong(music.getId(), music.getUrl());
            }
        }
    }

    @Override
    public void onSingEnd(int musicId, JSONObject json) {
        // Clears the singer and likes, then marks the given music as the current one, in the same
        // way as playPendingMusic.
        singer = null;
        likeStates.clear();

        KMusic music = null;
        synchronized (musics) {
            for (int i = 0; i < musics.size(); i++) {
                KMusic temp = musics.get(i);
                if (musicId == temp.getId()) {
                    temp.setSinging(true);
                    music = temp;

                    for (int j = 0; j < i; j++) {
                        KMusic s = musics.get(j);
                        s.setSing(true);
                    }
                } else {
                    temp.setSinging(false);
                }
            }
        }

        // Stored even when the id is not in the list; in that case the method stops right after,
        // with no state change or report.
        singingMusicId = musicId;

        if (music == null) return;

        state = STATE_SINGING;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("", KRoomCore.getInstance().loadRoomInfo().getRid());
            jsonObject.put("uid", HSingApplication.getInstance().getUid());
            jsonObject.put("musicId", music.getId());
            jsonObject.put("url", music.getUrl());
            // Result 0 if the sound is already cached, 1 if it must be fetched.
            jsonObject.put("result", PlayerManager.isSoundCached(music.getId(), music.getUrl()) ? 0 : 1);
            jsonObject.put("errmsg", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ReportUtil.reportSingleData("room_play_result", jsonObject.toString());

        Pair<KMusic, Integer> currentMusic = findMusicPair(singingMusicId);

        if (currentMusic == null) return;

        // Only the first song (index 0) starts the accompaniment here; later songs are started by
        // playPendingMusic.
        if (currentMusic.second == 0) {
            if (player != null)
                player.playSong(music.getId(), music.getUrl());
        }

        LogUtil.debug("onPlayMusic", "");

        // showCurrentMusic removes any other queued HANDLE_WAIT_MUSIC, so repeated posts collapse
        // into one view update.
        Message.obtain(handler, HANDLE_WAIT_MUSIC).sendToTarget();

        KRoomCore.getInstance().leaveRadio();
    }

    @Override
    public void setReady(boolean ready) {
        // Leaving readiness while the local user is singing cancels the turn through the native
        // layer.
        if (!ready) {
            if (singer != null && singer.getUid() == HSingApplication.getInstance().getUid()) {
                KRoomJNI.singerCancel();
            }
        }
        KRoomUserInfo[] users = KRoomCore.getInstance().getMicUsers();
        try {
            // When a singer exists, the stored like states and sing flags are pushed onto the mic
            // users; exceptions are caught so HANDLE_SET_READY is always posted.
            if (singer != null) {
                for (int i = 0; i < users.length; i++) {
                    KRoomUserInfo temp = users[i];
                    if (temp == null) {
                        continue;
                    }
                    if (singer == null) {
                        break;
                    }
                    temp.setLikeState(likeStates.get(temp.getUid(), 0));
                    if (singer.getUid() == temp.getUid()) {
                        temp.setSing(true);
                    } else {
                        temp.setSing(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Message.obtain(handler, HANDLE_SET_READY, ready).sendToTarget();
    }


    public void likeSinger() {
        // Sends the singer's uid with the current music id; does nothing when no one is singing.
        if (singer != null) {
            KRoomJNI.like(singer.getUid(), singingMusicId);
        }
    }

    public void unlikeSinger() {
        if (singer != null) {
            KRoomJNI.unLike(singer.getUid(), singingMusicId);
        }
    }

    protected void showCurrentMusic() {
        // Runs on the main thread from SingHandler; it returns silently when the current id is not
        // in the list.
        Pair<KMusic, Integer> currentMusic = findMusicPair(singingMusicId);

        if (currentMusic == null) {
            return;
        }

        handler.removeMessages(HANDLE_WAIT_MUSIC);

        // The first argument is true only for the first song; the text argument is built from the
        // 1-based position and the list size, and the last is the local user's seat index.
        view.showSinger(currentMusic.second == 0, currentMusic.first, (currentMusic.second + 1) + "" + musics.size(), KRoomCore.getInstance().indexOfUser(HSingApplication.getInstance().getUid()));
    }

    public boolean showSingerInfo() {
        // Returns false outside the singing state; otherwise it shows the hint, directly on the
        // main thread or by posting.
        if (state != STATE_SINGING) return false;

        if (Utils.isMainThread()) {
            view.showHint(true, gameId);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.showHint(true, gameId);
                }
            });
        }
        return true;
    }

    /**
     * 延迟 300ms 后根据当前状态加入或离开电台
     */
    public void scheduleSync() {
        // Runs on a pool thread and reads state after the 300 ms delay, so the latest state
        // decides between joining and leaving the radio; an interrupt only prints and the sync
        // still happens.
        ThreadPool.getInstance().executeShort(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (state != STATE_SINGING) {
                    KRoomCore.getInstance().joinRadio();
                } else {
                    KRoomCore.getInstance().leaveRadio();
                }
            }
        });
    }

    @Override
    public void destroy() {
        // Teardown order: cancel the local turn, unregister so no more callbacks arrive, stop both
        // players, clear the native state and the list, then destroy the view.
        if (singer != null && singer.getUid() == HSingApplication.getInstance().getUid()) {
            KRoomJNI.singerCancel();
        }

        PKRoomEventDispatch.getInstance().unregisterSingEvent(this);

        if (qPlayer != null) {
            qPlayer.stop();
            qPlayer = null;
        }
        if (player != null) {
            player.release();
            player.setListener(null);
            player = null;
        }

        KRoomJNI.clear(0);
        synchronized (musics) {
            musics.clear();
        }
        Message message = Message.obtain(handler, HANDLE_DESTROY);
        // Messages already queued are handled before this one; when it runs, it removes any later
        // ones and destroys the view.
        handler.sendMessageDelayed(message, 100);
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * Locks on this instance, not on the list. Every mic user's like state goes back to default
     * and only the given singer is flagged as singing; null clears all flags.
     */
    public synchronized void updateSingerState(KRoomUserInfo singer) {
        likeStates.clear();
        KRoomUserInfo[] users = KRoomCore.getInstance().getMicUsers();
        for (int i = 0; i < users.length; i++) {
            KRoomUserInfo micUser = users[i];
            if (micUser != null) {
                micUser.setLikeState(LIKE_STATE_DEFAULT);
                if (singer != null && singer.getUid() == micUser.getUid()) {
                    micUser.setSing(true);
                } else {
                    micUser.setSing(false);
                }
            }
        }

    }

    @Override
    public void updateRoom(KRoom room) {

    }

    public int getState() {
        return state;
    }

    public void resume() {
        if (player != null) player.resume();
    }

    public void pause() {
        if (player != null) player.pause();
    }

    /** Stops the accompaniment of the song being sung. */
    public void finish() {
        // reset here stops the accompaniment, whereas pause can later be resumed.
        if (player != null) player.reset();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void reportSingStats(int singerUserId, long singSongId) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("singerId", singerUserId);
        params.put("musicId", singSongId);
        params.put("", accumulatedCount);
        // Whole seconds, truncated by integer division: start 10000 ms and now 75500 ms give 65.
        long durationSec = (SystemClock.elapsedRealtime() - singStartTime) / 1000;
        params.put("duration", durationSec);
        // A failed room lookup is ignored and the report is still sent without that field.
        try {
            params.put("", KRoomCore.getInstance().loadRoomInfo().getRid());
        } catch (Exception e) {
        }

        ReportUtil.reportSingleData(ReportUtil.source, JsonParser.toJson(params));
    }

    /**
     * Applies to both the network voice and the accompaniment.
     */
    public void setMuted(boolean muted) {
        if (qPlayer != null) {
            qPlayer.setMuted(muted);
        }
        if (player != null) {
            player.setMuted(muted);
        }
    }

    public void bindView(ISingView singView) {
        // The view is assigned on the main thread when this message runs; earlier queued messages
        // that find no view are dropped.
        Message.obtain(handler, HANDLE_INIT_VIEW, singView).sendToTarget();
    }

    class SingHandler extends Handler {
        public SingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Exceptions from view calls are printed, so one failure does not stop later messages.
            try {
                if (HANDLE_INIT_VIEW == msg.what) {
                    view = (ISingView) msg.obj;
                }

                if (view == null) return;

                switch (msg.what) {
                    case HANDLE_INIT_VIEW: {
                        // Rebuilds the whole view from the current fields: songs and seat first,
                        // then the singer's turn with its parsed time, or the bare state when no
                        // song is set, or the current music while singing.
                        view.show();
                        synchronized (musics) {
                            view.updateSongs(musics);
                        }
                        view.setInSeat(KRoomCore.getInstance().isOnMic());
                        if (singer != null) {
                            Pair<KMusic, Integer> currentMusic = findMusicPair(singingMusicId);
                            view.startSing(singer, currentMusic != null ? currentMusic.first : null, Utils.parseIntSafe(singer.getPropers().getTime()));
                        } else {
                            if (singingMusicId == 0) {
                                view.onStateChange(state);
                            } else {
                                if (state == STATE_SINGING) {
                                    showCurrentMusic();
                                }
                            }
                        }
                    }
                    break;
                    case HANDLE_UPDATE_LIKES: {
                        if (singer != null) {
                            view.showSingResult(msg.arg2, (KRoomUserInfo) msg.obj, singer);
                        }
                    }
                    break;
                    case HANDLE_PLAY_MUSIC_FAIL: {
                        // arg1 holds the userId from onSingSongChanged; only the value 1 triggers
                        // a refresh.
                        if (msg.arg1 == 1) view.refreshSinging();
                    }
                    break;
                    case HANDLE_WAIT_MUSIC: {
                        showCurrentMusic();
                    }
                    break;
                    case HANDLE_STATE_CHANGED: {
                        view.onStateChange(state);
                    }
                    break;
                    case HANDLE_RESET_SING: {
                        view.resetSing();
                    }
                    break;
                    case HANDLE_START_SING: {
                        if (singer != null) {
                            Pair<KMusic, Integer> currentMusic = findMusicPair(singingMusicId);
                            view.startSing(singer, currentMusic != null ? currentMusic.first : null, Utils.parseIntSafe(singer.getPropers().getTime()));
                        }
                    }
                    break;
                    case HANDLE_UPDATE_SONG_LIST:
                    case HANDLE_UPDATE_SONG: {
                        view.updateSongs((List<KMusic>) msg.obj);
                    }
                    break;
                    case HANDLE_SING_ACTION: {
                        view.onSnatchResult(msg.arg1);
                    }
                    break;
                    case HANDLE_SET_READY: {
                        view.setInSeat((Boolean) msg.obj);
                    }
                    break;
                    case HANDLE_SHOW_HINT: {
                        view.showHint(false, gameId);
                    }
                    break;
                    case HANDLE_SET_STATUS: {
                        view.setRole(msg.arg1);
                    }
                    break;
                    case HANDLE_DESTROY:
                    case HANDLE_RELEASE: {
                        // Both destroy paths drop all pending messages before tearing the view
                        // down; the view field itself stays set.
                        removeCallbacksAndMessages(null);
                        view.destroy();
                    }
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Game state values stored in state.
     */
    private static final int STATE_BEFORE = 1;
    private static final int STATE_SINGING = 2;

    /**
     * Values 0 to 2 are set on mic users; the negative values are stored only in likeStates.
     */
    public static final int LIKE_STATE_DEFAULT = 0;
    public static final int LIKE_STATE_LIKE = 1;
    public static final int LIKE_STATE_UNLIKE = 2;
    public static final int LIKE_STATE_LIKE_JIAOQIU = -1;
    public static final int LIKE_STATE_UN_LIKE_TOMATO = -2;

    /**
     * Action codes received by onSingUserAction and forwarded to the view.
     */
    public static final int ACTION_LIKE = 0;
    public static final int ACTION_UNLIKE = 1;

    /**
     * Message codes for SingHandler; each is distinct, and their numeric order has no effect on
     * how they are handled.
     */
    private static final int HANDLE_STATE_CHANGED = 106;
    private static final int HANDLE_SET_STATUS = 99;
    private static final int HANDLE_INIT_VIEW = 100;
    private static final int HANDLE_DESTROY = 101;
    private static final int HANDLE_UPDATE_SONG_LIST = 102;
    private static final int HANDLE_UPDATE_SONG = 103;
    private static final int HANDLE_WAIT_MUSIC = 104;
    private static final int HANDLE_SING_ACTION = 105;
    private static final int HANDLE_START_SING = 108;
    private static final int HANDLE_PLAY_MUSIC_FAIL = 107;
    private static final int HANDLE_RESET_SING = 109;
    private static final int HANDLE_UPDATE_LIKES = 110;
    private static final int HANDLE_RELEASE = 112;
    private static final int HANDLE_SHOW_HINT = 111;
    private static final int HANDLE_SET_READY = 98;
}
