/*
 * Builds a confirm dialog with two buttons whose clicks are passed on to a presenter callback. The
 * message and the negative button label come from the arguments bundle that newInstance writes,
 * while the positive label is a fixed resource string. Both show overrides catch and discard any
 * exception thrown while showing.
 */
package com.km.kroom.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.km.kroom.KRoomPresenter;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.yinlang.app.R;

public class ReConnectDialog extends DialogFragment {

    /**
     * Held only in memory and not in the arguments, so a recreated fragment has no callback and
     * its buttons only close the dialog.
     */
    KRoomPresenter.IKRoomPresenterCallback callback;

    public static ReConnectDialog newInstance(String tip, String back, KRoomPresenter.IKRoomPresenterCallback callback) {
        Bundle args = new Bundle();
        args.putString("tipText", tip);
        args.putString("backText", back);
        ReConnectDialog fragment = new ReConnectDialog();
        fragment.callback = callback;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Stays 0 when the show call throws, so callers get 0 instead of an exception.
        int id = 0;
        try {
            id = super.show(transaction, tag);
        } catch (Exception e) {
        }
        return id;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        RcConfirmDialog dialog = new RcConfirmDialog(getActivity());
        dialog.setMessageGravity(17);
        dialog.getWindow().setType(99);
        // With both flags set, neither the back key nor a tap outside closes the dialog; only the
        // two buttons do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setPositiveButton(HSingApplication.getResString(R.string.kroom_reconnect), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                // The positive button, labeled from kroom_reconnect, cancels the dialog first and
                // then calls onLeaveRequest.
                dialog.cancel();
                if (callback != null) {
                    callback.onLeaveRequest();
                }
            }
        });

        String tipText = "";
        String backText = "";

        // Without arguments both texts stay empty, so the message and the negative label show
        // nothing.
        if (getArguments() != null) {
            tipText = getArguments().getString("tipText");
            backText = getArguments().getString("backText");
        }

        dialog.setMessage(tipText);

        dialog.setNegativeButton(backText, new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.cancel();
                if (callback != null) {
                    callback.onExitConfirmed();
                }
            }
        });

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
        }
    }

}
