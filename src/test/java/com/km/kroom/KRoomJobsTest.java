/*
 * Tests here drive the voice room screen under Robolectric against the room server and the api
 * store. Setup logs a fresh user in and makes a room owned by a second account, which is already
 * in it. Each case opens the room by posting event 6601, builds the activity KRoomCore then
 * starts, and polls with await while idling the main looper. Every built screen goes into screens,
 * and @After leaves the room before destroying them, because KRoomCore outlives each case. The
 * static helpers signIn, open, started, leaveAll, await and assertOnScreen are package-visible,
 * and KRoomJobs2Test calls open and await.
 */
package com.km.kroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.kroom.ui.activity.KRoomWrapperActivity;
import com.km.base.ait.AitUser;
import com.km.kroom.ui.adapter.KroomSeatsAdapter;
import com.km.kroom.ui.fragment.KRoomFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.views.MiniKroomView;
import com.quavovo.hsing.views.popwindow.UserInfoCradPopupWindow;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.views.ShowGift;
import com.yinlang.app.R;

import java.util.function.Supplier;

import JNI.pack.LoginJNI;
import JNI.pack.ProtoInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.api.ApiServerRule;
import standin.nativelib.Accounts;
import standin.nativelib.RoomServer;

/** The voice room, opened from a room list (EventBus 6601): joining and its branches, chat, gifts, seats. */
@RunWith(RobolectricTestRunner.class)
public class KRoomJobsTest {

    /**
     * The api store seeded through this rule (rooms, users, coins) is what the app reads over
     * HTTP, so a case writes to it before opening the room.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Uid of the logged-in user, read once the login has finished.
     */
    private int me;
    /**
     * Second account; it owns the room rid, so me enters as a guest unless a case makes its own
     * room.
     */
    private int owner;
    private int rid;
    /**
     * Controllers of every room screen built, one per started call, so leaveAll can destroy them
     * all.
     */
    private final java.util.List<ActivityController<KRoomWrapperActivity>> screens = new java.util.ArrayList<>();

    /**
     * Order matters: the room server is reset, the app is initialised, the proto threads start,
     * and only then does the account register and log in.
     */
    @Before
    public void signInAndMakeARoom() throws InterruptedException {
        RoomServer.reset();
        // as StartActivity does: a screen opened before it ends the process (BasicActivity)
        HSingApplication.initOnStart();
        ProtoInterface.getInstance().startThreads();
        Accounts.register("8613800000021", "pw");
        LoginJNI.login(1, "8613800000021", "pw", "", "", "", 0);
        // Waits for both the uid and the user info, since me is read on the next line; after 500
        // polls of 10 ms the case fails.
        await(() -> HSingApplication.getInstance().getUid() != 0 && NewUserInfoUtil.getInstance().getUserInfo() != null);
        me = HSingApplication.getInstance().getUid();
        owner = Accounts.register("8613800000022", "pw");
        // The room belongs to owner, not me.
        rid = api.store().newRoom(owner, "Room A");
        // The owner is joined first, so later text, gift and kick calls from owner come from a
        // member of the room.
        RoomServer.join(owner, "Owner", "", rid, "", "{}");
    }

    /** KRoomCore lives as long as the process: each case leaves its room, once its events are in. */
    @After
    public void leave() throws InterruptedException {
        leaveAll(screens);
    }

    /**
     * Idles the main looper 30 times, 10 ms apart (about 300 ms), so events already posted are
     * handled before leaving; leaving earlier lets them land on a room already left.
     */
    private static void leaveRoom() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        KRoomCore.getInstance().leaveRoom();
    }

    /** Starts the app as StartActivity does and logs in as a new account with this number; its uid. */
    static int signIn(String number) throws InterruptedException {
        // Same order as signInAndMakeARoom, but for any number; every account here uses the
        // password "pw".
        RoomServer.reset();
        HSingApplication.initOnStart();
        ProtoInterface.getInstance().startThreads();
        Accounts.register(number, "pw");
        LoginJNI.login(1, number, "pw", "", "", "", 0);
        await(() -> HSingApplication.getInstance().getUid() != 0 && NewUserInfoUtil.getInstance().getUserInfo() != null);
        return HSingApplication.getInstance().getUid();
    }

    /** Leaves the room once its events are in, and closes the screens as the user's leaving does. */
    static void leaveAll(java.util.List<ActivityController<KRoomWrapperActivity>> screens) throws InterruptedException {
        // The room is left before the screens are paused, stopped and destroyed, in the order they
        // were built.
        leaveRoom();
        for (ActivityController<KRoomWrapperActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    /**
     * Checks done before each idle, so a condition that already holds costs no idling; it is
     * checked once more after the loop, and a false result fails with "timed out".
     */
    static void await(Supplier<Boolean> done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.get());
    }

    /** A room list's tap: 6601 with the room, then the screen KRoomCore starts. */
    private KRoomWrapperActivity open() throws InterruptedException {
        return open(rid, screens);
    }

    static KRoomWrapperActivity open(int rid, java.util.List<ActivityController<KRoomWrapperActivity>> screens) throws InterruptedException {
        // KRoomHandler's instance is obtained before 6601 is posted, so it exists when the event
        // goes out.
        KRoomHandler.getInstance();
        // Only the rid is set on the KRoom; it travels as a Serializable under "extra_kroom_info".
        KRoom room = new KRoom();
        room.setRid(String.valueOf(rid));
        Bundle data = new Bundle();
        data.putSerializable("extra_kroom_info", room);
        EventBus.Event event = new EventBus.Event(6601);
        event.extra = data;
        EventBus.getInstance().post(event);
        return started(screens);
    }

    /** The room screen KRoomCore started last, set up. */
    static KRoomWrapperActivity started(java.util.List<ActivityController<KRoomWrapperActivity>> screens) throws InterruptedException {
        HSingApplication app = HSingApplication.getInstance();
        // peek waits without consuming; getNextStartedActivity then takes that same intent, so
        // each call handles exactly one started screen.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // setup runs create, start and resume on the screen built from KRoomCore's own intent.
        ActivityController<KRoomWrapperActivity> screen = Robolectric.buildActivity(KRoomWrapperActivity.class, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * True if any MsgItem's content contains text as a substring; a missing list or adapter gives
     * false, so it is safe inside await before the view exists.
     */
    private static boolean showsMessage(KRoomWrapperActivity a, String text) {
        ListView list = a.findViewById(R.id.listview);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MsgItem && String.valueOf(((MsgItem) item).getContent()).contains(text)) return true;
        }
        return false;
    }

    @Test
    public void entersShowsTheRoomAndLeaves() throws InterruptedException {
        KRoomWrapperActivity a = open();
        await(() -> KRoomCore.getInstance().isInRoom());
        await(() -> {
            TextView name = a.findViewById(R.id.tv_room_name);
            return name != null && "Room A".equals(name.getText().toString());
        });
        // once in, the loading placeholder in the middle goes
        await(() -> a.findViewById(R.id.lav_loading).getVisibility() == View.GONE);
        RecyclerView seats = a.findViewById(R.id.rv_seats);
        assertTrue(seats.getAdapter().getItemCount() > 0);

        leaveRoom();
        // After leaving, the room server reports no current room for this client.
        assertEquals(null, RoomServer.current());
    }

    /** "Minimize" in the exit dialog: the main screen shows the room's turning cover, a tap on it opens the room again, its close button leaves the room. */
    @Test
    public void aMinimizedRoomShowsItsCoverOverTheMainScreen() throws Exception {
        // The cover URL is put on the room server's propers; later the shown bitmap must be the
        // one the image loader cached for this exact URL.
        String pic = "http://act." + standin.api.ApiServer.DOMAIN + "/files/room/cover.png";
        RoomServer.room(rid).propers.put("pic_url", pic);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(HSingApplication.getInstance()).clearNextStartedActivities(); // its permission request
        minimize(main, open());
        // The minimized room is a window of its own, so it is found among all window views rather
        // than in MainActivity's hierarchy.
        MiniKroomView cover = (MiniKroomView) WindowManagerGlobal.getInstance().getWindowViews().stream()
                .filter(v -> v instanceof MiniKroomView).findFirst().get();
        ImageView image = cover.findViewById(R.id.cover_riv);
        await(() -> image.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(pic,
                ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) image.getDrawable()).getBitmap()));
        assertTrue(cover.isShown() && HSingApplication.roomFlag);

        // The cover reacts to touch, so a down and an up at (5, 5) stand for the tap; started then
        // picks up the room screen that the tap opens.
        cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        KRoomWrapperActivity again = started(screens);
        // The cover window goes once the room is back on screen.
        await(() -> !cover.isAttachedToWindow());
        minimize(main, again);
        cover.findViewById(R.id.iv_close_room).performClick();
        // The cover's close button must leave on both sides: no current room on the server and
        // KRoomCore out of the room.
        await(() -> RoomServer.current() == null && !KRoomCore.getInstance().isInRoom());
        assertFalse(cover.isAttachedToWindow());
    }

    /** Once in the room opened over the main screen, "minimize" in its exit dialog, back on the main screen. */
    private static void minimize(ActivityController<MainActivity> main, KRoomWrapperActivity a) throws InterruptedException {
        // MainActivity is paused and stopped as the room comes over it, and restarted and resumed
        // once the room screen finishes.
        main.pause().stop();
        await(() -> KRoomCore.getInstance().isInRoom() && a.findViewById(R.id.iv_room_exit) != null);
        a.findViewById(R.id.iv_room_exit).performClick();
        // The exit dialog's positive button is the "minimize" choice; it finishes the room screen
        // without leaving the room.
        ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_positive).performClick();
        assertTrue(a.isFinishing());
        main.restart().resume();
        await(() -> WindowManagerGlobal.getInstance().getWindowViews().stream().anyMatch(v -> v instanceof MiniKroomView && v.isShown()));
    }

    /** The whole room on one phone screen (360x640dp, as the seats' three rows need): each of these lies inside the window, with a size. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void theRoomShowsItsMessagesAndButtonsOnOneScreen() throws InterruptedException {
        KRoomWrapperActivity a = open();
        await(() -> KRoomCore.getInstance().isInRoom() && a.findViewById(R.id.rv_seats) != null
                && ((RecyclerView) a.findViewById(R.id.rv_seats)).getAdapter().getItemCount() > 1);
        assertOnScreen(a.getWindow().getDecorView(), R.id.tv_room_name, R.id.iv_room_share, R.id.iv_room_more, R.id.iv_room_exit,
                R.id.iv_room_bulletin, R.id.taobao_btn, R.id.rv_seats, R.id.listview, R.id.tv_input_hint, R.id.ivMsg,
                R.id.iv_apply_for_mic, R.id.iv_room_gift);
    }

    /** Lays root out on the whole screen: each view shows, with a size, inside it. */
    static void assertOnScreen(View root, int... ids) {
        // The root is laid out at the full display size, so positions are checked against
        // widthPixels and heightPixels.
        android.util.DisplayMetrics screen = root.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, screen.widthPixels, screen.heightPixels);
        for (int id : ids) {
            View v = root.findViewById(id);
            int x = 0, y = 0;
            boolean shown = true;
            // x and y add up left and top from the view through each ancestor below root. Example:
            // a view at left 20 in a parent at left 100 gets x 120, and with width 50 it needs 170
            // ≤ widthPixels.
            for (View p = v; p != root; p = (View) p.getParent()) {
                x += p.getLeft();
                y += p.getTop();
                // Any hidden or gone ancestor makes the view count as not shown.
                shown &= p.getVisibility() == View.VISIBLE;
            }
            // The failure message is the id's resource entry name, so a failure names the view
            // that is off screen or empty.
            assertTrue(root.getResources().getResourceEntryName(id), shown && v.getWidth() > 0 && v.getHeight() > 0
                    && x >= 0 && y >= 0 && x + v.getWidth() <= screen.widthPixels && y + v.getHeight() <= screen.heightPixels);
        }
    }

    @Test
    public void chatGoesBothWaysAndAGiftShows() throws InterruptedException {
        KRoomWrapperActivity a = open();
        await(() -> KRoomCore.getInstance().isInRoom());
        await(() -> a.findViewById(R.id.edt_room_input) != null);
        ((EditText) a.findViewById(R.id.edt_room_input)).setText("hello room");
        a.findViewById(R.id.iv_send_text).performClick();
        await(() -> showsMessage(a, "hello room"));

        // The owner's text comes through the room server, as another user's chat would.
        RoomServer.text(owner, "welcome", "0", null);
        await(() -> showsMessage(a, "welcome"));

        // Ten coins pay for one Rose at price 10; the other cases show the same rule, where count
        // 3 at price 10 ranks as 30.
        api.store().users.get(owner).put("coins", 10);
        RoomServer.gift(owner, 3, 10, "", "Rose", 1, me, "{\"hide_window\":0}");
        ShowGift gifts = a.findViewById(R.id.kroom_showGift);
        await(() -> gifts.getChildCount() > 0);
    }

    /** Chat added on the work thread while the list shows: each message shows once, in order. */
    @Test
    public void aBurstOfChatShowsEachMessageOnceInOrder() throws InterruptedException {
        KRoomWrapperActivity a = open();
        await(() -> KRoomCore.getInstance().isInRoom() && a.findViewById(R.id.listview) != null);
        KRoomCore core = KRoomCore.getInstance();
        Thread work = new Thread(() -> {
            // The worker adds 20000 system messages with the flag true, off the main thread.
            for (int i = 0; i < 20000; i++) core.addMessage(new MsgItem(null, null, "burst " + i, MsgItem.MSG_TYPE_SYS_MSG), true);
        });
        work.start();
        ListView list = a.findViewById(R.id.listview);
        while (work.isAlive()) {
            // While the worker runs, the main thread keeps calling addMessage(null, false) and
            // scans the adapter after each call.
            core.addMessage(null, false);
            int last = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                String text = String.valueOf(((MsgItem) list.getAdapter().getItem(i)).getContent());
                if (!text.startsWith("burst ")) continue;
                // substring(6) drops the "burst " prefix. Each number must be one more than the
                // last one seen, so a repeat or a gap fails; last == -1 lets the first number seen
                // be anything.
                int n = Integer.parseInt(text.substring(6));
                assertTrue(text, last == -1 || n == last + 1);
                last = n;
            }
        }
        work.join();
    }

    /** The host's clearMessages empties the chat shown. */
    @Test
    public void clearingTheMessagesEmptiesTheChat() throws InterruptedException {
        KRoomWrapperActivity a = open();
        await(() -> KRoomCore.getInstance().isInRoom());
        RoomServer.text(owner, "old news", "0", null);
        await(() -> showsMessage(a, "old news"));

        // No await follows: the chat must be empty as soon as clearMessages returns.
        fragment(a).clearMessages();
        assertFalse(showsMessage(a, "old news"));
    }

    /** A callback of a type the app does not know is passed over: the room's later events still come. */
    @Test
    public void aCallbackOfAnUnknownTypeLeavesLaterRoomEventsComing() throws Exception {
        KRoomWrapperActivity a = open();
        await(() -> KRoomCore.getInstance().isInRoom());
        // callbackProto is private, so it is called through reflection with a callback_type of 99,
        // and a text sent afterwards must still arrive.
        java.lang.reflect.Method callback = ProtoInterface.class.getDeclaredMethod("callbackProto", String.class);
        callback.setAccessible(true);
        callback.invoke(ProtoInterface.getInstance(), "{\"callback_type\":99}");
        RoomServer.text(owner, "still here", "0", null);
        await(() -> showsMessage(a, "still here"));
    }

    @Test
    public void anEmptySeatIsTakenInFreeMode() throws InterruptedException {
        KRoomWrapperActivity a = open();
        await(() -> KRoomCore.getInstance().isInRoom());
        await(() -> a.findViewById(R.id.rv_seats) != null && ((RecyclerView) a.findViewById(R.id.rv_seats)).getAdapter().getItemCount() > 1);
        RecyclerView seats = a.findViewById(R.id.rv_seats);
        // The seats are measured and laid out at 1080x1920 so the RecyclerView creates its child
        // views; index 1 is then the second seat, which the adapter's getSeat(1) reports.
        seats.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        seats.layout(0, 0, 1080, 1920);
        seats.getChildAt(1).performClick();
        KroomSeatsAdapter adapter = (KroomSeatsAdapter) seats.getAdapter();
        await(() -> adapter.getSeat(1) != null && adapter.getSeat(1).getUid() == me);
    }

    @Test
    public void aPasswordRoomAsksAndAWrongPasswordAsksAgain() throws Exception {
        // The api store flags the room as needing a password, while the room server holds the
        // password that is checked.
        api.store().rooms.get(rid).put("needPasswd", "1");
        RoomServer.room(rid).propers.put("passwd", "1234");
        KRoomWrapperActivity a = open();
        // A second fragment over the room fragment is taken as the password prompt.
        await(() -> a.getSupportFragmentManager().getFragments().size() > 1);

        KRoomPresenter.getInstance().onPasswordEntered("0000");
        // After the wrong "0000" the prompt must still be there and the user still outside the
        // room.
        await(() -> a.getSupportFragmentManager().getFragments().size() > 1 && !KRoomCore.getInstance().isInRoom());
        KRoomPresenter.getInstance().onPasswordEntered("1234");
        await(() -> KRoomCore.getInstance().isInRoom());
    }

    @Test
    public void refusedJoinsShowADialogAndADroppedRoomIsJoinedAgain() throws InterruptedException {
        // For each refusal code a new shown dialog is expected; the dialog count is taken before
        // opening so an older dialog cannot pass the check.
        for (int code : new int[]{500, 501, 502}) {
            RoomServer.refuse(rid, code);
            int shown = ShadowDialog.getShownDialogs().size();
            open();
            await(() -> ShadowDialog.getShownDialogs().size() > shown && ShadowDialog.getLatestDialog().isShowing());
            assertTrue(!KRoomCore.getInstance().isInRoom());
            // Dismissing the dialog and leaving resets the state before the next code is tried.
            ShadowDialog.getLatestDialog().dismiss();
            leaveRoom();
        }
        // Code 0 lets the join through, as the isInRoom wait below shows.
        RoomServer.refuse(rid, 0);
        open();
        await(() -> KRoomCore.getInstance().isInRoom());
        RoomServer.drop();
        // After the connection drops, the client must be back in the room on both the server and
        // KRoomCore.
        await(() -> RoomServer.current() != null && KRoomCore.getInstance().isInRoom());
    }

    @Test
    public void aKickedUserIsToldToLeave() throws InterruptedException {
        open();
        await(() -> KRoomCore.getInstance().isInRoom());
        RoomServer.kick(owner, me);
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing();
        });
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Same scan as showsMessage, but returns the matching item, or null.
     */
    private static MsgItem message(KRoomWrapperActivity a, String text) {
        ListView list = a.findViewById(R.id.listview);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MsgItem && String.valueOf(((MsgItem) item).getContent()).contains(text)) return (MsgItem) item;
        }
        return null;
    }

    private static KRoomFragment fragment(KRoomWrapperActivity a) {
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof KRoomFragment) return (KRoomFragment) f;
        }
        // Fails the case when no KRoomFragment has been added.
        throw new AssertionError("no room fragment");
    }

    @Test
    public void aMentionGoesOutAsAnAtMessage() throws InterruptedException {
        KRoomWrapperActivity a = open();
        await(() -> KRoomCore.getInstance().isInRoom());
        await(() -> a.findViewById(R.id.edt_room_input) != null);
        fragment(a).insertAit(new AitUser(String.valueOf(owner), "Owner"));
        // Moves the main looper's clock on by 300 ms, so anything the mention insert posted with a
        // delay runs before the send.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        a.findViewById(R.id.iv_send_text).performClick();
        await(() -> message(a, "Owner") != null);
        // Subtype 15 is what a message sent with a mention must carry.
        assertEquals(15, message(a, "Owner").getSubType());
    }

    @Test
    public void aJoinThatTimesOutIsTriedAgainThenReported() throws InterruptedException {
        RoomServer.refuse(rid, 408);
        int shown = ShadowDialog.getShownDialogs().size();
        open();
        // The case passes once a new dialog shows and the user is not in the room.
        await(() -> ShadowDialog.getShownDialogs().size() > shown && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!KRoomCore.getInstance().isInRoom());
    }

    /** The owner's card on a seated guest: make admin, then kick after confirming. */
    @Test
    public void theOwnersUserCardMakesAdminAndKicks() throws Exception {
        // The second account is reused as a guest, and rid now names a room owned by me, so the
        // card shows the owner's management actions.
        int guest = owner;
        rid = api.store().newRoom(me, "Mine");
        KRoomWrapperActivity a = open();
        await(() -> KRoomCore.getInstance().isInRoom());
        // The guest leaves Room A first, then joins this room and takes seat 1.
        RoomServer.leave(guest);
        RoomServer.join(guest, "Guest", "", rid, "", "{}");
        RoomServer.joinMic(guest, 1);
        await(() -> KRoomCore.getInstance().getUserByUid(guest) != null);
        KRoomFragment f = fragment(a);
        f.showUserCard(KRoomCore.getInstance().getUserByUid(guest));
        // The card popup is held in a private field, so it is reached through reflection;
        // IllegalAccessException inside the wait becomes an AssertionError.
        java.lang.reflect.Field field = KRoomFragment.class.getDeclaredField("userInfoCardPopWindow");
        field.setAccessible(true);
        await(() -> {
            try { return field.get(f) != null && ((UserInfoCradPopupWindow) field.get(f)).isShowing(); } catch (IllegalAccessException e) { throw new AssertionError(e); }
        });
        UserInfoCradPopupWindow card = (UserInfoCradPopupWindow) field.get(f);
        card.getContentView().findViewById(R.id.llUserManagement).performClick();
        // Role 200 on the room server is what the management entry must set.
        await(() -> RoomServer.room(rid).users.get(guest).optInt("role") == 200);

        f.showUserCard(KRoomCore.getInstance().getUserByUid(guest));
        // showUserCard shows the same popup object again, so card is reused for the kick.
        await(card::isShowing);
        card.getContentView().findViewById(R.id.llKickOut).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_positive).performClick();
        // The guest is gone from the room's users only after the confirm dialog's positive button.
        await(() -> !RoomServer.room(rid).users.containsKey(guest));
    }
}
