/*
 * Dialog cancel handler that posts event 6605 on the EventBus only while
 * HSingApplication.shouldExitOnCancel is set; otherwise cancelling does nothing more.
 */
package com.quavovo.hsing.fragment;

import android.content.DialogInterface;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;

class BasicFragmentCancelListener implements DialogInterface.OnCancelListener {

    @Override
    public void onCancel(DialogInterface dialog) {
        if (HSingApplication.shouldExitOnCancel) {
            com.quavovo.hsing.event.EventBus.getInstance().post(new EventBus.Event(6605));
        }
    }
}
