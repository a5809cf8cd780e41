/*
 * Dialog button listener that cancels the dialog it belongs to and nothing else.
 */
package com.km.kroom;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

class KRoomPresenter$6 implements GTDialogInterface.OnClickListener {
    @Override
    public void onClick(RcDialog dialog, int which) {
        dialog.cancel();
    }
}
