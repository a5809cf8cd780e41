/*
 * A dialog that shows a message above a horizontal progress bar. The caller moves the bar through
 * getProgressBar.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yinlang.app.R;

/**
 * A dialog with a horizontal progress bar under a message, for downloads.
 */
public class RcProgressBarDialog extends BaseDialog {
    private ProgressBar progressBar;
    private TextView messageView;

    public RcProgressBarDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_rc_progress_bar);
        progressBar = findViewById(R.id.rc_progress_bar);
        messageView = findViewById(R.id.rc_progress_message);
        // A tap outside does not close it; only the default back handling does.
        setCanceledOnTouchOutside(false);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
