package com.km.kroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.km.kroom.ui.activity.KRoomWrapperActivity;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.KRoomInfoActivity;
import com.quavovo.hsing.activity.SelectFocusFriendActivity;
import com.quavovo.hsing.me.MeJobsTest;
import com.quavovo.hsing.views.ShowGift;
import com.yinlang.app.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.nativelib.Accounts;
import standin.nativelib.RoomServer;

/** The voice room's own room (opened through 6601): its top bar, seats, mute, favourite and share. */
@RunWith(RobolectricTestRunner.class)
public class KRoomJobs2Test extends OwnRoomTest {

    public KRoomJobs2Test() {
        super("8613800000031", "Mine");
    }

    private static void await(Supplier<Boolean> done) throws InterruptedException {
        KRoomJobsTest.await(done);
    }

    private KRoomWrapperActivity open() throws InterruptedException {
        KRoomWrapperActivity a = KRoomJobsTest.open(rid, screens);
        await(() -> KRoomCore.getInstance().isInRoom());
        await(() -> a.findViewById(R.id.llRoomTop) != null);
        return a;
    }

    /** Another user's room, its owner on seat 1, for a guest's jobs. */
    private int theirRoom() {
        int owner = Accounts.register("8613800000032", "pw");
        rid = api.store().newRoom(owner, "Theirs");
        RoomServer.join(owner, "Owner", "", rid, "", "{}");
        RoomServer.joinMic(owner, 1);
        return owner;
    }

    private static RecyclerView laidOut(KRoomWrapperActivity a) throws InterruptedException {
        RecyclerView seats = a.findViewById(R.id.rv_seats);
        await(() -> seats.getAdapter() != null && seats.getAdapter().getItemCount() > 1);
        seats.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        seats.layout(0, 0, 1080, 1920);
        return seats;
    }

    @Test
    public void theRoomTopOpensTheRoomInfo() throws InterruptedException {
        KRoomWrapperActivity a = open();
        a.findViewById(R.id.llRoomTop).performClick();
        Intent info = shadowOf(a).getNextStartedActivity();
        assertEquals(KRoomInfoActivity.class.getName(), info.getComponent().getClassName());
    }

    /** A guest's star (the owner's is hidden): the room turns a favourite and the star hides. */
    @Test
    public void aGuestsStarMakesTheRoomAFavourite() throws InterruptedException {
        theirRoom();
        KRoomWrapperActivity a = open();
        View star = a.findViewById(R.id.iv_room_collect);
        await(() -> star.getVisibility() == View.VISIBLE);
        star.performClick();
        await(() -> KRoomCore.getInstance().loadRoomInfo().getCollect() == 1);
        assertTrue(star.isSelected());
    }

    @Test
    public void theMicButtonTakesASeatAndThenMutes() throws InterruptedException {
        KRoomWrapperActivity a = open();
        laidOut(a);
        a.findViewById(R.id.iv_apply_for_mic).performClick();
        await(() -> RoomServer.room(rid).users.get(me).optJSONObject("propers").optInt("pos", -1) >= 0);
        View say = a.findViewById(R.id.ivSayState);
        await(() -> say.getTag() != null);
        say.performClick();
        await(() -> RoomServer.room(rid).users.get(me).optJSONObject("propers").optInt("mic_mute_op", -1) != -1);
    }

    /** The share button's friends entry: the room goes to a followed user, and the share is reported (room.shareReport). */
    @Test
    public void aRoomSharedToAFriendIsReported() throws InterruptedException {
        int pal = Accounts.register("8613800000033", "pw");
        api.store().users.get(pal).put("nick", "Share Pal");
        api.store().follows.computeIfAbsent(me, k -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(pal);
        KRoomWrapperActivity a = open();
        a.findViewById(R.id.iv_room_share).performClick();
        await(() -> shadowOf(HSingApplication.getInstance()).getLatestPopupWindow() != null
                && MeJobsTest.findText(shadowOf(HSingApplication.getInstance()).getLatestPopupWindow().getContentView(), a.getString(R.string.friend1, a.getString(R.string.app_name))) != null);
        tap(shadowOf(HSingApplication.getInstance()).getLatestPopupWindow().getContentView(), a.getString(R.string.friend1, a.getString(R.string.app_name)));
        Activity picker = Robolectric.buildActivity(SelectFocusFriendActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        await(() -> MeJobsTest.findText(picker.getWindow().getDecorView(), "Share Pal") != null);
        tap(picker.getWindow().getDecorView(), "Share Pal");
        shadowOf(HSingApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_send).performClick();
        await(() -> !api.store().shares.isEmpty());
        assertEquals(String.valueOf(pal), api.store().shares.get(0).get("touid"));
        assertEquals(String.valueOf(rid), api.store().shares.get(0).get("rid"));
    }

    /** Clicks the nearest view under root holding the text that takes clicks. */
    private static void tap(View root, String text) {
        View v = MeJobsTest.findText(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** A guest in the owner's room: the gift button's popup, a gift tapped and sent to the owner, and its show (628). */
    @Test
    public void aGiftSentFromThePopupComesBackAndShows() throws InterruptedException {
        KRoomWrapperActivity a = sendFromThePopup(gift(3, "Rose", 0, "bean"), 0, 0);
        ShowGift gifts = a.findViewById(R.id.kroom_showGift);
        await(() -> gifts.getChildCount() > 0);
    }

    /** A coin gift costs the sender its price in the store's coins. */
    @Test
    public void aCoinGiftCostsTheSenderItsPrice() throws InterruptedException {
        sendFromThePopup(gift(5, "Crown", 10, "coin"), 25, 25);
        await(() -> "15".equals(String.valueOf(api.store().users.get(me).get("coins"))));
    }

    /** Coins spent since the popup showed the balance: the room server refuses, the sender is told, nothing is taken. */
    @Test
    public void aGiftPastTheSendersCoinsIsRefusedAndTold() throws InterruptedException {
        KRoomWrapperActivity a = sendFromThePopup(gift(5, "Crown", 10, "coin"), 18, 8);
        await(() -> ShadowToast.showedToast("balance too low"));
        assertEquals("8", String.valueOf(api.store().users.get(me).get("coins")));
        assertEquals(0, ((ShowGift) a.findViewById(R.id.kroom_showGift)).getChildCount());
    }

    /** A gift of the backpack marks the popup's backpack tab (gift.checkHasPacketGift). */
    @Test
    public void theGiftPopupMarksTheBackpackTab() throws InterruptedException {
        api.store().packetGifts.put(me, Collections.singletonList(gift(6, "Star", 0, "bean")));
        theirRoom();
        KRoomWrapperActivity a = open();
        onTop(a);
        a.findViewById(R.id.iv_room_gift).performClick();
        PopupWindow popup = shadowOf(HSingApplication.getInstance()).getLatestPopupWindow();
        await(() -> child(popup.getContentView(), com.flyco.tablayout.CommonTabLayout.class) != null
                && child(popup.getContentView(), com.flyco.tablayout.CommonTabLayout.class).a(1).getVisibility() == View.VISIBLE);
    }

    /** Entering a room preloads the animations of the store's hidden gifts (gift.getGiftListHide). */
    @Test
    public void enteringARoomPreloadsTheHiddenGifts() throws InterruptedException {
        String url = "http://rfile." + standin.api.ApiServer.DOMAIN + "/files/gift/comet.zip";
        Map<String, Object> comet = gift(7, "Comet", 100, "coin");
        comet.put("resource_idx", 7);
        comet.put("resource_url", url);
        api.store().hiddenGifts.add(comet);
        open();
        await(() -> new java.io.File(com.sq.gift.GiftRes.buildCacheName(7, url)).isDirectory());
    }

    private static Map<String, Object> gift(int id, String name, int price, String currency) {
        Map<String, Object> gift = new HashMap<>();
        gift.put("id", id);
        gift.put("name", name);
        gift.put("price", price);
        gift.put("currency", currency);
        return gift;
    }

    /**
     * The store sells gift; a guest whose popup shows `shown` coins taps it in the gift button's
     * popup and sends it to the owner (on seat 1), holding `atSend` coins by then.
     */
    private KRoomWrapperActivity sendFromThePopup(Map<String, Object> gift, int shown, int atSend) throws InterruptedException {
        int owner = theirRoom();
        api.store().gifts.add(gift);
        api.store().users.get(me).put("coins", shown);
        KRoomWrapperActivity a = open();
        await(() -> KRoomCore.getInstance().getUserByUid(owner) != null);
        onTop(a);
        a.findViewById(R.id.iv_room_gift).performClick();
        PopupWindow popup = shadowOf(HSingApplication.getInstance()).getLatestPopupWindow();
        await(() -> grid(popup.getContentView()) != null && grid(popup.getContentView()).getCount() > 0);
        await(() -> com.quavovo.hsing.utils.GiftManager.getInstance().balance == shown);
        api.store().users.get(me).put("coins", atSend);
        grid(popup.getContentView()).performItemClick(null, 0, 0);
        popup.getContentView().findViewById(R.id.bottom_layout_send_gift_tv).performClick();
        return a;
    }

    /** The system's task list, which ActivityUtil.getTopActivity reads (Robolectric keeps none). */
    static void onTop(KRoomWrapperActivity a) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = a.getComponentName();
        shadowOf(a.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    private static GridView grid(View v) {
        return child(v, GridView.class);
    }

    private static <T extends View> T child(View v, Class<T> type) {
        return KRoomSeatsTest.child(v, type);
    }

    /** The bulletin button shows the room's bulletin in its popup. */
    @Test
    public void theBulletinButtonShowsTheBulletin() throws Exception {
        api.store().rooms.get(rid).put("bulletin", "Be kind");
        RoomServer.room(rid).propers.put("bulletin", "Be kind");
        KRoomWrapperActivity a = open();
        onTop(a);
        a.findViewById(R.id.iv_room_bulletin).performClick();
        PopupWindow pop = shadowOf(HSingApplication.getInstance()).getLatestPopupWindow();
        await(() -> pop.isShowing() && com.quavovo.hsing.me.MeJobsTest.findText(pop.getContentView(), "Be kind") != null);
    }

    /** The rank text opens the rank sheet, whose first page ranks the rooms. */
    @Test
    public void theRankTextOpensTheRoomRankSheet() throws InterruptedException {
        KRoomWrapperActivity a = open();
        a.findViewById(R.id.tv_room_rank_text).performClick();
        await(() -> {
            for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
                android.app.Dialog d = f instanceof com.quavovo.hsing.dialog.RoomRankDialogFragment ? ((androidx.fragment.app.DialogFragment) f).getDialog() : null;
                if (d != null && com.quavovo.hsing.me.MeJobsTest.findText(d.getWindow().getDecorView(), "Mine") != null) return true;
            }
            return false;
        });
    }

    /** The owner's "more" grid locks the room with a new four-digit password, and unlocks it again. */
    @Test
    public void theMoreMenuLocksAndUnlocksTheRoom() throws InterruptedException {
        KRoomWrapperActivity a = open();
        more(a, R.string.public_room);
        await(() -> RoomServer.room(rid).propers.optString("passwd").matches("\\d{4}"));
        assertEquals("1", api.store().rooms.get(rid).get("needPasswd"));
        more(a, R.string.room_pawd_tip1);
        await(() -> RoomServer.room(rid).propers.optString("passwd").isEmpty());
    }

    /** Opens the "more" grid and taps the icon of the entry with this name. */
    static void more(KRoomWrapperActivity a, int name) throws InterruptedException {
        a.findViewById(R.id.iv_room_more).performClick();
        PopupWindow menu = shadowOf(HSingApplication.getInstance()).getLatestPopupWindow();
        RecyclerView grid = menu.getContentView().findViewById(R.id.drop_down_menu_container_layout);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, 1920);
        View entry = com.quavovo.hsing.me.MeJobsTest.findText(grid, HSingApplication.getResString(name));
        ((View) entry.getParent()).findViewById(R.id.ivAction).performClick();
    }
}
