// Stand-in for the Facebook SDK's MessageDialog: shares to Messenger; the share completes.
package com.facebook.share.widget;

import android.app.Activity;

public class MessageDialog extends ShareDialogBase {
    public MessageDialog(Activity activity) {
        super(activity);
    }
}
