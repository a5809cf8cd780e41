package com.quavovo.hsing.views;

import android.app.Dialog;
import android.content.Context;

/**
 * Common base of the app's dialogs. Without a theme the platform default dialog theme is used.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
