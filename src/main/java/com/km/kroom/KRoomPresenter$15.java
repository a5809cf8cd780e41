/*
 * Dialog button listener that cancels the dialog, then calls onGameRuleAccepted on the presenter's
 * callback when one is set.
 */
package com.km.kroom;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

class KRoomPresenter$15 implements GTDialogInterface.OnClickListener {
    KRoomPresenter presenter;

    @Override
    public void onClick(RcDialog dialog, int which) {
        dialog.cancel();
        if (presenter.callback != null) presenter.callback.onGameRuleAccepted();
    }
}
