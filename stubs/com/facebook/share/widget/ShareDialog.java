// Stand-in for the Facebook SDK's ShareDialog: shares a link or photos; the share completes.
package com.facebook.share.widget;

import android.app.Activity;

public class ShareDialog extends ShareDialogBase {
    public ShareDialog(Activity activity) {
        super(activity);
    }
}
