package com.quavovo.hsing.views.popwindow;

import android.app.Activity;
import android.widget.PopupWindow;

/**
 * The share sheet of a song: the song channels (type 1), no title.
 */
public class ShareSongPopupWindow extends SharePopupWindow {

    public ShareSongPopupWindow(Activity activity, PopupWindow.OnDismissListener dismissListener) {
        super(activity, dismissListener, null, 1);
    }
}
