/*
 * Tests registration and password reset, each reached from AccountLoginActivity. openAfterSms
 * types the number, clicks the link, answers the SMS web step with a phone_num, token and code of
 * "86", and builds the screen the login screen opens next. finishWith enters the password and
 * confirms, and nextScreen waits for the screen to finish and returns the name of the screen it
 * started. Results are checked against the API store's accounts and users and against the
 * application uid, which stays 0 whenever a flow must not sign in. answering replaces one server
 * path's reply, so a step can report success without changing the store.
 */
package com.quavovo.hsing.activity;

import static com.quavovo.hsing.activity.AccountLoginActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.encrypt.GameTalkEncrypt;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.views.RcConfirmDialog;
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

import JNI.pack.ProtoInterface;
import standin.api.ApiServer;
import standin.api.ApiStore;
import standin.api.ApiServerRule;

/** Registration (RegisterActivity2) and password reset (FindPasswordActivity), each opened from the login screen after its SMS web step. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndResetTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Before
    public void setUp() {
        HSingApplication.initOnStart();
        // Called before startThreads and the country code setup, so every test starts from the
        // state that helper sets up.
        AccountLoginActivityTest.freshProcess();
        ProtoInterface.getInstance().startThreads();
        // With country code 86, a typed number "13900000000" becomes the account key for
        // "86-13900000000", as the lookups below show.
        PublicSPUtil.getInstance().setCountryCode(86);
    }

    @After
    public void tearDown() {
        RcProgressDialog.dismissProgress();
    }

    /** The login screen's link (register or forget password), then the SMS web page answers with the checked number. */
    private <T extends Activity> T openAfterSms(int link, String number, Class<T> screen) {
        // Each call builds a new login screen, so a test can open several flows without leftover
        // state on that screen.
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activity_account_login_phone_number)).setText(number);
        login.findViewById(link).performClick();
        // The link starts the SMS web screen for a result. receiveResult hands back its answer as
        // if that screen had finished with RESULT_OK.
        Intent web = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(web, Activity.RESULT_OK, new Intent()
                .putExtra("phone_num", number).putExtra("token", "sms-token").putExtra("code", "86"));
        // After taking that answer, the login screen starts the target screen, and the test checks
        // its class before building it.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void finishWith(Activity activity, String password) {
        ((EditText) activity.findViewById(R.id.activity_register2_et)).setText(password);
        activity.findViewById(R.id.activity_register2_finish).performClick();
    }

    private static String nextScreen(Activity activity) {
        // The next started screen is only read after this one finishes, so the intent checked is
        // the one the flow ends with.
        await(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Package-private and static, so other tests in the package can use it. It waits until the
     * latest dialog is a showing RcConfirmDialog, then compares its message with the resource
     * text.
     */
    static void assertDialog(int message) {
        await(() -> ShadowDialog.getLatestDialog() instanceof RcConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(HSingApplication.getResString(message),
                ((RcConfirmDialog) ShadowDialog.getLatestDialog()).getMessageView().getText().toString());
    }

    @Test
    public void registrationLogsInAndOpensProfileSetup() {
        RegisterActivity2 activity = openAfterSms(R.id.activity_account_login_register_tv, "13900000000", RegisterActivity2.class);
        finishWith(activity, "secret1");
        assertEquals(SetBriefInfoActivity.class.getName(), nextScreen(activity));
        ApiStore.Account account = api.store().accounts.get(ApiStore.mobileKey("86-13900000000"));
        // The store keeps the password as GameTalkEncrypt's SHA-1 form of "secret1", not the typed
        // text.
        assertEquals(GameTalkEncrypt.encrypt("secret1", "SHA-1"), account.passwd);
        assertEquals(account.uid, HSingApplication.getInstance().getUid());
    }

    @Test
    public void wechatNewUserLandsOnTheAccountItRegistered() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.activity_guide_login_weixin).performClick();
        // peek only checks that a start for result exists without taking it, so the get on the
        // next line still finds it.
        await(() -> shadowOf(guide).peekNextStartedActivityForResult() != null);
        Intent web = shadowOf(guide).getNextStartedActivityForResult().intent;
        shadowOf(guide).receiveResult(web, Activity.RESULT_OK, new Intent()
                .putExtra("phone_num", "13900000000").putExtra("token", "sms-token").putExtra("code", "86"));
        RegisterActivity2 activity = Robolectric.buildActivity(RegisterActivity2.class, shadowOf(guide).getNextStartedActivity()).setup().get();
        // the number isn't bound to an account yet
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        finishWith(activity, "secret1");
        assertEquals(SetBriefInfoActivity.class.getName(), nextScreen(activity));
        ApiStore.Account account = api.store().accounts.get(ApiStore.mobileKey("86-13900000000"));
        // The WeChat path stores Constants.defaultTextL under oauth_wechat for the new user, which
        // the phone path in the first test is not checked for.
        assertEquals(Constants.defaultTextL, api.store().users.get(account.uid).get("oauth_wechat"));
        assertEquals(account.uid, HSingApplication.getInstance().getUid());
    }

    @Test
    public void registrationRefusesShortPasswordAndTakenNumber() {
        // Registering the number first makes the later registration collide with an existing
        // account.
        api.store().register("86-13900000000", "x");
        RegisterActivity2 activity = openAfterSms(R.id.activity_account_login_register_tv, "13900000000", RegisterActivity2.class);
        // "abc" has three characters and is refused locally with pw_not_enough. "secret1" passes
        // that check and reaches the server, which refuses the taken number with the recheck_txt
        // dialog.
        finishWith(activity, "abc");
        assertEquals(HSingApplication.getResString(R.string.pw_not_enough), ShadowToast.getTextOfLatestToast());
        finishWith(activity, "secret1");
        assertDialog(R.string.recheck_txt);
        assertEquals(0, HSingApplication.getInstance().getUid());
    }

    /** The registration taken but the login with it refused (the gateway has no such account): the screen says why. */
    @Test
    public void failedLoginAfterRegistrationShowsWhy() {
        // The register path now replies 200 success without creating an account, so the login that
        // follows finds no such account and shows password_error_401_and_404.
        answering("/api/sms_kit/register_user_by_sms_kit.php", 200, "success");
        finishWith(openAfterSms(R.id.activity_account_login_register_tv, "13900000000", RegisterActivity2.class), "secret1");
        await(() -> HSingApplication.getResString(R.string.password_error_401_and_404).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, HSingApplication.getInstance().getUid());
    }

    @Test
    public void resetPasswordLogsInWithTheNewOne() {
        int uid = api.store().register("86-13800000000", "old");
        FindPasswordActivity activity = openAfterSms(R.id.activity_account_login_forget_password_tv, "13800000000", FindPasswordActivity.class);
        finishWith(activity, "newpass");
        assertEquals(MainActivity.class.getName(), nextScreen(activity));
        assertEquals(uid, HSingApplication.getInstance().getUid());
        assertEquals(GameTalkEncrypt.encrypt("newpass", "SHA-1"), api.store().accounts.get(ApiStore.mobileKey("86-13800000000")).passwd);
    }

    /** The reset taken but the login with the new password refused (the gateway still has the old one): the screen says why. */
    @Test
    public void failedLoginAfterResetShowsWhy() {
        api.store().register("86-13800000000", "old");
        // The update path reports success but the store keeps "old", so logging in with "newpass"
        // is refused.
        answering("/api/sms_kit/update_passwd_by_sms_kit.php", 200, "success");
        finishWith(openAfterSms(R.id.activity_account_login_forget_password_tv, "13800000000", FindPasswordActivity.class), "newpass");
        // The test waits for this exact toast text rather than any toast, because other toasts may
        // appear first.
        await(() -> HSingApplication.getResString(R.string.password_error_401_and_404).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, HSingApplication.getInstance().getUid());
    }

    @Test
    public void resetOfUnregisteredNumberOffersRegistration() {
        // Nothing is registered for this number, so the reset cannot find an account and offers
        // registration.
        FindPasswordActivity activity = openAfterSms(R.id.activity_account_login_forget_password_tv, "13900000000", FindPasswordActivity.class);
        finishWith(activity, "newpass");
        assertDialog(R.string.your_phone_not_register);
        assertEquals(0, HSingApplication.getInstance().getUid());
    }

    /** The registration that the reset offers, refused with a code the screen has no case for: the refusal shows and nobody signs in. */
    @Test
    public void refusedRegistrationFromResetShowsAndDoesNotSignIn() {
        FindPasswordActivity activity = openAfterSms(R.id.activity_account_login_forget_password_tv, "13900000000", FindPasswordActivity.class);
        finishWith(activity, "newpass");
        assertDialog(R.string.your_phone_not_register);
        // Replaced only after the offer dialog shows, so that only the registration triggered by
        // the positive button gets the 500 reply.
        answering("/api/sms_kit/register_user_by_sms_kit.php", 500, "busy");
        ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_positive).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast joins rescode and message with a colon: 500 and "busy" give "500:busy".
        assertEquals("500:busy", ShadowToast.getTextOfLatestToast());
        assertEquals(0, HSingApplication.getInstance().getUid());
    }

    /** Has the stand-in answer the given path with this rescode and message for the rest of the test. */
    private static void answering(String path, int rescode, String message) {
        // Map.of builds a reply body with just two keys, rescode and message. put replaces any
        // action already kept for the same path.
        ApiServer.ACTIONS.put(path, r -> new ApiServer.Raw(java.util.Map.of("rescode", rescode, "message", message)));
    }
}
