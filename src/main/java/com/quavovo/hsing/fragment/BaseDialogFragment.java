/*
 * Base for dialog fragments that shows them as a borderless, transparent window 80% of the screen
 * wide, and keeps dismiss and show from crashing when the fragment state does not allow them.
 * Subclasses can switch to a full-screen panel theme by overriding useFullScreenTheme.
 */
package com.quavovo.hsing.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ViewUtil;

public class BaseDialogFragment extends DialogFragment {

    @Override
    public void dismiss() {
        // If the normal dismiss throws, such as after state is saved, it falls back to
        // dismissAllowingStateLoss, whose own failures are only printed.
        try {
            super.dismiss();
        } catch (Exception e) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {

        int theme = 0;
        if (useFullScreenTheme()) {
            theme = android.R.style.Theme_Panel;
        }

        // setStyle must run before super.onCreateDialog, which builds the dialog from the theme
        // set here; a theme of 0 keeps the default.
        setStyle(DialogFragment.STYLE_NORMAL, theme);

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        final View root = window.getDecorView();
        root.setPadding(0, 0, 0, 0);
        // dialog takes 80% of the screen width
        final WindowManager.LayoutParams wlp = window.getAttributes();
        double dScreenwidth = ViewUtil.getScreenWidth();
        // For example, a 1080-pixel-wide screen gives a width of 864; the decor padding is cleared
        // above so the content uses all of it.
        wlp.width = (int) (dScreenwidth * 0.8);
        window.setAttributes(wlp);
        window.getDecorView().setFocusable(true);


        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // An already added instance is removed first so it can be shown again; exceptions are
            // printed instead of thrown.
            if (isAdded()) {
                manager.beginTransaction().remove(this).commit();
            }

            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        try {
            if (isAdded()) {
                transaction.remove(this);
            }

            return super.show(transaction, tag);
        } catch (Exception e) {
        }

        // Returned only when showing failed; that exception is swallowed without logging.
        return 0;
    }

    public boolean useFullScreenTheme() {
        return false;
    }


    protected String getStringRes(int id) {
        return HSingApplication.getResString(id);
    }

}
