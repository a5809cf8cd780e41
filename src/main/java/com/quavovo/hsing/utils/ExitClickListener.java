/*
 * Handles the exit button of an update dialog: it closes the dialog, resets the owner's
 * clickResult, and quits the app when the update is forcible.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

class ExitClickListener implements GTDialogInterface.OnClickListener {
    UpdateUtil owner;
    @Override
    public void onClick(RcDialog dialog, int which) {
        dialog.dismiss();
        owner.clickResult = -1;
        if (owner.forcible) {
            LoginLogoutUtil.quitApp();
        }
    }
}
