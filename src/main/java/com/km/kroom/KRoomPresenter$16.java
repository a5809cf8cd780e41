/*
 * Dialog button listener that only cancels the dialog passed to onClick.
 */
package com.km.kroom;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

class KRoomPresenter$16 implements GTDialogInterface.OnClickListener {
    @Override
    public void onClick(RcDialog dialog, int which) {
        dialog.cancel();
    }
}
