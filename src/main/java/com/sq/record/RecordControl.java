/*
 * Controls one timed recording: start asks RecorderManager to begin, then a pooled thread ticks
 * elapsed time every 50 ms and reports progress until the state leaves STATE_START. The volatile
 * state is shared between callers and that thread. requestStop or reaching maxDuration sets it to
 * complete, and the thread then stops the recorder. It then reports either a cancel (when shorter
 * than minDuration) or completion. A generation counter lets a newer start retire an older timer
 * loop.
 */
package com.sq.record;

import com.sq.utils.UIHandler;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.RecorderManager;
import com.quavovo.hsing.views.RCToast;
import com.yinlang.app.R;

public class RecordControl {

    protected int elapsedTime;
    private int maxDuration = 60000; // 最长录制1分钟
    private int minDuration = 4000; // 最短录制4秒

    private volatile int state = STATE_IDLE;
    private volatile int generation;
    private ControlListener listener;

    private static final int STATE_IDLE = 0; // 初始化/录制取消
    private static final int STATE_START = 1; // 开始录制
    private static final int STATE_COMPLETE = 2; // 录制完成

    /**
     * Listener callbacks here run on the pool thread, and only the toast is posted to the UI
     * thread.
     */
    private void startTimer() {
        final int gen = generation;
        ThreadPool.getInstance().executeLong(new Runnable() {
            @Override
            public void run() {
                while (state == STATE_START) {
                    if (listener != null){
                        listener.onProgress(elapsedTime);
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // A later start owns the timer now; this loop ends silently.
                    if (gen != generation) {
                        return;
                    }
                    elapsedTime += 50;
                    // A maxDuration of 0 or less never auto-stops. At 60000 ms, completion comes
                    // after 1200 ticks.
                    if (maxDuration > 0 && elapsedTime >= maxDuration) {
                        state = STATE_COMPLETE;
                    }
                }
                // 无论如何要先停止录音
                RecorderManager.getInstance().stopRecording();
                // 小于最小录制时间
                if (elapsedTime < minDuration && state == STATE_COMPLETE) {
                    reset();
                    if (listener != null) {
                        listener.onRecordCancelled();
                    }
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            RCToast.show(HSingApplication.getInstance(), HSingApplication.getResString(R.string.record_short_time));
                        }
                    });
                } else if (listener != null && state == STATE_COMPLETE) {
                    listener.onProgress(elapsedTime); // 回调最终进度
                    listener.onRecordComplete();
                }
            }
        });
    }

    private void startRecording(int duration, int startDuration, String filename) {
        // A start while one is already recording resets and reports a cancel only when a listener
        // is set. Without one, the state is left unchanged.
        if (state == STATE_START){
            if (listener != null){
                reset();
                listener.onRecordCancelled();
            }
            return;
        }
        if (!RecorderManager.getInstance().startRecording(filename)) {
            if (listener != null) {
                reset();
                listener.onRecordCancelled();
            }
            return;
        }
        maxDuration = duration;
        minDuration = startDuration;
        // Bumping generation before STATE_START makes any earlier loop still sleeping return
        // without touching elapsedTime.
        generation++;
        elapsedTime = 0;
        state = STATE_START;
        if (listener != null) {
            listener.onRecordStart();
        }
        startTimer();
    }

    public void reset(){
        state = STATE_IDLE;
        elapsedTime = 0;
    }

    /**
     * The timer sees this after its current sleep, so up to about 50 ms later. Calling it while
     * idle does not block a later start, because only STATE_START rejects one.
     */
    public synchronized void requestStop() {
        state = STATE_COMPLETE;
    }

    public void setListener(ControlListener listener) {
        this.listener = listener;
    }

    public synchronized void start(int duration, int startDuration, String filename) {
        startRecording(duration, startDuration, filename);
    }

    public interface ControlListener {
        void onRecordStart();

        void onRecordCancelled();

        void onProgress(int progress);

        void onRecordComplete();
    }

    public int getElapsedTime() {
        return elapsedTime;
    }

    public synchronized int getState() {
        return state;
    }
}
