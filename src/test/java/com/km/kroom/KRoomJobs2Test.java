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
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.kroom.ui.activity.KRoomWrapperActivity;
import com.km.kroom.ui.dialog.GroupOptDialog;
import com.km.kroom.ui.fragment.CalulatorSettingFragment;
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

/** The voice room's own room (opened through 6601): its top bar, seats, mute, favourite and share, gifts and backpack, rank sheet and online members. */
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
        return layout(seats);
    }

    private static RecyclerView layout(RecyclerView seats) {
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
                && child(popup.getContentView(), com.flyco.tablayout.CommonTabLayout.class).getMsgView(1).getVisibility() == View.VISIBLE);
    }

    /**
     * The popup's backpack tab lists the backpack (gift.getPacketGift), each gift's count inside the
     * grid's row; one sent costs nothing and comes off the backpack, which the tab shows again.
     */
    @Test
    public void aBackpackGiftSentComesOffTheBackpack() throws InterruptedException {
        Map<String, Object> star = gift(6, "Star", 0, "bean");
        star.put("bid", 9);
        star.put("num", 3);
        star.put("etime", System.currentTimeMillis() / 1000 + 86400);
        api.store().packetGifts.put(me, Collections.singletonList(star));
        int owner = theirRoom();
        KRoomWrapperActivity a = open();
        await(() -> KRoomCore.getInstance().getUserByUid(owner) != null);
        onTop(a);
        a.findViewById(R.id.iv_room_gift).performClick();
        View popup = shadowOf(HSingApplication.getInstance()).getLatestPopupWindow().getContentView();
        tap(popup, a.getString(R.string.kroom_backpack));
        await(() -> backpackCount(popup, "×3"));
        backpack(popup).performItemClick(null, 0, 0);
        popup.findViewById(R.id.bottom_layout_send_gift_tv).performClick();
        await(() -> backpackCount(popup, "×2"));
    }

    /** The backpack page's grid (its gifts have a bid), or null. */
    private static GridView backpack(View v) {
        if (v instanceof GridView && ((GridView) v).getCount() > 0
                && ((com.quavovo.hsing.model.FriendsSongMenuGiftItem) ((GridView) v).getAdapter().getItem(0)).bid > 0) return (GridView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            GridView found = backpack(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The popup laid out on the screen shows this count on the backpack's first gift, inside the grid. */
    private static boolean backpackCount(View popup, String count) {
        android.util.DisplayMetrics screen = popup.getResources().getDisplayMetrics();
        popup.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.AT_MOST));
        popup.layout(0, 0, popup.getMeasuredWidth(), popup.getMeasuredHeight());
        GridView grid = backpack(popup);
        if (grid == null || grid.getChildCount() == 0) return false;
        android.widget.TextView number = grid.getChildAt(0).findViewById(R.id.tvNumber);
        return count.contentEquals(number.getText()) && number.isShown()
                && grid.getChildAt(0).getTop() + number.getBottom() <= grid.getHeight();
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
        await(() -> sheet(a, com.quavovo.hsing.dialog.RoomRankDialogFragment.class) != null
                && com.quavovo.hsing.me.MeJobsTest.findText(sheet(a, com.quavovo.hsing.dialog.RoomRankDialogFragment.class), "Mine") != null);
    }

    /** The rank sheet's giving tab ranks today's givers in the room by what their gifts were worth, most first. */
    @Test
    public void theGivingTabRanksTheRoomsGivers() throws InterruptedException {
        KRoomWrapperActivity a = open();
        for (String[] giver : new String[][]{{"8613800000034", "Small Giver", "1"}, {"8613800000035", "Big Giver", "3"}}) {
            int uid = Accounts.register(giver[0], "pw");
            api.store().users.get(uid).put("nick", giver[1]);
            api.store().users.get(uid).put("coins", 100);
            RoomServer.join(uid, giver[1], "", rid, "", "{}");
            RoomServer.gift(uid, 3, 10, "", "Rose", Integer.parseInt(giver[2]), me, "{}");
        }
        a.findViewById(R.id.tv_room_rank_text).performClick();
        await(() -> sheet(a, com.quavovo.hsing.dialog.RoomRankDialogFragment.class) != null);
        View rank = sheet(a, com.quavovo.hsing.dialog.RoomRankDialogFragment.class);
        tap(rank, a.getString(R.string.room_giving_rank));
        await(() -> MeJobsTest.findText(rank, "Small Giver") != null);
        View row = MeJobsTest.findText(rank, "Big Giver");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        RecyclerView rows = (RecyclerView) row.getParent();
        assertTrue(MeJobsTest.findText(rows.getChildAt(0), "Big Giver") != null && MeJobsTest.findText(rows.getChildAt(0), "30") != null);
        assertTrue(MeJobsTest.findText(rows.getChildAt(1), "Small Giver") != null && MeJobsTest.findText(rows.getChildAt(1), "10") != null);
    }

    /** The decor view of the sheet of this type that shows, or null. */
    private static View sheet(KRoomWrapperActivity a, Class<? extends androidx.fragment.app.DialogFragment> type) {
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            android.app.Dialog d = type.isInstance(f) ? ((androidx.fragment.app.DialogFragment) f).getDialog() : null;
            if (d != null && d.isShowing()) return d.getWindow().getDecorView();
        }
        return null;
    }

    /** The guest joins another's room (theirRoom) and this user comes in: the top's online count (1413) reads 3 and opens the online members. */
    private View onlineMembers(int guest) throws InterruptedException {
        RoomServer.join(guest, "Guest", "", rid, "", "{}");
        KRoomWrapperActivity a = open();
        android.widget.TextView count = (android.widget.TextView) ((ViewGroup) a.findViewById(R.id.ruqv)).getChildAt(1);
        await(() -> "3".contentEquals(count.getText()));
        count.performClick();
        await(() -> sheet(a, com.km.kroom.ui.fragment.RoomUserListFragment.class) != null
                && MeJobsTest.findText(sheet(a, com.km.kroom.ui.fragment.RoomUserListFragment.class), "Guest") != null);
        return sheet(a, com.km.kroom.ui.fragment.RoomUserListFragment.class);
    }

    /** The online members' rows give each user's age (from the birthday), sign and zone. */
    @Test
    public void theOnlineCountOpensTheMembersWithTheirAgeAndZone() throws InterruptedException {
        theirRoom();
        int guest = Accounts.register("8613800000036", "pw");
        api.store().users.get(guest).put("birthday", "2000-1-5");
        api.store().users.get(guest).put("zone", "Shanghai");
        View members = onlineMembers(guest);
        int age = java.time.Period.between(java.time.LocalDate.of(2000, 1, 5), java.time.LocalDate.now()).getYears();
        await(() -> MeJobsTest.findText(members, age + " Capricornus Shanghai") != null);
    }

    /** "Follow all" in the online members follows each other user there (user.batchSubcribe); the rows reload followed. */
    @Test
    public void followAllFollowsTheOnlineMembers() throws InterruptedException {
        int owner = theirRoom(), guest = Accounts.register("8613800000036", "pw");
        View members = onlineMembers(guest);
        members.findViewById(R.id.tvSubmit).performClick();
        await(() -> api.store().follows.getOrDefault(me, Collections.emptySet()).containsAll(java.util.Arrays.asList(owner, guest)));
        await(() -> MeJobsTest.findText(members, HSingApplication.getResString(R.string.focus)) == null
                && MeJobsTest.findText(members, HSingApplication.getResString(R.string.already_focus)) != null);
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

    /** Group PK from the "more" grid: two a group makes four groups on the seats; no groups ends them. */
    @Test
    public void theMoreMenuDividesTheSeatsIntoGroups() throws InterruptedException {
        KRoomWrapperActivity a = open();
        View seats = a.findViewById(R.id.llGameAndSeat);
        more(a, R.string.group_pk);
        GroupOptDialog dialog = KRoomSeatsTest.shown(a, GroupOptDialog.class);
        dialog.getView().findViewById(R.id.rbTwo).performClick();
        dialog.getView().findViewById(R.id.tvSubmit).performClick();
        await(seats::isSelected);
        assertEquals(4, KRoomCore.getInstance().getGroups().size());
        await(() -> !dialog.isAdded());
        more(a, R.string.group_pk);
        View again = KRoomSeatsTest.shown(a, GroupOptDialog.class).getView();
        assertEquals(R.id.rbTwo, ((RadioGroup) again.findViewById(R.id.rgGroup)).getCheckedRadioButtonId());
        again.findViewById(R.id.rbNo).performClick();
        again.findViewById(R.id.tvSubmit).performClick();
        await(() -> !seats.isSelected());
    }

    /** The calculator counts the charm gifts bring the seated owner; its sheet sets it back to zero and turns it off. */
    @Test
    public void theMoreMenuCountsCharmOnTheSeats() throws InterruptedException {
        KRoomWrapperActivity a = open();
        int other = Accounts.register("8613800000033", "pw");
        RoomServer.join(other, "Other", "", rid, "", "{}");
        RoomServer.joinMic(me, 1);
        await(() -> KRoomCore.getInstance().isOnMic());
        more(a, R.string.calculator);
        RecyclerView seats = laidOut(a);
        Supplier<TextView> counter = () -> layout(seats).getChildAt(1).findViewById(R.id.tvCounterCount);
        await(() -> counter.get().isShown() && counter.get().getText().toString().endsWith(" 0"));
        RoomServer.gift(other, 1, 5, "", "Rose", 2, me, "{\"bid\":1}");
        await(() -> counter.get().getText().toString().endsWith(" 10"));
        more(a, R.string.calculator);
        KRoomSeatsTest.shown(a, CalulatorSettingFragment.class).getView().findViewById(R.id.tvReset).performClick();
        await(() -> counter.get().getText().toString().endsWith(" 0"));
        more(a, R.string.calculator);
        KRoomSeatsTest.shown(a, CalulatorSettingFragment.class).getView().findViewById(R.id.tvOff).performClick();
        await(() -> !counter.get().isShown());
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
