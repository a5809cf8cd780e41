package com.quavovo.hsing.views;

import android.content.Context;
import android.content.DialogInterface;

import com.quavovo.hsing.dialog.GTDialogInterface;

/**
 * Base of the app's button dialogs. A button tap hands the dialog and the button
 * (DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE) to that button's listener, then closes the
 * dialog unless auto-dismiss was turned off.
 */
public class RcDialog extends BaseDialog {
    private boolean autoDismiss = true;

    public RcDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * With auto-dismiss off the dialog stays open after a tap, and the listener closes it.
     */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    protected void performClick(GTDialogInterface.OnClickListener listener, int which) {
        if (listener != null) {
            listener.onClick(this, which);
        }
        if (autoDismiss && isShowing()) {
            dismiss();
        }
    }

    static final int BUTTON_POSITIVE = DialogInterface.BUTTON_POSITIVE;
    static final int BUTTON_NEGATIVE = DialogInterface.BUTTON_NEGATIVE;
}
