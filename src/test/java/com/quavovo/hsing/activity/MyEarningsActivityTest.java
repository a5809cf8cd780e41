/*
 * Robolectric tests of the earnings screens against the test server, whose per-user map holds the
 * balances and record lists that tests seed and read back. setUp registers a user with 80 beans,
 * logs in through the phone login path, and waits for the uid and the fetched profile. It then
 * opens the earnings screen and waits for 80 to show. Each test clicks a control and follows the
 * started intent with open, then waits for toasts or text. Balances are asserted on the server
 * map, so the checks cover what the server recorded, not just what a screen displays.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.quavovo.hsing.activity.BaseWebViewActivityTest.await;
import static com.quavovo.hsing.me.MeJobsTest.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.yinlang.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import JNI.pack.ProtoInterface;
import standin.api.ApiServerRule;

/** Earnings, exchanging beans for coins, withdrawing, binding the Alipay account to withdraw to, the income records and the wallet page. */
@RunWith(RobolectricTestRunner.class)
public class MyEarningsActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * This is the server's record for the user. Entries put before a screen loads change what it
     * fetches, and reads afterwards show what the server did.
     */
    private Map<String, Object> user;
    private MyEarningsActivity earnings;

    @Before
    public void setUp() {
        HSingApplication.initOnStart();
        AccountLoginActivityTest.freshProcess();
        ProtoInterface.getInstance().startThreads();
        int uid = api.store().register("86-13500000000", "pw");
        user = api.store().users.get(uid);
        // 80 beans is the starting balance that the exchange and withdrawal tests subtract from.
        user.put("bean_balance", 80);
        // the phone login screen's login: the app keeps the user's profile it fetches after it
        LoginLogoutUtil.loginWithAccount(null, null, 1, "+86-13500000000", "pw");
        // Both the uid and the profile must be present before the earnings screen opens.
        await(() -> HSingApplication.getInstance().getUid() == uid && NewUserInfoUtil.getInstance().getUserInfo() != null);
        earnings = Robolectric.buildActivity(MyEarningsActivity.class).setup().get();
        await(() -> "80".equals(((TextView) earnings.findViewById(R.id.balance_number)).getText().toString()));
    }

    /**
     * Takes the next screen started from from, fails if it is of another class, and builds it with
     * setup from that intent, so its extras carry over.
     */
    private <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Toasts that follow a server reply are awaited rather than asserted at once.
     */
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
        // This is checked at once, without await: 5 is refused before any reply.
        assertEquals(HSingApplication.getResString(R.string.tixian_error_5), ShadowToast.getTextOfLatestToast());
        ((EditText) exchange.findViewById(R.id.edit_money)).setText("30");
        exchange.findViewById(R.id.next_ok_btn).performClick();
        toast("兑换成功");
        // 80 minus 30 leaves 50 beans, and the 30 beans became 30 coins, one for one.
        assertEquals(50, user.get("bean_balance"));
        assertEquals(30, user.get("coins"));
    }

    @Test
    public void exchangeOfAFractionalAmountIsRefused() {
        earnings.findViewById(R.id.duihuan_btn).performClick();
        WithDrawApplyActivity exchange = open(earnings, WithDrawApplyActivity.class);
        await(() -> ((TextView) exchange.findViewById(R.id.yindou_number)).getText().toString().contains("80"));
        ((EditText) exchange.findViewById(R.id.edit_money)).setText("12.5");
        exchange.findViewById(R.id.next_ok_btn).performClick();
        assertEquals(HSingApplication.getResString(R.string.tixian_error_4), ShadowToast.getTextOfLatestToast());
        // The refused fractional amount leaves the server balance at 80.
        assertEquals(80, user.get("bean_balance"));
    }

    @Test
    public void withdrawWithoutAccountBindsAlipayThenWithdraws() {
        earnings.findViewById(R.id.tixian_btn).performClick();
        WithDrawApplyActivity withdraw = open(earnings, WithDrawApplyActivity.class);
        // With no bound account the screen shows no_tixian_account, and next is refused with error
        // 7.
        await(() -> withdraw.findViewById(R.id.no_tixian_account).getVisibility() == View.VISIBLE);
        withdraw.findViewById(R.id.next_ok_btn).performClick();
        assertEquals(HSingApplication.getResString(R.string.tixian_error_7), ShadowToast.getTextOfLatestToast());
        withdraw.findViewById(R.id.layout_alipay).performClick();
        PayBindingActivity phone = open(withdraw, PayBindingActivity.class);
        // The binding screen prefills the logged-in number without its +86 prefix.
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
        // After binding, a new withdraw screen is started from the Alipay screen, and it shows the
        // bound account.
        WithDrawApplyActivity again = open(alipay, WithDrawApplyActivity.class);
        await(() -> ((TextView) again.findViewById(R.id.tixian_account)).getText().toString().contains("ann@pay.example"));
        ((EditText) again.findViewById(R.id.edit_money)).setText("60");
        again.findViewById(R.id.next_ok_btn).performClick();
        toast(HSingApplication.getResString(R.string.tixian_success));
        // Withdrawing 60 from 80 leaves 20 on the server.
        assertEquals(20, user.get("bean_balance"));
    }

    /**
     * A single withdrawal record, reused by the records test and the wallet test.
     */
    private static final Map<String, Object> WITHDRAWAL = Map.of("type", "0", "status", "0", "date", "2024-05-07 10:00", "num", "30");

    @Test
    public void settleAndWithdrawRecordsShowUnderTheirTabs() {
        user.put("settle_data", List.of(Map.of("date", "2024-05-06", "beans", "12", "waves", "120", "rate", "0.1")));
        user.put("bills", List.of(WITHDRAWAL));
        earnings.findViewById(R.id.yd_title2).performClick();
        ShouYiJiLuActivity records = open(earnings, ShouYiJiLuActivity.class);
        // The settlement tab shows the bean count. Tab 1 then shows the withdrawal and no longer
        // shows the settlement row.
        await(() -> shows(records, "12音豆"));
        ((TabLayout) records.findViewById(R.id.yztablayout)).getTabAt(1).select();
        await(() -> shows(records, "2024-05-07 10:00"));
        assertFalse(shows(records, "12音豆"));
    }

    /** Nothing in the app opens the records in room mode ("yin" 2): they are started as the manifest allows. */
    @Test
    public void roomModeButtonsShowTheRoomGiftAndSplitRecords() {
        user.put("room_gift_data", List.of(Map.of("period", "05-01~05-07", "total", "50")));
        user.put("room_split_data", List.of(Map.of("period", "05-01~05-07", "wave_total", "5"),
                Map.of("period", "05-08~05-14", "wave_total", "6")));
        ShouYiJiLuActivity records = Robolectric.buildActivity(ShouYiJiLuActivity.class,
                new Intent(earnings, ShouYiJiLuActivity.class).putExtra("yin", "2")).setup().get();
        RecyclerView list = records.findViewById(R.id.list);
        // A set adapter means the records have arrived.
        await(() -> list.getAdapter() != null);
        // it opens on the first button's room gift records
        assertEquals(1, list.getAdapter().getItemCount());
        records.findViewById(R.id.btn2).performClick();
        // The second button lists the two split periods; the first goes back to the single gift
        // period.
        assertEquals(2, list.getAdapter().getItemCount());
        records.findViewById(R.id.btn1).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void roomGiftAndSplitRecordsSwitchWithTheButtons() {
        user.put("room_gift_data", List.of(Map.of("period", "05-01~05-07", "total", "50",
                "rooms", List.of(Map.of("roomId", "88", "coin_total", "500", "rate", "10%", "waves", "50")))));
        user.put("room_split_data", List.of(Map.of("period", "05-01~05-07", "wave_total", "5",
                "detail", List.of(Map.of("nick", "Bob", "receiver", "7", "waves", "50", "rate", "10%", "ownerWaves", "5")))));
        earnings.findViewById(R.id.yl_title2).performClick();
        YinLangJiLuActivity records = open(earnings, YinLangJiLuActivity.class);
        // The room id line shows that the gift list rendered.
        await(() -> shows(records, "房间ID:88"));
        records.findViewById(R.id.btn2).performClick();
        // The split button hides the room list at once, before the split rows are awaited.
        assertEquals(View.GONE, records.findViewById(R.id.list_room).getVisibility());
        await(() -> shows(records, "昵称：Bob ID:7"));
    }

    @Test
    public void splitButtonTappedBeforeTheRecordsArriveShowsTheSplitList() {
        user.put("room_split_data", List.of(Map.of("period", "05-01~05-07", "wave_total", "5",
                "detail", List.of(Map.of("nick", "Bob", "receiver", "7", "waves", "50", "rate", "10%", "ownerWaves", "5")))));
        earnings.findViewById(R.id.yl_title2).performClick();
        // tapped while the records are still loading: the request goes out on resume
        org.robolectric.android.controller.ActivityController<YinLangJiLuActivity> page =
                Robolectric.buildActivity(YinLangJiLuActivity.class, shadowOf(earnings).getNextStartedActivity()).create().start();
        YinLangJiLuActivity records = page.get();
        // The click comes between start and resume, so the split list is chosen before any records
        // exist.
        records.findViewById(R.id.btn2).performClick();
        // postCreate, resume and visible finish the lifecycle that setup would otherwise have run
        // in one step.
        page.postCreate(null).resume().visible();
        await(() -> shows(records, "昵称：Bob ID:7"));
    }

    @Test
    public void settlementRateHistoryShows() {
        user.put("rate_history", List.of(Map.of("valid_days", "6", "duration", "05-01~05-07", "rate", "0.1", "cash_flow", "3"),
                Map.of("valid_days", "5", "duration", "05-08~05-14", "rate", "0.2", "cash_flow", "4")));
        earnings.findViewById(R.id.rate).performClick();
        JieSuanJiLuActivity history = open(earnings, JieSuanJiLuActivity.class);
        await(() -> shows(history, "30金币"));
        // A rate of 0.1 shows as 10.0%, and valid days show as the number followed by 天.
        assertEquals(true, shows(history, "6天") && shows(history, "10.0%"));
        // each record is a row of its own height, so both show at once
        assertEquals(true, shows(history, "05-08~05-14"));
    }

    /** The three rule buttons and the toolbar's description each open their page, whose title the web screen's toolbar shows. */
    @Test
    public void ruleButtonsAndDescriptionOpenTheirPages() throws Exception {
        // The description is a menu item's action view, reached through the ActionMenuView rather
        // than by its own id.
        View description = ((androidx.appcompat.widget.ActionMenuView) earnings.findViewById(R.id.action)).getMenu()
                .findItem(R.id.menu_edit_info).getActionView();
        View[] controls = {earnings.findViewById(R.id.yl_gz_btn), earnings.findViewById(R.id.gz_btn), earnings.findViewById(R.id.h_wenhao), description};
        // The titles are in the same order as controls. Each comes from the loaded page's title
        // element by way of load.
        String[] titles = {"Brand balance rules", "Bean balance rules", "Next week's settlement", "How earnings work"};
        for (int i = 0; i < controls.length; i++) {
            controls[i].performClick();
            // open consumes the intent this iteration's click started, so the loop checks each
            // page in turn.
            BaseWebViewActivity page = open(earnings, BaseWebViewActivity.class);
            // The html must contain the reLoad function for the page to count as the one served.
            assertTrue(BaseWebViewActivityTest.load(page).contains("function reLoad()"));
            assertEquals(titles[i], ((TextView) page.getToolbar().findViewWithTag("tag_title_view")).getText().toString());
        }
    }

    /** Nothing in the app opens the wallet page: it is started as the manifest allows. */
    @Test
    public void walletPageShowsBalanceBillsAndTheRules() {
        user.put("bills", List.of(WITHDRAWAL));
        PayAvtivity wallet = Robolectric.buildActivity(PayAvtivity.class).setup().get();
        await(() -> shows(wallet, "2024-05-07 10:00"));
        assertEquals("80", ((TextView) wallet.findViewById(R.id.balance_number)).getText().toString());
        wallet.findViewById(R.id.gz_btn).performClick();
        // The rules appear as a dialog that its own button closes.
        android.app.Dialog rules = ShadowDialog.getLatestDialog();
        assertEquals(true, rules.isShowing());
        rules.findViewById(R.id.txgz_btn).performClick();
        assertFalse(rules.isShowing());
    }
}
