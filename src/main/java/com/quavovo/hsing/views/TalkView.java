/*
 * Voice message panel that starts a new recording each time it becomes visible and stops it when
 * hidden. The record button reports through onRecordError, and each code is sent to a handler.
 * Code 0 sets minTimeReached if at least 1000 ms were recorded, and any other value is taken as
 * elapsed milliseconds, which updates recordTime and a countdown hint. setCancelHint switches
 * between the cancel and recording views, and canSend and getRecordTime expose the result to the
 * caller.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.interfaces.OnRecordBtCallback;
import com.quavovo.hsing.utils.ColorUtil;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

public class TalkView extends RelativeLayout implements OnRecordBtCallback {
    private SeatSpeakView speakView;
    private RecordButtonView recordButton;
    private TextView hintView;
    private String savePath;
    private int recordTime;
    private ImageView cancelIcon;
    private boolean cancelled;
    private boolean minTimeReached;
    /**
     * Bound to the thread that builds the view, so codes from onRecordError are handled there
     * whatever thread reports them.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (recordTime >= 1000) {
                    minTimeReached = true;
                }
                if (speakView.getVisibility() == View.VISIBLE) {
                    hintView.setText(HSingApplication.getResString(R.string.finish_record_hint));
                }
            } else {
                int leftTime;
                if (speakView.getVisibility() == View.VISIBLE) {
                    // Counts down from 60000 ms with integer division: what = 52500 gives leftTime
                    // 7. The coloured countdown appears once leftTime falls to 10.
                    leftTime = (60000 - msg.what) / 1000;
                    if (leftTime <= 10) {
                        String hint = String.format(HSingApplication.getResString(R.string.can_speak_d), leftTime);
                        // Colours only the first occurrence of the number in the formatted hint.
                        int start = hint.indexOf("" + leftTime);
                        int end = start + ("" + leftTime).length();
                        CharSequence newText = ColorUtil.colorRange(start, end, hint, getResources().getColor(R.color.bottle_card_time_color));
                        hintView.setText(newText);
                    }
                }
                // Updated even while the cancel views hide speakView, so the length keeps counting
                // during a pending cancel.
                recordTime = msg.what;
            }
        }
    };

    public TalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onRecordError(int code) {
        handler.sendEmptyMessage(code);
    }

    @Override
    public void onRecordStart() {

    }

    @Override
    public void onRecordStop() {

    }

    /**
     * @return 录音长度 单位为秒
     */
    public int getRecordTime() {
        // Truncated to whole seconds: 2999 ms reports 2.
        return recordTime / 1000;
    }

    public String getSavePath() {
        return savePath;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hintView = findViewById(R.id.chat_talkview_title);
        speakView = findViewById(R.id.chat_talkview_ani);
        recordButton = findViewById(R.id.chat_talkview_record);

        speakView.setImage(R.drawable.record_wave, ViewUtil.dpToPxApp(133.3f), ViewUtil.dpToPxApp(133.3f));
        speakView.setInfo(62.0f);

        recordButton.setImage(R.drawable.chat_talkview_ic, ViewUtil.dpToPxApp(24), ViewUtil.dpToPxApp(24));
        recordButton.setOnCallback(this);
        recordButton.setRecordConfig(2, 60000, 255, 2, R.color.light_color);
        cancelIcon = findViewById(R.id.chat_talkview_cancel_ic);
    }

    public void setCancelHint(boolean show) {
        // Stored so that canSend refuses the recording while the cancel hint is showing.
        cancelled = show;
        if (show) {
            String hint = HSingApplication.getResString(R.string.cancel_send2);
            int length = hint.length();
            // A prefix as long as the whole string colours the entire hint.
            CharSequence newText = ColorUtil.colorPrefix(length, hint, getResources().getColor(R.color.cancel_hint_color));
            hintView.setText(newText);
            cancelIcon.setVisibility(VISIBLE);

            speakView.stop();
            recordButton.setVisibility(GONE);
            speakView.setVisibility(GONE);
        } else {
            // Which hint returns depends on whether code 0 arrived after at least one second of
            // recording.
            if (minTimeReached) {
                hintView.setText(HSingApplication.getResString(R.string.finish_record_hint));
            } else {
                hintView.setText(HSingApplication.getResString(R.string.cancel_send1));
            }
            cancelIcon.setVisibility(GONE);

            speakView.start();
            speakView.setVisibility(VISIBLE);
            recordButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            // Each showing gets a new file path from the current time; the views used below must
            // already be bound by onFinishInflate.
            savePath = FileUtil.getRecordDir() + System.currentTimeMillis();

            cancelled = false;
            minTimeReached = false;
            recordTime = 0;
            hintView.setText(HSingApplication.getResString(R.string.cancel_send1));
            cancelIcon.setVisibility(GONE);

            speakView.start();
            speakView.setVisibility(VISIBLE);
            recordButton.setVisibility(VISIBLE);
            recordButton.startRecord(savePath);
        } else {
            speakView.stop();
            recordButton.stopRecord();
        }
    }


    /**
     * Requires at least 1000 ms reported and no active cancel.
     */
    public boolean canSend() {
        return recordTime >= 1000 && !cancelled;
    }
}
