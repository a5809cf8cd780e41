package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.quavovo.hsing.activity.BaseWebViewActivityTest.await;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.yinlang.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.api.ApiServerRule;

/** Earnings, exchanging beans for coins, withdrawing and binding the Alipay account to withdraw to. */
@RunWith(RobolectricTestRunner.class)
public class MyEarningsActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    private Map<String, Object> user;
    private MyEarningsActivity earnings;

    @Before
    public void setUp() {
        HSingApplication.initOnStart();
        int uid = api.store().register("86-13500000000", "pw");
        user = api.store().users.get(uid);
        user.put("bean_balance", 80);
        user.put("coins", 80);
        HSingApplication.getInstance().setUid(uid);
        HSingApplication.getInstance().setToken(api.store().login(uid));
        PublicSPUtil.getInstance().setMyUserInfo("{\"mobile\":\"+86-13500000000\"}");
        earnings = Robolectric.buildActivity(MyEarningsActivity.class).setup().get();
        await(() -> "80".equals(((TextView) earnings.findViewById(R.id.balance_number)).getText().toString()));
    }

    private <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private void toast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void exchangeTurnsBeansIntoCoins() {
        earnings.findViewById(R.id.duihuan_btn).performClick();
        WithDrawApplyActivity exchange = open(earnings, WithDrawApplyActivity.class);
        await(() -> ((TextView) exchange.findViewById(R.id.yindou_number)).getText().toString().contains("80"));
        ((EditText) exchange.findViewById(R.id.edit_money)).setText("5");
        exchange.findViewById(R.id.next_ok_btn).performClick();
        assertEquals(HSingApplication.getResString(R.string.tixian_error_5), ShadowToast.getTextOfLatestToast());
        ((EditText) exchange.findViewById(R.id.edit_money)).setText("30");
        exchange.findViewById(R.id.next_ok_btn).performClick();
        toast("兑换成功");
        assertEquals(50, user.get("bean_balance"));
        assertEquals(110, user.get("coins"));
    }

    @Test
    public void withdrawWithoutAccountBindsAlipayThenWithdraws() {
        earnings.findViewById(R.id.tixian_btn).performClick();
        WithDrawApplyActivity withdraw = open(earnings, WithDrawApplyActivity.class);
        await(() -> withdraw.findViewById(R.id.no_tixian_account).getVisibility() == View.VISIBLE);
        withdraw.findViewById(R.id.next_ok_btn).performClick();
        assertEquals(HSingApplication.getResString(R.string.tixian_error_7), ShadowToast.getTextOfLatestToast());
        withdraw.findViewById(R.id.layout_alipay).performClick();
        PayBindingActivity phone = open(withdraw, PayBindingActivity.class);
        assertEquals("13500000000", ((EditText) phone.findViewById(R.id.edit_iphone)).getText().toString());
        phone.findViewById(R.id.code_btn).performClick();
        toast(HSingApplication.getResString(R.string.verfycode_success));
        ((EditText) phone.findViewById(R.id.edit_codenum)).setText("1234");
        phone.findViewById(R.id.next_btn).performClick();
        Alipay_BindingActivity alipay = open(phone, Alipay_BindingActivity.class);
        ((EditText) alipay.findViewById(R.id.edit_alipay_account)).setText("ann@pay.example");
        ((EditText) alipay.findViewById(R.id.edit_alipay_user)).setText("Ann");
        alipay.findViewById(R.id.next_btn).performClick();
        toast(HSingApplication.getResString(R.string.bind_success));
        WithDrawApplyActivity again = open(alipay, WithDrawApplyActivity.class);
        await(() -> ((TextView) again.findViewById(R.id.tixian_account)).getText().toString().contains("ann@pay.example"));
        ((EditText) again.findViewById(R.id.edit_money)).setText("60");
        again.findViewById(R.id.next_ok_btn).performClick();
        toast(HSingApplication.getResString(R.string.tixian_success));
        assertEquals(20, user.get("bean_balance"));
    }
}
