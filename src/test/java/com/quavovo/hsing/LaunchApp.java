package com.quavovo.hsing;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.quavovo.hsing.activity.SetBriefInfoActivity;
import com.quavovo.hsing.activity.StartActivity;
import com.quavovo.hsing.encrypt.GameTalkEncrypt;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's launcher, not a test: starts StartActivity under Robolectric, lets the app's own
 * flow go on for a while, and for each screen that shows prints the activity and its visible texts
 * and saves a screenshot under target/screens. It asserts nothing.
 * Run: mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    private int shot;

    @Test
    public void launch() throws Exception {
        // The app's servers run on this machine: the HTTP API stand-in (the native ones are shadows).
        standin.api.ApiServer.start();
        try {
            run();
        } finally {
            standin.api.ApiServer.stop();
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The user grants what the app asks for at its start.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        System.out.println("== first launch, no saved login");
        Activity last = follow(app);
        // The user has an account with the service (the stand-in's data), logs in with its number and
        // password as the phone login screen does, fills in the profile setup, then opens the app again.
        String password = GameTalkEncrypt.encrypt("secret", "SHA-1");
        int uid = standin.api.ApiServer.current().store.register("86-13800000000", password);
        LoginLogoutUtil.loginWithAccount(last, null, 1, "+86-13800000000", password);
        for (int i = 0; i < 50 && HSingApplication.getInstance().getUid() != uid; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        SetBriefInfoActivity setup = Robolectric.buildActivity(SetBriefInfoActivity.class).setup().get();
        show(setup);
        Bundle profile = new Bundle();
        profile.putInt("key_sex", 1);
        profile.putString("key_name", "Singer");
        setup.handleSavedInfo(profile, false);
        Bundle birthday = new Bundle();
        birthday.putString("key_birthday", "2000-01-05");
        setup.handleSavedInfo(birthday, true);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(app).clearNextStartedActivities();
        System.out.println("== the app opened again after the login");
        follow(app);
    }

    /** Starts the launcher activity and follows the screens the app opens; returns the last one. */
    private Activity follow(Application app) throws Exception {
        Activity current = Robolectric.buildActivity(StartActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        show(current);
        for (int step = 0; step < 4; step++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                continue;
            }
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(cls, next).setup().get();
            show(current);
        }
        return current;
    }

    private void show(Activity activity) throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== screen: " + activity.getClass().getName());
        System.out.println("   texts: " + texts);
        android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("user.dir"), "target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file);
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
