/*
 * Handles the ignore button of an update dialog. A forcible update quits the app. Otherwise, if
 * the last check got fresh server data, the latest version code is saved as ignored so the prompt
 * skips it.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

class IgnoreClickListener implements GTDialogInterface.OnClickListener {
    UpdateUtil owner;
    @Override
    public void onClick(RcDialog dialog, int which) {
        dialog.dismiss();
        owner.clickResult = -1;
        if (owner.forcible) {
            // force user to install a new version application
            LoginLogoutUtil.quitApp();
        } else {
            // updateChecked is false when the info came from the saved copy, so only a fresh check
            // can set the ignored version.
            if (owner.updateChecked) {
                PublicSPUtil.getInstance().setIgnoreUpdateVersion(owner.latestVersionCode);
            }
        }
    }
}
