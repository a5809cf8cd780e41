/*
 * Dialog button listener that acts only when enabled is true. If the network is up, it passes the
 * presenter's userRole to KRoomJNI.setRole; otherwise it shows a no-network toast. The dialog is
 * cancelled in every case.
 */
package com.km.kroom;

import JNI.pack.KRoomJNI;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcDialog;
import com.yinlang.app.R;

class KRoomPresenter$17 implements GTDialogInterface.OnClickListener {
    boolean enabled;
    KRoomPresenter presenter;

    @Override
    public void onClick(RcDialog dialog, int which) {
        if (enabled) {
            if (NetUtil.isNetworkConnected()) {
                KRoomJNI.setRole(presenter.userRole, 3000);
            } else {
                RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
            }
        }
        dialog.cancel();
    }
}
