package com.quavovo.hsing.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.yinlang.app.R;

/**
 * The app's one busy indicator: a spinner with an optional message. Only one is shown at a time;
 * show replaces the one still open, and dismissProgress closes it from anywhere.
 */
public class RcProgressDialog extends BaseDialog {
    private static RcProgressDialog current;

    private TextView messageView;

    private RcProgressDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_rc_progress);
        messageView = findViewById(R.id.rc_progress_message);
    }

    public static RcProgressDialog show(Context context) {
        return show(context, null, true);
    }

    public static RcProgressDialog show(Context context, int messageId) {
        return show(context, HSingApplication.getResString(messageId), true);
    }

    public static RcProgressDialog show(Context context, int messageId, boolean cancelable) {
        return show(context, HSingApplication.getResString(messageId), cancelable);
    }

    /**
     * Back closes the dialog only when cancelable; a tap outside never does.
     */
    public static RcProgressDialog show(Context context, String message, boolean cancelable) {
        dismissProgress();
        current = new RcProgressDialog(context);
        if (!TextUtils.isEmpty(message)) {
            current.messageView.setText(message);
            current.messageView.setVisibility(View.VISIBLE);
        }
        current.setCancelable(cancelable);
        current.setCanceledOnTouchOutside(false);
        // A finishing screen cannot host a window any more.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            current.show();
        }
        return current;
    }

    public static void dismissProgress() {
        if (current != null) {
            if (current.isShowing()) {
                current.dismiss();
            }
            current = null;
        }
    }
}
