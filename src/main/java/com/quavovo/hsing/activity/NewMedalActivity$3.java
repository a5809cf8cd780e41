package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

class NewMedalActivity$3 implements GTDialogInterface.OnClickListener {
    /**
     * Whichever button is pressed, the dialog is only cancelled.
     */
    @Override
    public void onClick(RcDialog dialog, int which) {
        dialog.cancel();
    }
}
