package com.quavovo.hsing.views;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Base of the dialogs that lay out their own window in onCreate, on top of an AlertDialog.
 */
public class BaseAlertDialog extends AlertDialog {

    protected BaseAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
