/*
 * Tests which screen StartActivity opens when started as the launcher starts it. launch grants
 * storage and audio permissions, builds the activity from the package's launch intent, advances
 * the main looper one second at a time until it finishes, and returns the class it started. The
 * tests cover a first launch, a grant arriving through onRequestPermissionsResult, and a saved
 * login that leads to profile setup and then, once base info is marked, to MainActivity.
 */
package com.quavovo.hsing.activity;

import static com.quavovo.hsing.activity.AccountLoginActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.encrypt.GameTalkEncrypt;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.api.ApiServerRule;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    @org.junit.Before
    public void setUp() {
        AccountLoginActivityTest.freshProcess();
    }

    /** Starts StartActivity as the launcher does, with its permissions granted, and returns the screen it opens. */
    private String launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting all three permissions before setup means the launch does not stop at the
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Activity start = Robolectric.buildActivity(StartActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // Each poll moves the looper clock on by one second, so work StartActivity posts with a
        // delay runs until it finishes.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return start.isFinishing();
        });
        Intent next = shadowOf(start).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void firstLaunchWithNoLoginShowsGuide() {
        assertEquals(GuideActivity.class.getName(), launch());
    }

    /** Storage granted from the request dialog: the start runs once, not again at the next resume. */
    @Test
    public void grantedPermissionStartsOnceOnly() {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.android.controller.ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        StartActivity start = controller.get();
        // The screen is paused while the grant arrives, as it would be behind the system
        // permission dialog.
        controller.pause();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Reports request code 1 with storage granted. The resume that follows is the case that
        // must not start the flow a second time.
        start.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        controller.resume();
        // Three seconds of looper time lets any delayed start run, and any second start as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(GuideActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // A second read returning null shows that only one screen was started.
        assertEquals(null, shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void savedLoginLogsInAndOpensSetupThenMainScreen() {
        // The first launch runs before the login, so the saved login below is made after
        // StartActivity has already run once.
        launch();
        // The password is registered already hashed, and loginWithAccount is passed the same hash
        // with a "+86-" prefixed number.
        int uid = api.store().register("86-13800000000", GameTalkEncrypt.encrypt("secret", "SHA-1"));
        // as AccountLoginActivity after the user types number and password
        LoginLogoutUtil.loginWithAccount(HSingApplication.getInstance(), null, 1, "+86-13800000000",
                GameTalkEncrypt.encrypt("secret", "SHA-1"));
        await(() -> HSingApplication.getInstance().getUid() == uid);
        HSingApplication.getInstance().setUid(0);

        assertEquals(SetBriefInfoActivity.class.getName(), launch());
        assertEquals(uid, HSingApplication.getInstance().getUid());
        // Once the phone base info is marked as set, launch skips SetBriefInfoActivity and opens
        // MainActivity.
        LoginedSPUtil.getInstance().setBaseInfoPhone(true);
        assertEquals(MainActivity.class.getName(), launch());
    }
}
