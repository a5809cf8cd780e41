/*
 * Robolectric tests of the guide screen's login choices against the test server. Each test starts
 * from a reset process as in the login test and waits with that test's await. Facebook and Google
 * logins of a new user must end with a nonzero uid on the profile setup screen. A WeChat user
 * linked to a registered account logs into that account, and one without an account is sent to the
 * web registration page. tearDown closes any progress dialog left showing.
 */
package com.quavovo.hsing.activity;

import static com.quavovo.hsing.activity.AccountLoginActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import JNI.pack.ProtoInterface;
import standin.api.ApiServerRule;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    private GuideActivity activity;

    @Before
    public void setUp() {
        HSingApplication.initOnStart();
        AccountLoginActivityTest.freshProcess();
        ProtoInterface.getInstance().startThreads();
        activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        RcProgressDialog.dismissProgress();
    }

    /**
     * The shared ending of a new user's login: the guide finishes, the next screen is profile
     * setup, and a uid is set.
     */
    private void assertNewUserGoesToSetup() {
        await(() -> activity.isFinishing());
        assertEquals(SetBriefInfoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNotEquals(0, HSingApplication.getInstance().getUid());
    }

    @Test
    public void eachLoginChoiceShowsWithItsWordOrPicture() {
        // One idle lets layout run, so the heights checked below are real.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.activity_guide_login_btn, R.id.activity_guide_login_google,
                R.id.activity_guide_login_weixin, R.id.activity_guide_login_QQ, R.id.rl_fb}) {
            View choice = activity.findViewById(id);
            assertTrue(choice.isShown() && choice.getHeight() > 0);
        }
        assertNotNull(((ImageView) activity.findViewById(R.id.activity_guide_login_btn)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.activity_guide_login_google)).getDrawable());
        assertTrue(((TextView) activity.findViewById(R.id.activity_guide_login_weixin)).length() > 0);
        assertTrue(((TextView) activity.findViewById(R.id.activity_guide_login_QQ)).length() > 0);
        // The Facebook choice is a layout holding the icon, which is why the click goes to rl_fb
        // rather than to the icon.
        assertSame(activity.findViewById(R.id.rl_fb), activity.findViewById(R.id.iv_fb).getParent());
    }

    @Test
    public void facebookLoginOpensProfileSetup() {
        activity.findViewById(R.id.rl_fb).performClick();
        assertNewUserGoesToSetup();
        assertEquals(3, HSingApplication.getInstance().loginType);
    }

    @Test
    public void googleLoginOpensProfileSetup() {
        activity.findViewById(R.id.activity_guide_login_google).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // the sign-in screen gives its intent back with the account
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, signIn);
        assertNewUserGoesToSetup();
        assertEquals(7, HSingApplication.getInstance().loginType);
    }

    @Test
    public void wechatUserWithNoAccountIsSentToRegistration() {
        activity.findViewById(R.id.activity_guide_login_weixin).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent web = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BaseWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(Constants.smsKitUrl, web.getStringExtra("base_webview_url"));
        // defaultTextM, emptied by freshProcess, now records the WeChat sign-in that led to
        // registration.
        assertEquals("wechat", Constants.defaultTextM);
    }

    @Test
    public void wechatUserWithAccountLogsInToIt() {
        int uid = api.store().register("86-13700000000", "pw");
        // The id is a name-based UUID, without dashes, of "user@" plus the WeChat platform name.
        // It must equal the id the sign-in reports for this user, or no account matches.
        String unionId = java.util.UUID.nameUUIDFromBytes(("user@" + cn.sharesdk.wechat.friends.Wechat.NAME)
                .getBytes(java.nio.charset.StandardCharsets.UTF_8)).toString().replace("-", "");
        // Linking that id to the registered user makes the WeChat login resolve to that user's
        // uid.
        api.store().users.get(uid).put("oauth_wechat", unionId);
        activity.findViewById(R.id.activity_guide_login_weixin).performClick();
        await(() -> activity.isFinishing());
        assertEquals(uid, HSingApplication.getInstance().getUid());
        assertEquals(21, HSingApplication.getInstance().loginType);
    }
}
