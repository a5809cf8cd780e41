/*
 * Dialog click handler that dismisses the dialog and then posts event 6602 with a false payload on
 * the app EventBus.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.views.RcDialog;

class BasicFragmentCancelClickListener implements GTDialogInterface.OnClickListener {

    @Override
    public void onClick(RcDialog dialog, int which) {
        dialog.dismiss();

        EventBus.Event event = new EventBus.Event(6602);
        event.payload = false;
        EventBus.getInstance().post(event);
    }
}
