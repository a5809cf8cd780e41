package com.quavovo.hsing.activity;

import static com.quavovo.hsing.activity.AccountLoginActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.LoginedSPUtil;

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
        app.loginType = 1;
        SetBriefInfoActivity activity = Robolectric.buildActivity(SetBriefInfoActivity.class).setup().get();

        Bundle sex = new Bundle();
        sex.putInt("key_sex", 1);
        sex.putString("key_name", "Ann");
        activity.handleSavedInfo(sex, false);
        activity.handleSavedInfo(new Bundle(), false);
        Bundle birthday = new Bundle();
        birthday.putString("key_birthday", "2000-01-05");
        activity.handleSavedInfo(birthday, true);

        await(() -> activity.isFinishing() && LoginedSPUtil.getInstance().isPhoneBaseInfoSet());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Map<String, Object> user = api.store().users.get(uid);
        assertEquals("Ann", user.get("nick"));
        assertEquals("1", user.get("sex"));
        assertEquals("2000-01-05", user.get("birthday"));
        assertTrue(!LoginedSPUtil.getInstance().isFbBaseInfoSet());
    }
}
