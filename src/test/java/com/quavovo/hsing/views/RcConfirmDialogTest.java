package com.quavovo.hsing.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import com.yinlang.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A confirm dialog hands each tap to that button's listener, then closes unless told to stay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RcConfirmDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private int which;

    @Test
    public void confirmAndCancelReachTheirListeners() {
        RcConfirmDialog dialog = new RcConfirmDialog(activity);
        dialog.setMessage("leave?");
        dialog.setPositiveButton("ok", (d, w) -> which = w);
        dialog.setNegativeButton("no", (d, w) -> which = w);
        dialog.show();
        dialog.findViewById(R.id.rc_dialog_positive).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, which);
        assertFalse(dialog.isShowing());

        dialog.show();
        dialog.findViewById(R.id.rc_dialog_negative).performClick();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, which);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutAutoDismissTheDialogStaysOpen() {
        RcConfirmDialog dialog = new RcConfirmDialog(activity);
        dialog.setAutoDismiss(false);
        dialog.setPositiveButton("settings", (d, w) -> which = w);
        dialog.show();
        dialog.findViewById(R.id.rc_dialog_positive).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, which);
        assertTrue(dialog.isShowing());
    }
}
