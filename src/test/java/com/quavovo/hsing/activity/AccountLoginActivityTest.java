/*
 * Robolectric tests drive the phone-number login screen against the server that the rule provides.
 * setUp clears process-wide statics, starts the protocol threads, sets country code 86, registers
 * one number with its SHA-1-encrypted password and builds the screen. Each test types a number and
 * clicks next, waits for the password row or a started screen, then types a password and clicks
 * login. Replies arrive from other threads, so await polls a condition while idling the main
 * looper. Other test classes reuse await and freshProcess.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.mvp.CountryCodeAct;
import com.quavovo.hsing.encrypt.GameTalkEncrypt;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import JNI.pack.ProtoInterface;
import standin.api.ApiServerRule;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginActivityTest {

    /**
     * store().register returns the uid that a successful login must end with, as the first test
     * checks against uid.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule();

    private AccountLoginActivity activity;
    private int uid;

    @Before
    public void setUp() {
        // freshProcess runs after application start-up, so whatever start-up put in those statics
        // is cleared before the test uses them.
        HSingApplication.initOnStart();
        freshProcess();
        ProtoInterface.getInstance().startThreads();
        // Code 86 matches the "86-" prefix of the registered number, so typing the bare digits
        // identifies that account.
        PublicSPUtil.getInstance().setCountryCode(86);
        // The server keeps the app's SHA-1 encryption of "secret", so login("secret") succeeds
        // only if the screen encrypts the typed text the same way.
        uid = api.store().register("86-13800000000", GameTalkEncrypt.encrypt("secret", "SHA-1"));
        // The screen is built last so that anything it reads on creation already holds the values
        // set above.
        activity = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // A progress dialog left showing would be what the next test's ShadowDialog checks find,
        // so it is closed after every test.
        RcProgressDialog.dismissProgress();
    }

    /** As a fresh process: no uid, no WeChat/QQ sign-in, and the preferences, databases and main-thread handler of this test's application. */
    public static void freshProcess() {
        // uid 0 is the logged-out value, which the wrong-password test also asserts after five
        // failures.
        HSingApplication.uid = 0;
        Constants.defaultTextL = "";
        Constants.defaultTextM = "";
        // Each private static field is nulled by reflection, and the field names must match
        // exactly or ReflectionHelpers throws.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.quavovo.hsing.utils.LoginedSPUtil.class, "instance2", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.quavovo.hsing.utils.PublicSPUtil.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.quavovo.hsing.db.UDateDbHelperManager.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.quavovo.hsing.db.UnderageModeDbHelper.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.quavovo.hsing.db.YZLoginDdHelper.class, "instance", null);
        // The handler is rebound to this test's main looper, so anything posted to it runs when
        // await idles that looper.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.quavovo.hsing.utils.net.HttpsUtils.class, "mainHandler", new android.os.Handler(Looper.getMainLooper()));
    }

    public static void await(BooleanSupplier done) {
        // The ten-second deadline makes a condition that never holds fail with "timed out" instead
        // of hanging the run.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Idling runs the tasks queued on the main looper, where background results are
            // delivered. The 20 ms sleep gives the other threads time before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Clicking next starts the server lookup of the number. Callers then wait for either the
     * password row or a started registration page.
     */
    private void enterNumber(String number) {
        ((EditText) activity.findViewById(R.id.activity_account_login_phone_number)).setText(number);
        activity.findViewById(R.id.tv_next).performClick();
    }

    /**
     * This is only meaningful once the password row is visible, which every caller awaits first.
     */
    private void login(String password) {
        ((EditText) activity.findViewById(R.id.activity_account_login_password)).setText(password);
        activity.findViewById(R.id.activity_account_login_btn_login).performClick();
    }

    @Test
    public void registeredNumberAndPasswordLogIn() {
        enterNumber("13800000000");
        View passwordLayout = activity.findViewById(R.id.ll_password);
        // The row appears only after the lookup replies, so typing the password before this await
        // would race it.
        await(() -> passwordLayout.getVisibility() == View.VISIBLE);
        login("secret");
        await(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        String screen = next.getComponent().getClassName();
        // Either screen counts as a successful login. The assertion message is the class that was
        // actually started.
        assertTrue(screen, screen.equals(MainActivity.class.getName()) || screen.equals(SetBriefInfoActivity.class.getName()));
        assertEquals(uid, HSingApplication.getInstance().getUid());
    }

    /** The saved account fills in its number and a stand-in password; retyping the number still logs in with the saved password. */
    @Test
    public void savedAccountLogsInAfterTheNumberIsRetyped() {
        com.quavovo.hsing.model.GTAccount saved = new com.quavovo.hsing.model.GTAccount();
        saved.id = uid;
        saved.number = "+86-13800000000";
        saved.password = GameTalkEncrypt.encrypt("secret", "SHA-1");
        saved.loginTimestamp = System.currentTimeMillis();
        // loginType 1 is also the value the earnings test passes when it logs in by phone.
        saved.loginType = 1;
        // The account is saved before the screen is rebuilt, so the new screen can prefill it. The
        // screen from setUp is simply replaced.
        new com.quavovo.hsing.utils.AccountManager(HSingApplication.getInstance()).saveAccount(saved);
        activity = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        enterNumber("13800000000");
        await(() -> activity.findViewById(R.id.ll_password).getVisibility() == View.VISIBLE);
        // No password is typed, so a successful login proves the saved hash was used.
        activity.findViewById(R.id.activity_account_login_btn_login).performClick();
        await(() -> activity.isFinishing());
        assertEquals(uid, HSingApplication.getInstance().getUid());
    }

    @Test
    public void wrongPasswordShowsErrorAndFifthOffersReset() {
        enterNumber("13800000000");
        await(() -> activity.findViewById(R.id.ll_password).getVisibility() == View.VISIBLE);
        // refused is the toast text a wrong password must produce.
        String refused = HSingApplication.getResString(R.string.password_error_401_and_404);
        // Attempts 1 to 4 must each show refused. The toasts are reset first so the await cannot
        // match a toast from the previous attempt.
        for (int i = 1; i < 5; i++) {
            ShadowToast.reset();
            login("wrong" + i);
            await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        }
        ShadowToast.reset();
        login("wrong5");
        // The fifth try must end in a showing dialog that is not the progress dialog. The progress
        // dialog is excluded because it also shows during the request.
        await(() -> !(ShadowDialog.getLatestDialog() instanceof RcProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        // The fifth refusal shows either no toast or a toast other than the plain error.
        assertTrue(ShadowToast.shownToastCount() == 0 || !refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, HSingApplication.getInstance().getUid());
    }

    @Test
    public void unregisteredNumberOpensRegistrationPage() {
        enterNumber("13900000000");
        // An unregistered number starts a page for a result instead of revealing the password row.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent web = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BaseWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("base_webview_url").startsWith(Constants.smsKitUrl));
        // Only the start and the end of the url are pinned; what lies between them is not checked.
        assertTrue(web.getStringExtra("base_webview_url").endsWith("&mobile=13900000000"));
    }

    @Test
    public void emptyPasswordKeepsLoginDisabled() {
        enterNumber("13800000000");
        await(() -> activity.findViewById(R.id.ll_password).getVisibility() == View.VISIBLE);
        ((EditText) activity.findViewById(R.id.activity_account_login_password)).setText("");
        // This is checked right after setText with no await, so the button state must follow the
        // text synchronously.
        assertTrue(!activity.findViewById(R.id.activity_account_login_btn_login).isEnabled());
    }

    @Test
    public void countryRowPicksCountryCode() {
        activity.findViewById(R.id.country_and_zone_rlayout).performClick();
        // No await is needed here because the row starts the picker for a result as soon as it is
        // clicked.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CountryCodeAct.class.getName(), pick.getComponent().getClassName());
        // The picker is built from the captured intent so its result can be delivered back against
        // that same request.
        CountryCodeAct picker = Robolectric.buildActivity(CountryCodeAct.class, pick).setup().get();
        ListView list = picker.findViewById(R.id.listview);
        // The list fills asynchronously; six rows are the full country list the server returns.
        await(() -> list.getCount() == 6);
        // Measuring and laying out at 480 by 1920 creates the child views. Without this,
        // getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1920);
        // the stand-in's fourth country
        list.getChildAt(3).performClick();
        assertTrue(picker.isFinishing());
        // receiveResult hands the picker's result code and intent to the login screen, as
        // onActivityResult would.
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Vietnam", ((TextView) activity.findViewById(R.id.country_name_tv)).getText().toString());
        await(() -> PublicSPUtil.getInstance().getCountryCode() == 84); // PublicSPUtil writes on its thread pool
    }

    /** When the country list fails (a server error, nothing cached), the picker stops loading and shows it has none. */
    @Test
    public void countryPickerStopsLoadingWhenTheListFails() {
        // ACTIONS is a static map keyed by request path. This entry makes every country-list
        // request throw on the server.
        standin.api.ApiServer.ACTIONS.put("/api/GetCountry.php", r -> {
            throw new IllegalStateException("down");
        });
        activity.findViewById(R.id.country_and_zone_rlayout).performClick();
        CountryCodeAct picker = Robolectric.buildActivity(CountryCodeAct.class, shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        await(() -> picker.findViewById(R.id.load_fail_view).getVisibility() == View.VISIBLE);
        // Once the failure view shows, the latest dialog, the loading one, must no longer be
        // showing.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
