/*
 * Tests coin recharge on PayStoreActivity. setUp registers a user and gives the application its
 * uid and token directly, skipping any login screen. It then opens the store and checks that three
 * packs load and the balance shows "0". Each test picks a payment method, confirms, and reads the
 * orders list that the API store keeps for that user to check the platform and the unpaid status.
 * The Alipay test then also opens the recharge records and finds them empty.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.quavovo.hsing.activity.BaseWebViewActivityTest.await;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.yinlang.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.api.ApiServerRule;

/** Recharging coins: the packs load, an order is placed, and the unpaid answer reaches the screen. */
@RunWith(RobolectricTestRunner.class)
public class PayStoreActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    private int uid;
    private PayStoreActivity activity;

    @Before
    public void setUp() {
        HSingApplication.initOnStart();
        uid = api.store().register("86-13600000000", "pw");
        HSingApplication.getInstance().setUid(uid);
        // api.store().login returns the token for this uid, so server calls from the store screen
        // are made as this user.
        HSingApplication.getInstance().setToken(api.store().login(uid));
        activity = Robolectric.buildActivity(PayStoreActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.store_item);
        // The grid gets its adapter only after the packs arrive, so the item count is read after
        // this wait.
        await(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("0", ((TextView) activity.findViewById(R.id.gold_numbers)).getText().toString());
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> orders() {
        // The cast is unchecked because the store keeps each user as a map of plain objects.
        // Before the first order, "orders" can be missing, which is why the WeChat test checks for
        // null.
        return (List<Map<String, Object>>) api.store().users.get(uid).get("orders");
    }

    @Test
    public void alipayCancelledShowsFailureAndOrderStaysUnpaid() {
        // zfb selects Alipay. The WeChat test confirms without any selection and gets a wxpay
        // order, so WeChat is the choice when nothing is clicked.
        activity.findViewById(R.id.zfb).performClick();
        activity.findViewById(R.id.confirm_recharge).performClick();
        // The payment answer arrives asynchronously, so the test waits for any toast before
        // reading its text.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("alipay", orders().get(0).get("platform"));
        assertEquals("unpaid", orders().get(0).get("status"));
        assertEquals("0", ((TextView) activity.findViewById(R.id.gold_numbers)).getText().toString());
        // The unpaid order does not appear in the recharge records: the list has zero items and
        // no_data is visible.
        activity.findViewById(R.id.clicke_payjl).performClick();
        RechargeRecordActivity records = Robolectric.buildActivity(RechargeRecordActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView list = records.findViewById(R.id.recharge_list);
        await(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(android.view.View.VISIBLE, records.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void weChatOrderIsPlacedAndNothingIsPaid() {
        activity.findViewById(R.id.confirm_recharge).performClick();
        await(() -> orders() != null && !orders().isEmpty());
        // Idling the main looper runs any UI work posted after the order, so the balance check
        // sees the screen after it has handled the answer.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("wxpay", orders().get(0).get("platform"));
        assertEquals("unpaid", orders().get(0).get("status"));
        assertEquals("0", ((TextView) activity.findViewById(R.id.gold_numbers)).getText().toString());
    }
}
