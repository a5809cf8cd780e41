/*
 * Shows and hides the soft keyboard through the input method service taken from the application
 * instance, and can defer the show by posting it to the view's message queue.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quavovo.hsing.HSingApplication;

public class InputMethodUtils {

    public static boolean hideKeyboard(View container) {
        if (container == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) HSingApplication.getInstance().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Only the window token is used, so any view attached to the window works; this returns
        // false when nothing was hidden.
        return imm.hideSoftInputFromWindow(container.getWindowToken(), 0);
    }

    public static void showKeyboard(View view) {
        if (view == null)
            return;
        
        // The view must hold focus for showSoftInput to act on it, so focus is forced first.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        InputMethodManager inputManager = (InputMethodManager) HSingApplication.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Use default time interval 350ms
     */
    public static void showKeyboardDelayed(final View view) {
        showKeyboardAfterDelay(view, 350); 
    }

    public static void showKeyboardAfterDelay(final View view, int millis) {
        // Unlike showKeyboard, this does not check for a null view; the runnable runs on the
        // view's thread after the given milliseconds.
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                view.requestFocus();
                InputMethodUtils.showKeyboard(view);
            }
        }, millis);
    }

}
