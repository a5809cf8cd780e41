/*
 * Dialog button listener that does nothing beyond cancelling the dialog it was clicked on.
 */
package com.km.kroom;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

class KRoomPresenter$14 implements GTDialogInterface.OnClickListener {
    @Override
    public void onClick(RcDialog dialog, int which) {
        dialog.cancel();

    }
}
