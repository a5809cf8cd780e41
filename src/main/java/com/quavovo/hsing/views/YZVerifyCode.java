package com.quavovo.hsing.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * The "send code" button of the SMS forms. After a code is sent it stays disabled for a minute,
 * showing the seconds left, then shows its own text again.
 */
public class YZVerifyCode extends AppCompatTextView {
    private CountDownTimer timer;
    private CharSequence label;

    public YZVerifyCode(Context context) {
        super(context);
    }

    public YZVerifyCode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountdown() {
        if (timer != null) {
            return;
        }
        label = getText();
        setEnabled(false);
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(String.format(Locale.US, "%ds", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                timer = null;
                setText(label);
                setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            setText(label);
            setEnabled(true);
        }
        super.onDetachedFromWindow();
    }
}
