package com.quavovo.hsing.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.NewMeFragment;
import com.yinlang.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import JNI.pack.ProtoInterface;
import standin.api.ApiServerRule;

/** The Me tab's jobs, each from the main screen's Me tab. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    private int me;
    private FragmentActivity main;

    @Before
    public void signIn() {
        HSingApplication.initOnStart();
        ProtoInterface.getInstance().startThreads();
        me = api.store().newUser();
        api.store().users.get(me).put("nick", "Me Myself");
        HSingApplication.getInstance().setUid(me);
        HSingApplication.getInstance().setToken(api.store().login(me));
    }

    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static View findText(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static boolean shows(Activity a, String text) {
        return findText(a.getWindow().getDecorView(), text) != null;
    }

    /** Shows the Me tab as the main screen's pager does. */
    private FragmentActivity meTab() {
        main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NewMeFragment()).commitNow();
        await(() -> shows(main, "Me Myself"));
        return main;
    }

    /** Clicks the view and starts the screen it asks for. */
    public static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void meTabShowsMyProfile() {
        api.store().users.get(me).put("fansNum", "7");
        meTab();
        assertTrue(shows(main, String.valueOf(me)));
    }
}
