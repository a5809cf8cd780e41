/*
 * Walks SetBriefInfoActivity through setting up a profile, from a user signed in by setting uid,
 * token and loginType 1 directly. The test types a name, picks the girl option, moves to the zone
 * page, picks the third of six server zones, and moves on. It then hands the birthday over through
 * handleSavedInfo in place of a date picker. It waits for the screen to finish with the phone
 * base-info flag set, then checks that MainActivity opens and that the user's nick, sex, birthday
 * and zone are stored.
 */
package com.quavovo.hsing.activity;

import static com.quavovo.hsing.activity.AccountLoginActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.yinlang.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.api.ApiServerRule;

@RunWith(RobolectricTestRunner.class)
public class SetBriefInfoActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void stepsSaveProfileAndMarkBaseInfo() {
        HSingApplication.initOnStart();
        AccountLoginActivityTest.freshProcess();
        int uid = api.store().register("86-13700000000", "pw");
        HSingApplication app = HSingApplication.getInstance();
        app.setUid(uid);
        app.setToken(api.store().login(uid));
        // loginType is set to 1 directly, the same value the other tests pass to loginWithAccount.
        app.loginType = 1;
        SetBriefInfoActivity activity = Robolectric.buildActivity(SetBriefInfoActivity.class).setup().get();

        // the sex page, then the zone page with the server's zones
        ((EditText) activity.findViewById(R.id.edt_user_name)).setText("Ann");
        TextView girl = activity.findViewById(R.id.tv_girl);
        assertEquals(HSingApplication.getResString(R.string.girl), girl.getText().toString());
        girl.performClick();
        activity.findViewById(R.id.tv_next_step).performClick();
        // Idling runs the work posted by the step change, including the zone request, before the
        // grid is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        GridLayout zones = activity.findViewById(R.id.activity_select_zone_grid_other);
        // The zone grid fills from the server's answer, so the test waits for all six entries;
        // index 2 is "Shanghai".
        await(() -> zones.getChildCount() == 6);
        assertEquals("Shanghai", ((TextView) zones.getChildAt(2)).getText().toString());
        zones.getChildAt(2).performClick();
        activity.findViewById(R.id.tv_next_step).performClick();
        Bundle birthday = new Bundle();
        birthday.putString("key_birthday", "2000-01-05");
        // Calling handleSavedInfo directly with key_birthday skips the date step's UI, and true is
        // passed as the flag that last argument takes.
        activity.handleSavedInfo(birthday, true);

        await(() -> activity.isFinishing() && LoginedSPUtil.getInstance().isPhoneBaseInfoSet());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Map<String, Object> user = api.store().users.get(uid);
        assertEquals("Ann", user.get("nick"));
        // Choosing the girl option is saved as sex "1".
        assertEquals("1", user.get("sex"));
        assertEquals("2000-01-05", user.get("birthday"));
        assertEquals("Shanghai", user.get("zone"));
        // Only the phone flag is set by this flow; isFbBaseInfoSet stays false.
        assertTrue(!LoginedSPUtil.getInstance().isFbBaseInfoSet());
    }
}
