/*
 * Dialog button listener whose only action is cancelling the dialog it belongs to.
 */
package com.km.kroom;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

class KRoomPresenter$11 implements GTDialogInterface.OnClickListener {
    @Override
    public void onClick(RcDialog dialog, int which) {
        dialog.cancel();
    }
}
