package com.quavovo.hsing.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * Dialog fragment docked to the bottom of the screen at full width. The back key closes it only
 * where isCancelableOnBack says so; an input dialog resizes above the soft keyboard.
 */
public class BaseBottomDialogFrament extends BaseDialogFragment {

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        if (isInputDialog()) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Returning true swallows the back key, so the dialog stays.
                return keyCode == KeyEvent.KEYCODE_BACK && !isCancelableOnBack();
            }
        });
        return dialog;
    }

    public boolean isCancelableOnBack() {
        return false;
    }

    public boolean isInputDialog() {
        return false;
    }
}
