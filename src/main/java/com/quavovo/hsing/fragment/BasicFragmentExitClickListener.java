/*
 * Dialog button handler that always dismisses the dialog and, only while
 * HSingApplication.shouldExitOnCancel is set, also posts event 6605 on the EventBus, matching the
 * cancel listener.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.views.RcDialog;

class BasicFragmentExitClickListener implements GTDialogInterface.OnClickListener {

    @Override
    public void onClick(RcDialog dialog, int which) {
        dialog.dismiss();

        if (HSingApplication.shouldExitOnCancel) {
            com.quavovo.hsing.event.EventBus.getInstance().post(new EventBus.Event(6605));
        }
    }
}
