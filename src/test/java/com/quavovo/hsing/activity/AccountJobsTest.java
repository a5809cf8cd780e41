/*
 * Walks the account settings reached from the Me tab under Robolectric against the ApiServerRule's
 * store. setUp registers a phone account in the store, logs in through LoginLogoutUtil and waits
 * until the application holds that uid. Most tests then open SettingActivity through
 * NewMeFragment, follow one row with MeJobsTest.open, drive the screen with clicks and typed text,
 * and check both the next started screen and the records left in the store. confirm and nextScreen
 * read the app-wide dialog and started-activity state, and verify is public so that other tests
 * can reuse the real-name form flow.
 */
package com.quavovo.hsing.activity;

import static com.quavovo.hsing.activity.AccountLoginActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.NewMeFragment;
import com.quavovo.hsing.utils.LoginLogoutUtil;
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

import java.util.Map;

import JNI.pack.ProtoInterface;
import standin.api.ApiServerRule;
import standin.api.ApiStore;

/** Settings from the Me tab: logout, account safety (deletion, verification), binding a phone or Facebook. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Each test gets a fresh store, and its accounts, users and files are read back after each
     * job.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule();

    private int uid;

    @Before
    public void setUp() {
        HSingApplication.initOnStart();
        // This is called before the threads start and before the login, so the sign-in below
        // begins from whatever state freshProcess leaves.
        AccountLoginActivityTest.freshProcess();
        ProtoInterface.getInstance().startThreads();
        // Country code 86 is set to match the 86- prefix of the number that is registered and
        // logged in below.
        PublicSPUtil.getInstance().setCountryCode(86);
        uid = api.store().register("86-13800000000", "pw");
        LoginLogoutUtil.loginWithAccount(null, null, 1, "86-13800000000", "pw");
        // Login is answered asynchronously, so the tests start only once the application holds the
        // registered uid.
        await(() -> HSingApplication.getInstance().getUid() == uid);
    }

    @After
    public void tearDown() {
        // A progress dialog still showing after a test is closed through the static
        // dismissProgress.
        RcProgressDialog.dismissProgress();
    }

    /**
     * Hosts NewMeFragment in a bare activity and returns whatever MeJobsTest.open yields for its
     * settings row.
     */
    private SettingActivity settings() {
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NewMeFragment()).commitNow();
        return com.quavovo.hsing.me.MeJobsTest.open(main, R.id.fragment_me_setting_ll, SettingActivity.class);
    }

    private static void confirm() {
        // Waiting until the latest dialog is a showing RcConfirmDialog keeps an earlier dialog
        // from being clicked.
        await(() -> ShadowDialog.getLatestDialog() instanceof RcConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_positive).performClick();
    }

    /** The next screen started (the started-activity queue is the whole app's), skipping intents with no screen named. */
    private static String nextScreen() {
        // Intents with no component, such as implicit ones, are skipped, and null means the queue
        // is empty. Each call consumes the intents it reads, so a started screen is seen only
        // once.
        Intent next;
        do {
            next = shadowOf(HSingApplication.getInstance()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void logoutLeadsToGuide() {
        SettingActivity activity = settings();
        activity.findViewById(R.id.tv_setting_logout).performClick();
        confirm();
        // The wait calls nextScreen repeatedly and discards any other screens started before
        // GuideActivity.
        await(() -> GuideActivity.class.getName().equals(nextScreen()));
    }

    @Test
    public void aboutRowShowsItsWordAndOpensAbout() {
        SettingActivity activity = settings();
        // A literal % in the row's text would mean a format placeholder was left unfilled.
        assertFalse(((TextView) activity.findViewById(R.id.rl_setting_about)).getText().toString().contains("%"));
        com.quavovo.hsing.me.MeJobsTest.open(activity, R.id.rl_setting_about, AboutEncoreActivity.class);
    }

    @Test
    public void deletedAccountCanNoLongerLogIn() {
        AccountSafetyActivity safety = com.quavovo.hsing.me.MeJobsTest.open(settings(), R.id.rl_setting_account_safety, AccountSafetyActivity.class);
        // clicke3 is the deletion row; once it is confirmed, the app returns to the guide and the
        // store no longer has the mobile account.
        safety.findViewById(R.id.clicke3).performClick();
        confirm();
        await(() -> GuideActivity.class.getName().equals(nextScreen()));
        assertEquals(null, api.store().accounts.get(ApiStore.mobileKey("86-13800000000")));
    }

    /** Fills in the real-name form the intent opens and confirms it on its page, as the user does; the form then closes. */
    public static void verify(Intent toForm) {
        assertEquals(VerifiedActivity.class.getName(), toForm.getComponent().getClassName());
        // The controller is kept, not just the activity, so that the page can be paused and
        // resumed later.
        org.robolectric.android.controller.ActivityController<VerifiedActivity> page =
                Robolectric.buildActivity(VerifiedActivity.class, toForm).setup();
        VerifiedActivity verified = page.get();
        verified.findViewById(R.id.btn).performClick();
        // A first tap with the fields still empty must show the ID number prompt as a toast.
        assertEquals(HSingApplication.getResString(R.string.input_sgf_number), ShadowToast.getTextOfLatestToast());
        ((EditText) verified.findViewById(R.id.edit_name)).setText("Li Lei");
        ((EditText) verified.findViewById(R.id.edit_sfz)).setText("110101199001011234");
        verified.findViewById(R.id.btn).performClick();
        String[] web = new String[1];
        // The screen name is captured in a one-element array because the lambda cannot assign a
        // local variable; the wait stops at the first named screen.
        await(() -> (web[0] = nextScreen()) != null);
        assertEquals(BaseWebViewActivity.class.getName(), web[0]);
        // Pausing and resuming imitates the return from the web page, after which the form must
        // finish.
        page.pause().resume();
        await(verified::isFinishing);
    }

    @Test
    public void realNameVerificationShowsOnSafetyScreen() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.rl_setting_account_safety).performClick();
        org.robolectric.android.controller.ActivityController<AccountSafetyActivity> safety =
                Robolectric.buildActivity(AccountSafetyActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        TextView status = safety.get().findViewById(R.id.open_lbl1);
        // The status reads "not verified" only after the safety screen's status request has
        // returned.
        await(() -> HSingApplication.getResString(R.string.not_open_verified).equals(status.getText().toString()));
        safety.get().findViewById(R.id.clicke2).performClick();
        verify(shadowOf(safety.get()).getNextStartedActivity());
        // The full pause, stop, restart, start and resume cycle imitates coming back from the
        // form, so the screen asks again and shows "verified".
        safety.pause().stop().restart().start().resume(); // back from the form
        await(() -> HSingApplication.getResString(R.string.open_verified).equals(status.getText().toString()));
    }

    /** The ID photo screen (controller links open it by class name): the photo picked and sent goes for review. */
    @Test
    public void idPhotoSentShowsUnderReview() throws Exception {
        AuthenticateActivity screen = Robolectric.buildActivity(AuthenticateActivity.class).setup().get();
        TextView submit = screen.findViewById(R.id.tv_add_id_card);
        java.io.File photo = java.io.File.createTempFile("idcard", ".png");
        // An 8 by 5 PNG written with javax.imageio is enough, since the file only needs to decode
        // as an image.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 5, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        // Event code 108 carries the photo File in extra2, and the screen shows it as a
        // RoundedBitmapDrawable once it is decoded.
        EventBus.Event picked = new EventBus.Event(108); // the picker's photo
        picked.extra2 = photo;
        EventBus.getInstance().post(picked);
        android.widget.ImageView shown = screen.findViewById(R.id.iv_authenticate);
        await(() -> shown.getDrawable() instanceof androidx.core.graphics.drawable.RoundedBitmapDrawable);
        submit.performClick();
        await(() -> HSingApplication.getResString(R.string.reviewing).equals(submit.getText().toString()));
        assertEquals(HSingApplication.getResString(R.string.reviewing_pic), ((TextView) screen.findViewById(R.id.tv_acthenticate_statu)).getText().toString());
        // The upload is stored under identity/<uid>.jpg for the signed-in uid.
        assertNotNull(api.store().files.get("identity/" + uid + ".jpg"));
    }

    @Test
    public void bindPhoneGivesTheAccountANumber() {
        AccountBindingActivity binding = com.quavovo.hsing.me.MeJobsTest.open(settings(), R.id.rl_setting_account_binding, AccountBindingActivity.class);
        binding.findViewById(R.id.activity_account_binding_mobile_btn).performClick();
        Intent web = shadowOf(binding).getNextStartedActivityForResult().intent;
        // The page started for a result is answered as a finished SMS check would answer it, with
        // RESULT_OK and the phone_num, token and code extras, which leads on to
        // BindPhoneActivity2.
        shadowOf(binding).receiveResult(web, Activity.RESULT_OK, new Intent()
                .putExtra("phone_num", "13700000000").putExtra("token", "sms-token").putExtra("code", "86"));
        Intent next = shadowOf(binding).getNextStartedActivity();
        assertEquals(BindPhoneActivity2.class.getName(), next.getComponent().getClassName());
        BindPhoneActivity2 bind = Robolectric.buildActivity(BindPhoneActivity2.class, next).setup().get();
        ((EditText) bind.findViewById(R.id.activity_register2_et)).setText("secret1");
        bind.findViewById(R.id.activity_register2_finish).performClick();
        await(() -> HSingApplication.getResString(R.string.bind_success).equals(ShadowToast.getTextOfLatestToast()));
        // The new number's account in the store now points at the signed-in uid.
        assertEquals(uid, api.store().accounts.get(ApiStore.mobileKey("86-13700000000")).uid);
    }

    @Test
    public void bindPhoneOfAnotherAccountIsRefused() {
        // The number already belongs to another account, so binding it must bring up the is_bind
        // dialog and leave that account's uid unchanged.
        int other = api.store().register("86-13700000000", "x");
        Intent intent = new Intent().putExtra("phone_num", "13700000000").putExtra("token", "sms-token").putExtra("code", "86");
        BindPhoneActivity2 bind = Robolectric.buildActivity(BindPhoneActivity2.class, intent).setup().get();
        ((EditText) bind.findViewById(R.id.activity_register2_et)).setText("secret1");
        bind.findViewById(R.id.activity_register2_finish).performClick();
        RegisterAndResetTest.assertDialog(R.string.is_bind);
        assertEquals(other, api.store().accounts.get(ApiStore.mobileKey("86-13700000000")).uid);
    }

    @Test
    public void facebookBindingShowsTheAccount() {
        AccountBindingActivity binding = com.quavovo.hsing.me.MeJobsTest.open(settings(), R.id.rl_setting_account_binding, AccountBindingActivity.class);
        binding.findViewById(R.id.activity_account_binding_facebook_btn).performClick();
        // The button becomes disabled once the binding has gone through, and the wait uses that as
        // its signal.
        await(() -> !binding.findViewById(R.id.activity_account_binding_facebook_btn).isEnabled());
        Map<String, Object> user = api.store().users.get(uid);
        // The store records the link as an oauth entry on the signed-in user's record.
        assertNotNull(user.get("oauth_facebook"));
        assertFalse(((TextView) binding.findViewById(R.id.activity_account_binding_facebook_tv)).getText().toString().isEmpty());
    }
}
