/*
 * Shared helpers for the Me-tab tests, plus tests of their own for follows, fans, the blacklist,
 * reporting, gifts, album upload and delete, store purchases and feedback. `signIn` starts the
 * app's threads and signs in a new user; every test class here calls it from `@Before`. `await`
 * polls a condition while idling the main looper, and `findText` and `shows` search visible views
 * for text. `open` clicks a view and builds the activity that the click started. The tests seed
 * `api.store()` or the `MeActions` and `MallActions` data, act through these helpers and then
 * check both screens and store.
 */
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
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.AlbumGridActivity;
import com.quavovo.hsing.adapter.AlbumGridAdapter;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.BlackListActivity;
import com.quavovo.hsing.activity.FansListActivity;
import com.quavovo.hsing.activity.FeedbackIdeaActivity;
import com.quavovo.hsing.activity.GiftListActivity;
import com.quavovo.hsing.activity.SettingActivity;
import com.quavovo.hsing.activity.StoreActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.utils.FileUtil;
import com.yinlang.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import JNI.pack.ProtoInterface;
import standin.api.ApiServerRule;
import standin.api.MallActions;
import standin.api.MeActions;

/** The Me tab's jobs, each from the main screen's Me tab. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    /**
     * A fresh rule for each test, so stores are not shared between tests.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * The signed-in user's uid, set anew before each test.
     */
    private int me;
    /**
     * Set only by `meTab()`; the tests that open screens from the main activity call `meTab()`
     * first.
     */
    private MainActivity main;

    @Before
    public void signIn() {
        me = signIn(api);
    }

    /** Starts the app's threads and signs in a new user "Me Myself"; returns its uid. */
    public static int signIn(ApiServerRule api) {
        // App setup and the protocol threads must run before any request is made.
        HSingApplication.initOnStart();
        ProtoInterface.getInstance().startThreads();
        // The new user gets the nick the Me tab is awaited on.
        int me = api.store().newUser();
        api.store().users.get(me).put("nick", "Me Myself");
        // The uid and the store's login token are set on the application object, so the app's
        // requests are made as this user.
        HSingApplication.getInstance().setUid(me);
        HSingApplication.getInstance().setToken(api.store().login(me));
        return me;
    }

    /**
     * Polls for at most 10000 ms. Each round idles the main looper so posted callbacks run, then
     * sleeps 20 ms so background threads can answer. An `AssertionError` "timed out" is thrown
     * once the deadline has passed, and an interrupt is rethrown as a `RuntimeException`.
     */
    public static void await(BooleanSupplier done) {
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

    /**
     * A depth-first search that returns the first shown `TextView` whose text contains `text` as a
     * substring, so "x3" also matches a longer label; hidden views are skipped through `isShown`.
     */
    public static View findText(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Searches the activity's decor view only; text inside a dialog lives in the dialog's own
     * window and is not found here.
     */
    public static boolean shows(Activity a, String text) {
        return findText(a.getWindow().getDecorView(), text) != null;
    }

    /** Opens the main screen's Me tab. */
    private MainActivity meTab() {
        // Assigns the field as well as returning it, so later `open(main, ...)` calls have a main
        // screen.
        return main = openMeTab();
    }

    /** Starts the main screen and opens its Me tab once "Me Myself" shows. */
    public static MainActivity openMeTab() {
        // `setup()` takes the activity through create, start and resume before the tab is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        // Waiting for the user's nick makes sure the profile has loaded before callers read tab
        // fields.
        await(() -> shows(main, "Me Myself"));
        return main;
    }

    /** Clicks the view and starts the screen it asks for. */
    public static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        // After the click, the looper is idled so a start posted by the click is recorded before
        // it is read.
        from.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // `getNextStartedActivity` takes the intent off the recorded queue, so each started screen
        // can be opened only once this way.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The target screen is built from the captured intent, so it receives the extras the
        // clicked view sent.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The Me tab shows my uid, the users I follow and my fans, counted from the server's follows. */
    @Test
    public void meTabShowsMyProfile() {
        for (String nick : new String[]{"Fan One", "Fan Two"}) {
            api.store().follows.computeIfAbsent(other(nick), k -> new java.util.HashSet<>()).add(me);
        }
        api.store().follows.computeIfAbsent(me, k -> new java.util.HashSet<>()).add(other("Idol"));
        meTab();
        assertTrue(shows(main, String.valueOf(me)));
        assertEquals("1", ((TextView) main.findViewById(R.id.fragment_me_focus)).getText().toString());
        assertEquals("2", ((TextView) main.findViewById(R.id.fragment_me_fans)).getText().toString());
    }

    /** The Me tab's store line names the newest product on sale. */
    @Test
    public void meTabStoreLineNamesNewestProduct() {
        // A product seeded in the mall data, which the tab's store line is expected to name.
        MallActions.data(api.store()).products.add(new java.util.HashMap<>(java.util.Map.of("id", "5", "name", "Gold Frame", "type", "0", "price", "100")));
        meTab();
        await(() -> shows(main, "Gold Frame"));
    }

    /**
     * Makes another user in the store with the given nick and returns its uid.
     */
    private int other(String nick) {
        int uid = api.store().newUser();
        api.store().users.get(uid).put("nick", nick);
        return uid;
    }

    private UserSpaceActivity space(int uid) {
        // The other user's uid goes in the "key_uid" extra, and the page counts as loaded once
        // that user's nick shows.
        UserSpaceActivity space = Robolectric.buildActivity(UserSpaceActivity.class,
                new Intent().putExtra("key_uid", uid)).setup().get();
        await(() -> shows(space, api.store().users.get(uid).get("nick").toString()));
        return space;
    }

    @Test
    public void followedUserShowsInFollowsList() {
        int singer = other("Singer Sue");
        space(singer).findViewById(R.id.activity_user_space_add_focus_layout).performClick();
        // The follow is done once the store records the signed-in user following `singer`; the
        // follows list is opened only after that.
        await(() -> api.store().follows.getOrDefault(me, java.util.Collections.emptySet()).contains(singer));
        meTab();
        Activity follows = open(main, R.id.fragment_me_focus_ll, FansListActivity.class);
        await(() -> shows(follows, "Singer Sue"));
    }

    /** Clicks the shown dialog's view. */
    public static void dialogClick(int id) {
        // Clicks on whatever dialog shows last, then idles so the click's posted work runs.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the user space's "more" menu and picks its entry. */
    private static void more(UserSpaceActivity space, int entry) {
        ActionMenuView menu = space.findViewById(R.id.action);
        // This menu item opens a list dialog. The tests here use entry 0 for report, 1 for block
        // and 2 for unfollow.
        menu.getMenu().performIdentifierAction(R.id.menu_kroom_info, 0);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_lv);
        // `performItemClick` needs the row view, its position and its id, and each is read from
        // the list and adapter for the same index.
        list.performItemClick(list.getChildAt(entry), entry, list.getAdapter().getItemId(entry));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Editing my own profile while another user's page is open leaves that page on the other user. */
    @Test
    public void ownProfileEditLeavesAnotherUsersPage() {
        int singer = other("Singer Sue");
        UserSpaceActivity space = space(singer);
        // A one-element array so the lambda, which needs an effectively final local, can flag the
        // event.
        boolean[] edited = new boolean[1];
        com.quavovo.hsing.event.EventBus.EventSubscriber watcher = event -> edited[0] = true;
        // The watcher listens for event 401, which the edit task below is expected to post when it
        // is done.
        com.quavovo.hsing.event.EventBus.getInstance().subscribe(watcher, 401);
        // The task is submitted directly, not through the UI, to edit the signed-in user's own
        // profile while the other user's page is open.
        new com.quavovo.hsing.task.EditInfoTask(2, "sign", "New sign", null).submit();
        await(() -> edited[0]);
        // Unsubscribing stops the watcher from outliving this test on the event bus singleton.
        com.quavovo.hsing.event.EventBus.getInstance().unsubscribe(watcher);
        assertTrue(shows(space, "Singer Sue"));
        assertTrue(!shows(space, "Me Myself"));
    }

    @Test
    public void unfollowedUserLeavesFollows() {
        int singer = other("Singer Sue");
        UserSpaceActivity space = space(singer);
        // The user is followed first; the send-message row shows once the follow has gone through,
        // so the unfollow below has something to undo.
        space.findViewById(R.id.activity_user_space_add_focus_layout).performClick();
        await(() -> space.findViewById(R.id.rl_send_msg).isShown());
        more(space, 2);
        dialogClick(R.id.rc_dialog_positive);
        await(() -> !api.store().follows.get(me).contains(singer));
    }

    @Test
    public void blockedUserShowsInBlacklist() {
        int troll = other("Troll Tom");
        // Entry 1 of the "more" menu blocks the user, and the confirm dialog accepts it.
        more(space(troll), 1);
        dialogClick(R.id.rc_dialog_positive);
        await(() -> api.store().blacklists.getOrDefault(me, java.util.Collections.emptySet()).contains(troll));
        meTab();
        Activity settings = open(main, R.id.fragment_me_setting_ll, SettingActivity.class);
        Activity blacklist = open(settings, R.id.rl_setting_black_list, BlackListActivity.class);
        await(() -> shows(blacklist, "Troll Tom"));
        // The list has to be the direct child of the pull-to-refresh frame.
        assertEquals("the list is not the pull-to-refresh content", blacklist.findViewById(R.id.store_house_ptr_frame),
                blacklist.findViewById(R.id.recyclerview).getParent());
    }

    @Test
    public void reportOpensTheReportPage() {
        int troll = other("Troll Tom");
        UserSpaceActivity space = space(troll);
        // Entry 0 of the "more" menu is report, which starts a web page instead of a dialog.
        more(space, 0);
        Intent next = shadowOf(space).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), next.getComponent().getClassName());
        // The report URL has to end with the reported uid followed by "&source=2".
        assertTrue(next.getStringExtra("base_webview_url").endsWith(troll + "&source=2"));
    }

    @Test
    public void fanShowsInFansList() {
        int fan = other("Fan Fay");
        // Makes `fan` a follower of the signed-in user.
        api.store().follows.computeIfAbsent(fan, k -> new java.util.HashSet<>()).add(me);
        meTab();
        Activity fans = open(main, R.id.fragment_me_fans_ll, FansListActivity.class);
        await(() -> shows(fans, "Fan Fay"));
        // The row is also expected to show the `fans_num` string followed by "0".
        assertTrue(shows(fans, fans.getString(R.string.fans_num) + "0"));
        assertEquals("the list is not the pull-to-refresh content", fans.findViewById(R.id.store_house_ptr_frame),
                fans.findViewById(R.id.activity_fans_list_ptr_recyclerview).getParent());
    }

    @Test
    public void receivedGiftsShowInGiftList() {
        int singer = other("Singer Sue");
        // Three of a gift are sent to `singer`, and the gift list shows the count as "x3".
        MeActions.receive(api.store(), singer, 7, "", 3);
        Activity gifts = open(space(singer), R.id.yz_all, GiftListActivity.class);
        await(() -> shows(gifts, "x3"));
    }

    @Test
    public void uploadedPhotoShowsInAlbumAndDeletes() throws Exception {
        meTab();
        AlbumGridActivity album = open(main, R.id.fragment_me_album_ll, AlbumGridActivity.class);
        // A reference to the adapter's own item list; the waits below read its size as upload and
        // delete change it.
        List<?> photos = ((AlbumGridAdapter) ((RecyclerView) album.findViewById(R.id.activity_album_rv)).getAdapter()).getItems();
        album.findViewById(R.id.activity_album_grid_btn).performClick();
        ListView picker = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_lv);
        // Camera permission is granted before the first picker entry is chosen, and that entry
        // starts a capture activity.
        shadowOf(album.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        picker.performItemClick(picker.getChildAt(0), 0, 0);
        // Each result is delivered only after the file for that step exists in the photo dir:
        // "photo.jpg" for the capture and "crop_photo.jpg" for the crop.
        Files.write(new File(FileUtil.getPhotoDir(), "photo.jpg").toPath(), new byte[]{1, 2, 3});
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        Files.write(new File(FileUtil.getPhotoDir(), "crop_photo.jpg").toPath(), new byte[]{1, 2, 3});
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        // The upload is done once the adapter lists one photo and the store holds it too.
        await(() -> photos.size() == 1 && !MeActions.data(api.store()).photos.get(me).isEmpty());

        ActionMenuView menu = album.findViewById(R.id.action);
        // Invokes the done action first; the grid's first tile is then tapped and the grid button
        // pressed again, which is expected to delete that photo.
        menu.getMenu().performIdentifierAction(R.id.done_menu_id, 0);
        RecyclerView grid = album.findViewById(R.id.activity_album_rv);
        // The `RecyclerView` has no child views to click until it is measured and laid out.
        grid.measure(480, 800);
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(0).performClick();
        album.findViewById(R.id.activity_album_grid_btn).performClick();
        await(() -> MeActions.data(api.store()).photos.get(me).isEmpty() && photos.isEmpty());
        // The user leaves the album: its answers still on the way are dropped (onEvent), not shown in the next test.
        album.finish();
    }

    /**
     * Coins are set to the given amount and the bean balance to 0, then a frame priced 100 is
     * seeded and the store screen is opened from the Me tab.
     */
    private StoreActivity storeWithFrame(int coins) {
        api.store().users.get(me).put("coins", coins);
        api.store().users.get(me).put("bean_balance", 0);
        java.util.Map<String, Object> frame = new java.util.HashMap<>(java.util.Map.of("id", "5", "name", "Gold Frame",
                "price", "100", "type", "0", "url_front", "", "url_resource", "", "active_days", "30", "cost_type", "0"));
        MallActions.data(api.store()).products.add(frame);
        meTab();
        return open(main, R.id.fragment_me_store, StoreActivity.class);
    }

    private static void buyFirst(StoreActivity store) {
        // Product rows load asynchronously, so the buy button is polled before it is clicked.
        await(() -> store.findViewById(R.id.tv_buy) != null);
        store.findViewById(R.id.tv_buy).performClick();
        // The confirm dialog has to be accepted before the purchase request is sent.
        dialogClick(R.id.rc_dialog_positive);
    }

    @Test
    public void boughtFrameShowsInBackpack() {
        StoreActivity store = storeWithFrame(150);
        buyFirst(store);
        // The purchase is done once the store lists an owned item for the signed-in user.
        await(() -> !MallActions.data(api.store()).owned.getOrDefault(me, java.util.Collections.emptyList()).isEmpty());
        ((androidx.viewpager.widget.ViewPager) store.findViewById(R.id.viewPager)).setCurrentItem(2);
        // 150 coins minus the price of 100 leaves 50.
        assertEquals(50, api.store().users.get(me).get("coins"));
        await(() -> store.findViewById(R.id.tv_store_time) != null && store.findViewById(R.id.tv_store_time).isShown());
    }

    @Test
    public void purchaseRefusedForLowBalance() throws Exception {
        buyFirst(storeWithFrame(99));
        // 99 coins is below the price of 100, so a refusal is expected as a dialog. After it
        // shows, nothing is owned and the coins stay at 99.
        Thread.sleep(500);
        await(() -> ShadowDialog.getLatestDialog().isShowing());
        assertTrue(MallActions.data(api.store()).owned.getOrDefault(me, java.util.Collections.emptyList()).isEmpty());
        assertEquals(99, api.store().users.get(me).get("coins"));
    }

    @Test
    public void feedbackReachesTheServer() {
        meTab();
        FeedbackIdeaActivity feedback = open(main, R.id.fragment_me_feedback_ll, FeedbackIdeaActivity.class);
        // A category is picked and text entered before the done action submits the feedback.
        feedback.findViewById(R.id.program_bug_rb).performClick();
        ((android.widget.EditText) feedback.findViewById(R.id.feedback_idea_et)).setText("Echo is too loud");
        ((ActionMenuView) feedback.findViewById(R.id.action)).getMenu().performIdentifierAction(R.id.done_menu_id, 0);
        await(() -> !MeActions.data(api.store()).feedback.isEmpty());
        // The first stored feedback entry must carry exactly the entered text.
        assertEquals("Echo is too loud", MeActions.data(api.store()).feedback.get(0).get("content"));
    }
}
