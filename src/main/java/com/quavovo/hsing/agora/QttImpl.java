/*
 * Connects to a voice channel through QttRtcEngine and feeds it audio mixed on the device.
 * pushData mixes two PCM streams and queues the result in accompBuffer. The engine's playback
 * observer pops from accompBuffer into each played frame and copies the same bytes into
 * recordBuffer. The record observer then pops recordBuffer into each captured frame, so the sent
 * stream carries what was played. The event handler reports join, loss and kick events to the
 * listener, schedules rejoins through a Handler and gathers audio stats once a minute.
 * setEventListener must run before join because it creates the engine, and leave sets stopped,
 * which ends buffer waits and makes the callbacks return early.
 */
package com.quavovo.hsing.agora;

import JNI.pack.AudioJNI;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.ElvoTra.AudioProcess.DataBuffer;
import com.dorlerex.sdk.channel.ChannelFactory;
import com.dorlerex.sdk.channel.DataObserver;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.yinlang.app.R;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.dorvalio.wrap.QttRtcEngine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QttImpl {
    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static QttImpl instance;
    private QttRtcEngine engine;

    private boolean muted;
    private boolean localMuted;
    private boolean remoteMuted;
    /**
     * Local mute value to restore when suspension ends; while suspended, setLocalMute updates only
     * this field.
     */
    private boolean savedMute;
    private boolean suspended;
    private float volume;
    private AgoraImpl.AgoraImplEvent listener;
    private long effectHandle;
    /**
     * Holds the mixed output of pushData until PlayerObserver pops it; writers wait in
     * waitAccompBuffer until there is room.
     */
    private DataBuffer accompBuffer;
    /**
     * Holds bytes that PlayerObserver has already played, in order, until RecorderObserver mixes
     * them into captured frames.
     */
    private DataBuffer recordBuffer;
    private File logFile;
    /**
     * totalBytes sums the size argument of every pushData call, and playedBytes sums the bytes
     * PlayerObserver pops; prepareNewSong resets both to zero.
     */
    private long totalBytes;
    private long playedBytes;
    private AgoraPlayCallback playCallback;
    private float effectLevel;
    /**
     * False after prepareNewSong; the first playback frame that finds queued audio sets it and
     * queues a block of zeros in recordBuffer ahead of the played bytes.
     */
    private boolean bufferPrimed;

    private String channelName;
    /**
     * Counts rejoins run by handler message 1 since the last successful join or rejoin;
     * scheduleRetry gives up once it reaches 3.
     */
    private int retryCount = 0;
    private Object lock = new Object();
    private boolean firstJoin = true;
    /**
     * Makes sure listener.onConnectionLost(false) fires once per outage; join success, rejoin
     * success and leave clear it.
     */
    private boolean connectionLost = false;
    /**
     * joinFlag, token and channelName keep the arguments of the last join so that handler message
     * 1 can rejoin with them.
     */
    private boolean joinFlag = false;
    private String token;
    /**
     * Built in the constructor with no Looper argument, so it uses the constructing thread's
     * looper and runs handlerCallback there.
     */
    private Handler handler;

    /**
     * Last role requested; setRole skips the engine call when the role is unchanged, and join
     * applies this value again.
     */
    private int clientRole = 2;
    private boolean stopped;

    /**
     * After leave sets stopped, the connection, join and volume callbacks return early, but the
     * two stats callbacks keep collecting.
     */
    private final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        // statsJson holds the rid, uid and version header, built once. statsMap maps each remote
        // uid to a JSONArray of samples and maps key -1 to the local stats object. startTime marks
        // the start of the current reporting window.
        private JSONObject statsJson;
        private long startTime = System.currentTimeMillis();
        private HashMap<Integer, Object> statsMap = new HashMap<>();

        // Allows at most one pending rejoin: it returns at once if message 1 is already queued.
        // With fewer than 3 retries it replaces any pending message, including the 30 s give-up
        // timer, with a rejoin 10 s later. Otherwise it posts message 0 at once, so the listener
        // gets onConnectionLost(true). For example, a failure after the third rejoin sees
        // retryCount 3 and gives up.
        private void scheduleRetry() {
            if (handler.hasMessages(1)) return; //避免两次重试间隔太近
            if (retryCount < 3) {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(1, 10000L);
            } else {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onError(int err) {
            super.onError(err);
            if (stopped) return;
            // Only these codes count as connection failures and 109 goes to onKicked; every other
            // error code is ignored.
            if (err == 4 || err == 17 || err == 102 || err == 110) {
                synchronized (lock) {
                    // Only the first failure of an outage is reported, with no retries yet and not
                    // already lost; later failures only reschedule under the same lock.
                    if (listener != null && retryCount == 0 && !connectionLost) {
                        connectionLost = true;
                        listener.onConnectionLost(false);
                    }
                    scheduleRetry();
                }
            } else if (err == 109) {
                if (listener != null) {
                    listener.onKicked();
                }
            }
        }

        @Override
        public void onWarning(int warn) {
            super.onWarning(warn);
            if (stopped) return;
            // These warning codes take the same failure path as the error codes in onError.
            if (warn == 103 || warn == 104 || warn == 105 ||
                    warn == 106 || warn == 107) {
                synchronized (lock) {
                    if (listener != null && retryCount == 0 && !connectionLost) {
                        connectionLost = true;
                        listener.onConnectionLost(false);
                    }
                    scheduleRetry();
                }
            }
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            if (stopped) return;
            // While muted and SoundDecoder is not playing, a report that holds only the local
            // speaker (uid 0) reaches the listener with volume 0.
            if (muted && !SoundDecoder.getInstance().isPlaying() && speakers.length == 1 && speakers[0].uid == 0) {
                speakers[0].volume = 0;
            }
            if (listener != null) {
                listener.onVolumeIndication(speakers);
            }
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            if (stopped) return;
            if (listener != null) {
                // firstJoin is cleared only when a listener was present to receive it.
                listener.onJoined(false, firstJoin);
                firstJoin = false;
            }
            // A successful join cancels pending rejoin and give-up messages and resets the retry
            // state, so the next outage starts counting from zero.
            handler.removeCallbacksAndMessages(null);
            retryCount = 0;
            connectionLost = false;
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
            if (stopped) return;
            if (listener != null) {
                // A rejoin is reported with the first-join flag false, whatever firstJoin holds.
                listener.onJoined(true, false);
            }
            handler.removeCallbacksAndMessages(null);
            retryCount = 0;
            connectionLost = false;
        }

        @Override
        public void onConnectionInterrupted() {
            super.onConnectionInterrupted();
            if (stopped) return;
            if (listener != null && !connectionLost) {
                connectionLost = true;
                listener.onConnectionLost(false);
            }
            // Replaces any pending message with a give-up timer: unless a join or rejoin succeeds,
            // or scheduleRetry replaces it, the listener gets onConnectionLost(true) after 30 s.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(0, 30000L);
        }

        @Override
        public void onLocalAudioStats(LocalAudioStats stats) {
            super.onLocalAudioStats(stats);
            // The header is built on the first stats callback and reused for every later report.
            if (statsJson == null) {
                statsJson = new JSONObject();
                try {
                    if (listener != null) {
                        statsJson.put("rid",listener.getUserId());

                    }
                    statsJson.put("uid", HSingApplication.getInstance().getUid());
                    statsJson.put("version", RtcEngine.getSdkVersion());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            JSONArray bpsArray = new JSONArray();
            JSONArray rateArray = new JSONArray();
            JSONObject object;
            // Local stats build up under key -1 as one object whose two arrays grow by one entry
            // per callback until reportStats clears the map.
            if (!statsMap.containsKey(-1)) {
                object = new JSONObject();
                statsMap.put(-1, object);
            } else {
                object = (JSONObject) statsMap.get(-1);
            }
            try {
                if (object.has("rtt")) {
                    bpsArray = object.getJSONArray("rtt");
                }
                if (object.has("lossrate")) {
                    rateArray = object.getJSONArray("lossrate");
                }
                bpsArray.put(stats.sentBitrate);
                rateArray.put(stats.sentSampleRate);
                object.put("rtt", bpsArray);
                object.put("lossrate", rateArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Checked on every sample, so a report goes out on the first local or remote callback
            // at least 60 s after the window started.
            if (System.currentTimeMillis() - startTime >= 60000L) {
                reportStats();
            }
        }

        @Override
        public void onRemoteAudioStats(RemoteAudioStats stats) {
            super.onRemoteAudioStats(stats);
            if (statsJson == null) {
                statsJson = new JSONObject();
                try {
                    if (listener != null) {
                        statsJson.put("rid",listener.getUserId());
                    }
                    statsJson.put("uid", HSingApplication.getInstance().getUid());
                    statsJson.put("version", RtcEngine.getSdkVersion());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            JSONArray array;
            // Each remote uid gets its own array, which grows by one object per callback for that
            // uid.
            if (!statsMap.containsKey(stats.uid)) {
                array = new JSONArray();
                statsMap.put(stats.uid, array);
            } else {
                array = (JSONArray) statsMap.get(stats.uid);
            }
            JSONObject object = new JSONObject();
            try {
                object.put("jitter", stats.jitterBufferDelay);
                object.put("curbps", stats.receivedBitrate);
                object.put("distance", stats.networkTransportDelay);
                object.put("lossRate", stats.audioLossRate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);
            if (System.currentTimeMillis() - startTime >= 60000L) {
                reportStats();
            }
        }

        // Builds one report per window: the local object goes under "self", and each remote array
        // goes under "uid<n>" inside "receive". It hands statsJson to the listener, then clears
        // the samples, restarts the window and removes the two per-window keys so the header can
        // be reused. The time check is repeated inside this synchronized method, so a second
        // caller in the same window sees the reset startTime and does nothing.
        private synchronized void reportStats() {
            if (System.currentTimeMillis() - startTime >= 60000L) {
                JSONObject object = new JSONObject();
                for (Map.Entry<Integer, Object> entry : statsMap.entrySet()) {
                    try {
                        int key = entry.getKey();
                        if (key == -1) {
                            statsJson.put("self", entry.getValue());
                        } else {
                            object.put("uid" + entry.getKey(), entry.getValue());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    statsJson.put("receive", object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onMessage(statsJson);
                }
                statsMap.clear();
                startTime = System.currentTimeMillis();
                statsJson.remove("receive");
                statsJson.remove("self");
            }
        }
    };

    /**
     * Message 0 reports a permanent loss. Message 1 counts a retry and rejoins with the token,
     * channel and flag saved by the last join. Returning true marks the message as handled.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (listener != null) {
                        listener.onConnectionLost(true);
                    }
                    break;
                case 1:
                    retryCount++;
                    join(token, channelName, joinFlag);
                    break;
            }
            return true;
        }
    };

    public static QttImpl getInstance() {
        if (instance == null) {
            synchronized (QttImpl.class) {
                if (instance == null) {
                    instance = new QttImpl();
                }
            }
        }
        return instance;
    }

    private QttImpl() {
        HSingApplication.getResString(R.string.agora_app_id);
        // Must be created on a thread that has a Looper, because this Handler constructor binds to
        // the current one.
        handler = new Handler(handlerCallback);
        // These fixed capacities limit how far pushData can run ahead of playback before its
        // writes start to wait.
        accompBuffer = new DataBuffer(36000);
        recordBuffer = new DataBuffer(100000);
        // Starting gain applied to the data argument of pushData until setVolume changes it.
        volume = 0.3f;
    }

    /**
     * Suspending saves the current local mute and forces the local stream muted. Resuming applies
     * the saved value, including any change made through setLocalMute while suspended. Calls that
     * repeat the current state do nothing.
     */
    public void setSuspended(boolean suspended) {
        if (this.suspended == suspended) return;
        this.suspended = suspended;
        if (suspended) {
            savedMute = localMuted;
            muteLocal(true);
        } else {
            setLocalMute(savedMute);
        }
    }

    /**
     * Calls the listener directly, so it needs setEventListener to have run first.
     */
    public void setEventFlag(boolean flag) {
        listener.onMuteChanged(flag);
    }

    public void setLocalMute(boolean flag) {
        if (suspended) {
            savedMute = flag;
        } else {
            muteLocal(flag);
        }
    }

    /**
     * Drops all queued bytes in both buffers but leaves the byte counters, bufferPrimed and
     * playCallback as they are.
     */
    public void flushBuffers() {
        accompBuffer.skip(accompBuffer.getAvailableSize());
        recordBuffer.skip(recordBuffer.getAvailableSize());
    }

    /**
     * stopped is set first, so observer callbacks return early and any thread blocked in
     * waitAccompBuffer or waitRecordBuffer returns false. Pending retry and give-up messages are
     * dropped so that no rejoin follows the leave.
     */
    public void leave() {
        stopped = true;
        firstJoin = true;
        connectionLost = false;
        handler.removeCallbacksAndMessages(null);
        if (engine != null) {
            engine.leaveChannel();
        }
        SoundDecoder.getInstance().release();
    }

    /**
     * Besides storing the listener, it builds a new engine on each call and sends the SDK log to a
     * file, named by the current date, in the agora folder on external storage. A background task
     * then uploads every other file there whose name contains "qtt". Failures are printed and not
     * rethrown.
     */
    public void setEventListener(AgoraImpl.AgoraImplEvent listener) {
        this.listener = listener;
        try {
            File dir = new File(Environment.getExternalStorageDirectory() + "/agora");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            logFile = new File(Environment.getExternalStorageDirectory() + "/agora/qtt"
                    + DateUtil.formatDate(System.currentTimeMillis())+".log");
            ChannelFactory.SetLogFile(logFile.getPath());
            ChannelFactory.EnableDebugLog(true);
            engine = new QttRtcEngine(HSingApplication.getInstance(), HSingApplication.getResString(R.string.qtt_appkey), eventHandler);
            engine.setLogFile(logFile.getPath());
            // upload older qtt log files, skipping the current one
            ThreadPool.getInstance().executeLong(new Runnable(){

                @Override
                public void run() {
                    try {
                        File agoraDir = new File(Environment.getExternalStorageDirectory() + "/agora");
                        File[] files = agoraDir.listFiles();
                        for (File file : files) {
                            if (file.getName().contains("qtt") && !file.getName().equals(logFile.getName())) {
                                ReportUtil.reportFile("qttsdk", file);
                            }
                        }
                    } catch (Exception ignore) {

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Polls every 10 ms until recordBuffer has more than size bytes free or stopped is set,
     * blocking the observer thread while it waits. It returns false only when stopped ended the
     * wait, and callers then skip the push.
     */
    private boolean waitRecordBuffer(int size) {
        while (recordBuffer.getFreeSize() <= size && !stopped) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return !stopped;
    }

    /**
     * Same as flushBuffers, but it also drops playCallback so that no more position reports are
     * sent.
     */
    public void resetBuffers() {
        accompBuffer.skip(accompBuffer.getAvailableSize());
        recordBuffer.skip(recordBuffer.getAvailableSize());
        playCallback = null;
    }

    /**
     * Records the flag and applies it to the engine directly, without checking suspension; both
     * the suspend path and the resume path go through here.
     */
    private void muteLocal(boolean flag) {
        localMuted = flag;
        if (engine != null) {
            engine.muteLocalAudioStream(flag);
        }
    }

    /**
     * Only stored here; RecorderObserver and the volume callback read it, and the engine is not
     * told.
     */
    public void setMuted(boolean flag) {
        muted = flag;
    }

    /**
     * Resets the counters and bufferPrimed, so the next song's first played frame queues the
     * leading zeros in recordBuffer again.
     */
    public void prepareNewSong() {
        LogUtil.log("newSongPrepare");
        playedBytes = 0;
        totalBytes = 0;
        accompBuffer.skip(accompBuffer.getAvailableSize());
        recordBuffer.skip(recordBuffer.getAvailableSize());
        bufferPrimed = false;
    }

    /**
     * Follows the same rule as waitRecordBuffer: it needs more than size bytes free in
     * accompBuffer, or stopped, to return.
     */
    private boolean waitAccompBuffer(int size) {
        while (accompBuffer.getFreeSize() <= size && !stopped) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return !stopped;
    }

    /**
     * Drops the listener and pending messages, releases the engine and uploads the current log on
     * a new thread. It does not set stopped. Afterwards engine is null, so join does nothing until
     * setEventListener builds a new engine.
     */
    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
        remoteMuted = false;
        if (engine != null) {
            engine.release();
            engine = null;
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    if (logFile != null && logFile.exists()) {
                        ReportUtil.reportFile("qttsdk", logFile);
                    }
                }
            }.start();
        }
    }

    /**
     * Clears stopped and saves the arguments for rejoins before it configures the engine. Each
     * call, including rejoins from the handler, registers new record and playback observers and
     * mutes the local stream at the engine. It does nothing beyond saving state when there is no
     * engine.
     */
    public void join(String token, String channelName, boolean isAnchor) {
        SoundDecoder.getInstance();
        stopped = false;
        joinFlag = isAnchor;
        QttImpl.this.channelName = channelName;
        QttImpl.this.token = token;
        if (engine != null) {
            engine.setChannelProfile(1);
            engine.setRecordingAudioFrameParameters(44100, 2, 2, 1024);
            engine.setPlaybackAudioFrameParameters(44100, 2, 2, 1024);
            engine.setClientRole(clientRole);
            engine.muteLocalAudioStream(true);
            engine.getChannelEngine().setRecordDataObserver(new RecorderObserver(), 1L, 44100, 2, 4096);
            engine.getChannelEngine().setPlaybackDataObserver(new PlayerObserver(), 2L, 44100, 2, 4096);
            engine.setAudioProfile(3, 5);
            engine.joinChannel(token, channelName, null, HSingApplication.getInstance().getUid());
            engine.enableAudioVolumeIndication(200, 3, false);
        }
    }

    /**
     * The role is saved even when there is no engine, and join applies it later.
     */
    public void setRole(int role) {
        if (role == clientRole) return;
        clientRole = role;
        if (engine != null) {
            engine.setClientRole(role);
        }
    }

    /**
     * remoteMuted is set even without an engine, and PlayerObserver reads it. The method returns
     * true only when an engine exists and the call returns 0.
     */
    public boolean muteRemote(boolean flag) {
        remoteMuted = flag;
        return engine != null && engine.muteAllRemoteAudioStreams(flag) == 0;
    }

    /**
     * Handles three cases. With data null, accompData is written as it is. With accompData null,
     * data may pass through the sound changer, is scaled by volume in normalizePcm, and is
     * written. With both present, data mixed at volume and accompData mixed at gain 1 are written.
     * It returns false if stopped ends the wait, and writeSegment's result otherwise.
     */
    public boolean pushData(byte[] data, int size, byte[] accompData, int accompSize) {
        // size is added before the case split, including when data is null and accompSize bytes
        // are written instead.
        totalBytes += size;
        if (data == null) {
            if (!waitAccompBuffer(accompSize)) return false;
            return accompBuffer.writeSegment(accompData, 0, accompSize);
        }
        if (accompData == null) {
            byte[] temp = new byte[data.length];
            if (effectLevel != 0f) {
                size = AudioJNI.applySoundChanger(data, size, temp, effectHandle);
                data = temp;
            }
            normalizePcm(data, volume);
            if (!waitAccompBuffer(size)) return false;
            return accompBuffer.writeSegment(data, 0, size);
        }
        byte[] temp = new byte[data.length];
        if (effectLevel != 0f) {
            size = AudioJNI.applySoundChanger(data, size, temp, effectHandle);
            data = temp;
        }
        byte[] out;
        // Both inputs to the mix are made the same length: the shorter one is zero-padded to the
        // longer. For example, size 4096 with accompSize 2048 gives out holding 2048 bytes of
        // accompData followed by 2048 zeros.
        if (size > accompSize) {
            out = new byte[size];
            System.arraycopy(accompData, 0, out, 0, accompSize);
        } else if (size < accompSize) {
            out = new byte[accompSize];
            System.arraycopy(data, 0, out, 0, size);
            data = out;
            size = accompSize;
            out = accompData;
        } else {
            out = accompData;
        }
        byte[] output = new byte[size];
        // The last argument is a sample count, so with 16-bit samples it is size / 2.
        AudioJNI.mixAudioTracks(data, volume, out, 1, output, 1, size / 2);

        if (!waitAccompBuffer(size)) return false;
        return accompBuffer.writeSegment(output, 0, size);
    }

    /**
     * Scales each 16-bit sample by factor. If any scaled sample exceeds 32767 in magnitude, it
     * multiplies every sample by one shared gain so the peak fits. For example, factor 2 turns
     * 20000 into 40000, so r = 32767.5 / 40000 ≈ 0.819 and that sample becomes 32767. The cast to
     * short truncates.
     */
    private void normalizePcm(byte[] pcmData, float factor) {
        int[] samples = new int[pcmData.length / 2];
        for (int i = 0; i < samples.length; i++) {
            // Joins the low byte and then the high byte (little-endian), and the cast to short
            // keeps the sign.
            samples[i] = (short) ((pcmData[2 * i] & 0xff) |
                    (pcmData[2 * i + 1] & 0xff) << 8);
            // The compound assignment converts the product back to int, dropping any fraction.
            samples[i] *= factor;
        }
        int high = 0;
        for (int sample : samples) {
            high = Math.abs(sample) > high ? Math.abs(sample) : high;
        }
        float r = 1.0f;
        if (high > 0x7FFF) {
            r = (0x7FFF + 0.5f) / high; // 全局动态增益量
        }
        for (int i = 0; i < samples.length; i++) {
            short aim = (short) (samples[i] * r);
            pcmData[2 * i] = (byte) (aim & 0xff);
            pcmData[2 * i + 1] = (byte) ((aim >> 8) & 0xff);
        }
    }

    public void setPlayCallback(AgoraPlayCallback callback) {
        playCallback = callback;
    }

    /**
     * Sets only the gain that pushData applies to its data argument.
     */
    public void setVolume(float volume, float mixVolume) {
        this.volume = volume;
    }

    /**
     * Mixes queued bytes from recordBuffer into each captured frame, or into silence when muted.
     * It returns true when it rewrote the frame and false when it left the frame alone.
     */
    class RecorderObserver implements DataObserver {

        @Override
        public boolean dataEnabled(long userID) {
            return true;
        }

        @Override
        public boolean onData(ByteBuffer byteBuffer, int frameSize, long uid) {
            if (stopped) return false;
            boolean result = false;
            // When muted, the frame becomes frameSize zero bytes before any queued audio is mixed
            // in.
            if (muted) {
                byteBuffer.clear();
                byteBuffer.put(new byte[frameSize]);
                result = true;
            }
            // It mixes up to frameSize queued bytes into the start of the frame. For example, with
            // frameSize 4096 and 1000 bytes queued, it pops 1000 bytes and mixes 500 samples,
            // leaving the rest of the frame unchanged.
            int diff = recordBuffer.getAvailableSize();
            if (diff > 0) {
                byte[] buffer = new byte[frameSize];
                byteBuffer.rewind();
                byteBuffer.get(buffer);
                byteBuffer.clear();
                if (diff >= frameSize) {
                    byte[] output = new byte[frameSize];
                    // If pop fails, the frame is written back unmixed.
                    if (recordBuffer.pop(output)) {
                        AudioJNI.mixAudioTracks(buffer, 1f, output, 1, buffer, 1, frameSize / 2);
                    }
                } else {
                    byte[] output = new byte[diff];
                    if (recordBuffer.pop(output)) {
                        AudioJNI.mixAudioTracks(buffer, 1f, output, 1, buffer, 1, diff / 2);
                    }
                }
                byteBuffer.put(buffer);
                result = true;
            }
            return result;
        }
    }

    /**
     * For each played frame, it pops up to frameSize bytes of accompBuffer and mixes them in
     * unless remote audio is muted. It queues the same bytes in recordBuffer for RecorderObserver
     * and reports the position to playCallback. It returns true whenever it is not stopped.
     */
    class PlayerObserver implements DataObserver {

        @Override
        public boolean dataEnabled(long userID) {
            return true;
        }

        @Override
        public boolean onData(ByteBuffer byteBuffer, int frameSize, long uid) {
            if (stopped) return false;
            byte[] buffer = new byte[frameSize];
            byteBuffer.rewind();
            byteBuffer.get(buffer);
            byteBuffer.clear();
            int size = accompBuffer.getAvailableSize();
            if (size > 0) {
                // The zeros are pushed before any played bytes, so RecorderObserver emits that
                // many bytes of silence before the first played audio.
                if (!bufferPrimed) {
                    bufferPrimed = true;
                    if (waitRecordBuffer(56448)) {
                        recordBuffer.push(new byte[56448]);
                    }
                }
                if (size >= frameSize) {
                    playedBytes += frameSize;
                    byte[] play = new byte[frameSize];
                    if (accompBuffer.pop(play)) {
                        // With remoteMuted set, the popped bytes are left out of local playback
                        // but are still queued for the captured stream.
                        if (!remoteMuted) {
                            AudioJNI.mixAudioTracks(buffer, 1, play, 1, buffer, 1, frameSize / 2);
                        }
                    }
                    // This can block the playback callback until RecorderObserver frees room in
                    // recordBuffer.
                    if (waitRecordBuffer(play.length)) {
                        recordBuffer.push(play);
                    }
                } else {
                    playedBytes += size;
                    byte[] play = new byte[size];
                    if (accompBuffer.pop(play)) {
                        if (!remoteMuted) {
                            AudioJNI.mixAudioTracks(buffer, 1, play, 1, buffer, 1, size / 2);
                        }
                    }
                    if (waitRecordBuffer(play.length)) {
                        recordBuffer.push(play);
                    }
                }

            }
            if (playCallback != null) {
                if (accompBuffer.getAvailableSize() > 0) {
                    // Capped so the reported time cannot pass the total pushed. For example,
                    // 1,764,000 played bytes report 10000 ms.
                    if (playedBytes > totalBytes) {
                        playedBytes = totalBytes;
                    }
                    // 176.4 bytes per millisecond of 44.1 kHz 16-bit stereo
                    playCallback.onPlayTimeCallBack((int) (playedBytes / 176.4));
                } else {
                    // When accompBuffer is empty, the position jumps to totalBytes, and
                    // onNoAccomData receives a byte count rather than milliseconds.
                    playedBytes = totalBytes;
                    playCallback.onNoAccomData((int)playedBytes);
                }
            }
            byteBuffer.put(buffer);
            return true;
        }
    }

}
