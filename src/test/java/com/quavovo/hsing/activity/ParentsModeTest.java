/*
 * Drives parents mode under Robolectric, starting from a logged-in account. setUp registers and
 * logs in an account, clicks clicke1 on the account safety screen, and builds ParentsModeActivity
 * from the intent that click started. Both tests reuse the controller kept in parents.
 * passwordScreen follows the open button to the password screen, enter fills both password fields
 * and confirms, and openButton reads the button label, which is how the tests tell whether the
 * mode is on or off. One test sets a password and then turns the mode off, first with a wrong
 * entry and then with the right one. The other feeds in rejected passwords and checks that the
 * mode stays off.
 */
package com.quavovo.hsing.activity;

import static com.quavovo.hsing.activity.AccountLoginActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ucloud.YZTeenUtil;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.YZUnderageModeDialog;
import com.yinlang.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import JNI.pack.ProtoInterface;
import standin.api.ApiServerRule;

/** Parents mode from the account safety screen: set a password of up to four digits, then turn it off with it. */
@RunWith(RobolectricTestRunner.class)
public class ParentsModeTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Kept as a controller rather than an activity so the first test can pause and resume the
     * screen after the password is set.
     */
    private ActivityController<ParentsModeActivity> parents;

    @Before
    public void setUp() {
        HSingApplication.initOnStart();
        AccountLoginActivityTest.freshProcess();
        ProtoInterface.getInstance().startThreads();
        int uid = api.store().register("86-13800000000", "pw");
        // Logs in through LoginLogoutUtil with the number and password registered on the line
        // above. The call returns before the login completes, so the await below is needed.
        com.quavovo.hsing.utils.LoginLogoutUtil.loginWithAccount(null, null, 1, "86-13800000000", "pw");
        // Waits until the application holds the new uid, so the safety screen opens for a
        // logged-in user.
        await(() -> HSingApplication.getInstance().getUid() == uid);
        AccountSafetyActivity safety = Robolectric.buildActivity(AccountSafetyActivity.class).setup().get();
        safety.findViewById(R.id.clicke1).performClick();
        // getNextStartedActivity removes the intent it returns, so later reads on the safety
        // screen will not see this start again.
        Intent next = shadowOf(safety).getNextStartedActivity();
        parents = Robolectric.buildActivity(ParentsModeActivity.class, next).setup();
    }

    @After
    public void tearDown() {
        // dismissProgress is called statically, so a progress dialog left open by one test is
        // closed before the next test starts.
        RcProgressDialog.dismissProgress();
    }

    private UnderageModelPwdActivity passwordScreen() {
        parents.get().findViewById(R.id.open_btn).performClick();
        Intent next = shadowOf(parents.get()).getNextStartedActivity();
        // With the mode off, the open button starts UnderageModelPwdActivity. Once a password is
        // set, the same button opens a dialog instead (see the first test).
        assertEquals(UnderageModelPwdActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(UnderageModelPwdActivity.class, next).setup().get();
    }

    private static void enter(UnderageModelPwdActivity screen, String pwd, String again) {
        ((EditText) screen.findViewById(R.id.pwd)).setText(pwd);
        ((EditText) screen.findViewById(R.id.old_pwd)).setText(again);
        // On this screen old_pwd holds the repeated entry, so the tests pass the first and second
        // entries in that order.
        screen.findViewById(R.id.ok_btn).performClick();
    }

    private String openButton() {
        return ((Button) parents.get().findViewById(R.id.open_btn)).getText().toString();
    }

    @Test
    public void setPasswordThenTurnOffWithIt() {
        UnderageModelPwdActivity screen = passwordScreen();
        enter(screen, "1234", "1234");
        // A finishing screen is the sign that both entries were accepted.
        assertTrue(screen.isFinishing());
        // The pause and resume cycle makes the label below be read after ParentsModeActivity has
        // run onResume again.
        parents.pause().resume();
        assertEquals(HSingApplication.getResString(R.string.close_Parental_monitoring), openButton());

        // With the mode on, the button shows a YZUnderageModeDialog in place of starting a screen.
        parents.get().findViewById(R.id.open_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof YZUnderageModeDialog);
        ((EditText) dialog.findViewById(R.id.pwd)).setText("4321");
        dialog.findViewById(R.id.ok_btn).performClick();
        // The wrong code "4321" only shows the error toast and leaves the dialog in place, so the
        // same dialog takes the second try.
        assertEquals(HSingApplication.getResString(R.string.verify_passwor_error), ShadowToast.getTextOfLatestToast());
        assertTrue(YZTeenUtil.isUnderageModeEnabled(parents.get()));
        ((EditText) dialog.findViewById(R.id.pwd)).setText("1234");
        dialog.findViewById(R.id.ok_btn).performClick();
        // The right code, "1234", turns the mode off, and the label returns to the open text.
        assertFalse(YZTeenUtil.isUnderageModeEnabled(parents.get()));
        assertEquals(HSingApplication.getResString(R.string.open_Parental_monitoring), openButton());
    }

    @Test
    public void passwordMustBeSameFourDigitsAtMost() {
        UnderageModelPwdActivity screen = passwordScreen();
        // A letter inside the entry is refused with the digits-only message, even though both
        // entries match.
        enter(screen, "12a4", "12a4");
        assertEquals(HSingApplication.getResString(R.string.please_input_pwd_num), ShadowToast.getTextOfLatestToast());
        // Two different four-digit entries are refused with please_input_pwd_old_two.
        enter(screen, "1234", "1235");
        assertEquals(HSingApplication.getResString(R.string.please_input_pwd_old_two), ShadowToast.getTextOfLatestToast());
        // Clearing the toasts means the next assertion can only pass on a toast shown by the
        // five-digit entry.
        ShadowToast.reset();
        // Five digits get the same message as a letter, so four digits is the most this screen
        // accepts.
        enter(screen, "12345", "12345");
        assertEquals(HSingApplication.getResString(R.string.please_input_pwd_num), ShadowToast.getTextOfLatestToast());
        // For the empty entry no toast is checked. The test only checks that the screen stays open
        // and the mode is still off.
        enter(screen, "", "");
        assertFalse(screen.isFinishing());
        assertFalse(YZTeenUtil.isUnderageModeEnabled(screen));
    }
}
