/*
 * Runs more Me-tab flows under Robolectric: medals, rank segments, daily sign-in, profile pickers,
 * credit and the album on the user's own space. Each test first seeds the store behind `api`,
 * usually through `MeActions.data`. It then drives the screens with clicks, polling with
 * `MeJobsTest.await`. Last, it checks both what the screens show and what the store holds.
 * Starting activities, polling and text lookup come from `MeJobsTest`; the private helpers here
 * open the wear dialog, tap grid cells, wait for the sign-in dialog and hand picker results back.
 * `signIn` runs before every test and gives each one a new user in `me`.
 */
package com.quavovo.hsing.me;

import static com.quavovo.hsing.me.MeJobsTest.await;
import static com.quavovo.hsing.me.MeJobsTest.open;
import static com.quavovo.hsing.me.MeJobsTest.openMeTab;
import static com.quavovo.hsing.me.MeJobsTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.AdornMedalActivity;
import com.quavovo.hsing.activity.CreditActivity;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.MedalActivity;
import com.quavovo.hsing.activity.SegmentActivity;
import com.quavovo.hsing.activity.UserCommonSelectListActvitiy;
import com.quavovo.hsing.activity.UserHeightSelectListActvitiy;
import com.quavovo.hsing.activity.UserInfoActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.yinlang.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.api.ApiServerRule;
import standin.api.MeActions;

/** More of the Me tab's jobs (MeJobsTest holds the first ones and the helpers). */
@RunWith(RobolectricTestRunner.class)
public class MeJobs2Test {

    /**
     * A rule instance is created for each test, so every test reads and seeds its own
     * `api.store()`.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * The uid that `signIn` makes and signs in before each test; tests use it as the key into the
     * store's per-user maps.
     */
    private int me;

    @Before
    public void signIn() {
        me = MeJobsTest.signIn(api);
    }

    @Test
    public void wornMedalShowsOnProfile() {
        // A mutable `HashMap` is kept in hand because the last check reads "slot" from this same
        // map after the wear request.
        Map<String, Object> medal = new HashMap<>(Map.of("id", "3", "type", 1, "slot", "0",
                "medal_name", "Golden Mic", "url", "http://music-app.example/files/medal/3.png"));
        MeActions.data(api.store()).medals.computeIfAbsent(me, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(medal);
        // A medal owned by a different new user, so the medal screen has to list more than the
        // signed-in user's own medals.
        MeActions.data(api.store()).medals.put(api.store().newUser(), new java.util.concurrent.CopyOnWriteArrayList<>(List.of(Map.of(
                "id", "4", "type", 2, "slot", "0", "medal_name", "Star Singer", "url", "http://music-app.example/files/medal/4.png"))));
        MainActivity main = openMeTab();
        MedalActivity medals = open(main, R.id.fragment_me_honor_ll, MedalActivity.class);
        await(() -> shows(medals, "Golden Mic") && shows(medals, "Star Singer")); // all medals, mine or not yet
        // The wear dialog lives in an `AdornMedalActivity`, and that activity is expected to
        // finish once the wear request is done, which the `await` below waits for.
        DialogFragment wear = openWearDialog(medals);
        AdornMedalActivity adorn = (AdornMedalActivity) wear.requireActivity();
        pickFirstMedal(wear);
        wear.getView().findViewById(R.id.tv_wear).performClick();
        await(adorn::isFinishing);
        // Wearing the first medal is expected to change its slot in the store from "0" to "1".
        assertEquals("1", medal.get("slot"));

        // The worn medal should then show in the first wear slot of the user's own space.
        UserSpaceActivity space = open(main, R.id.fragment_me_info, UserSpaceActivity.class);
        await(() -> space.findViewById(R.id.iv_wear1).isShown());
    }

    /** A medal picked into a slot that was empty, then taken off again before saving: nothing to send, no crash. */
    @Test
    public void medalPickedAndTakenOffAgainSavesNothing() {
        // Same single medal as above, so `openWearDialog` finds it in the dialog.
        Map<String, Object> medal = new HashMap<>(Map.of("id", "3", "type", 1, "slot", "0",
                "medal_name", "Golden Mic", "url", "http://music-app.example/files/medal/3.png"));
        MeActions.data(api.store()).medals.computeIfAbsent(me, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(medal);
        MedalActivity medals = open(openMeTab(), R.id.fragment_me_honor_ll, MedalActivity.class);
        await(() -> shows(medals, "Golden Mic"));
        DialogFragment wear = openWearDialog(medals);
        pickFirstMedal(wear);
        // A second tap on the same first cell takes the medal off again, so nothing is picked when
        // wear is tapped.
        pickFirstMedal(wear);
        wear.getView().findViewById(R.id.tv_wear).performClick();
        // A single looper idle, not an `await`, because no finish or store change is expected; the
        // slot must still read "0".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", medal.get("slot"));
    }

    @Test
    public void profileSegmentOpensTheSegments() {
        // Level 1 with score 120 sits above the 100 threshold of the second segment seeded below;
        // the segment screen is expected to show the score "120".
        api.store().users.get(me).putAll(Map.of("level", "1", "levelName", "Silver Voice", "singerScore", "120"));
        MeActions.data(api.store()).segments.add(Map.of("level", 0, "name", "Bronze Voice", "score", "0"));
        MeActions.data(api.store()).segments.add(Map.of("level", 1, "name", "Silver Voice", "score", "100"));
        UserSpaceActivity space = open(openMeTab(), R.id.fragment_me_info, UserSpaceActivity.class);
        await(() -> shows(space, "Silver Voice"));
        SegmentActivity segments = open(space, R.id.tv_user_rank, SegmentActivity.class);
        await(() -> shows(segments, "Bronze Voice"));
        assertTrue(shows(segments, "120"));
        // each segment is a row of its own height, so both show at once
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) segments.findViewById(R.id.rv_segment)).getChildCount());
    }

    /** Waits for the shown sign-in dialog (the Me tab's). */
    private static Dialog signInDialog() {
        // Requiring `sign_in_tv` makes sure the latest dialog is the sign-in one and not some
        // other dialog shown on the Me tab.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.sign_in_tv) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the wear dialog from the medal screen, once it lists Golden Mic. */
    private static DialogFragment openWearDialog(MedalActivity medals) {
        AdornMedalActivity adorn = open(medals, R.id.tv_adorn, AdornMedalActivity.class);
        // The dialog fragment is added after the activity starts, so its tag is polled before the
        // cast.
        await(() -> adorn.getSupportFragmentManager().findFragmentByTag("wear_medal") != null);
        DialogFragment wear = (DialogFragment) adorn.getSupportFragmentManager().findFragmentByTag("wear_medal");
        await(() -> wear.getDialog() != null && dialogShows(wear.getDialog(), "Golden Mic"));
        return wear;
    }

    /** Lays out the wear dialog's medal grid and taps its first medal. */
    private static void pickFirstMedal(DialogFragment wear) {
        // A `GridView` has no child views until it is measured and laid out; the raw ints passed
        // to `measure` are read as specs in UNSPECIFIED mode with sizes 480 and 800.
        GridView grid = wear.getView().findViewById(R.id.gv_meadls);
        grid.measure(480, 800);
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(0).performClick();
    }

    /**
     * `MeJobsTest.shows` only searches an activity's window, and a dialog has a window of its own,
     * so dialogs are searched through their own decor view.
     */
    private static boolean dialogShows(Dialog d, String text) {
        return MeJobsTest.findText(d.getWindow().getDecorView(), text) != null;
    }

    @Test
    public void dailySignInFromTheMeTab() {
        // The sign-in rewards are seeded as 5, 10 and 15 beans. Yesterday is marked signed, so the
        // dialog is expected to offer the second reward, "x10".
        MeActions.Data data = MeActions.data(api.store());
        data.signBeans.addAll(List.of(5, 10, 15));
        data.signedDays.computeIfAbsent(me, k -> ConcurrentHashMap.newKeySet()).add(LocalDate.now().minusDays(1));
        // No click opens the dialog here; opening the Me tab is expected to show it by itself,
        // since today is not signed yet.
        openMeTab();
        Dialog dialog = signInDialog();
        await(() -> dialogShows(dialog, "x10"));
        dialog.findViewById(R.id.sign_in_tv).performClick();
        // After signing in, the dialog text changes to the `get_bean` string followed by "x10".
        await(() -> dialogShows(dialog, HSingApplication.getResString(R.string.get_bean) + "x10"));
        assertTrue(data.signedDays.get(me).contains(LocalDate.now()));
        // The expected value is the boxed `Integer` 10, so the store must hold the balance as a
        // number, not as a string.
        assertEquals(10, api.store().users.get(me).get("bean_balance"));
    }

    @Test
    public void signedInTodayShowsOnlyWhenAsked() {
        MeActions.Data data = MeActions.data(api.store());
        data.signBeans.add(5);
        // Today is already signed, so the tab must not pop the dialog up by itself.
        data.signedDays.computeIfAbsent(me, k -> ConcurrentHashMap.newKeySet()).add(LocalDate.now());
        MainActivity main = openMeTab();
        // Tapping the check-in entry shows the dialog on request, with its sign-in button
        // disabled.
        main.findViewById(R.id.fragment_me_checkin).performClick();
        Dialog dialog = signInDialog();
        await(() -> !dialog.findViewById(R.id.sign_in_tv).isEnabled());
        // Exactly one shown dialog may carry `sign_in_tv`; a second one would mean the tab had
        // also shown it on its own.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.sign_in_tv) != null).count());
    }

    /** Picks the list's row showing the text and hands the picker's result back to the screen that asked. */
    private static void pick(Activity from, Activity picker, String text) {
        // The picker's rows arrive asynchronously, so the adapter is polled before layout.
        RecyclerView list = picker.findViewById(R.id.rv_list);
        await(() -> list.getAdapter().getItemCount() > 0);
        // The height is 20000 px in EXACTLY mode so that every row gets laid out as a child and
        // `findText` can reach any value, for example "172" far down a height list.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        ((View) MeJobsTest.findText(list, text).getParent()).performClick();
        assertTrue(picker.isFinishing());
        // `from` and `picker` were built separately, so the picker's result code and intent are
        // delivered to `from` by hand.
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void pickedProfileValuesShowAndReachTheServer() {
        // The list under key 3 holds the rows the common picker is expected to list for education,
        // "University" among them.
        MeActions.data(api.store()).commonCnf.put(3, List.of(Map.of("id", 1, "name", "High School"), Map.of("id", 2, "name", "University")));
        UserSpaceActivity space = open(openMeTab(), R.id.fragment_me_info, UserSpaceActivity.class);
        ActionMenuView menu = space.findViewById(R.id.action);
        // The edit entry is an action view, so its view is clicked rather than the menu item being
        // invoked.
        menu.getMenu().findItem(R.id.menu_edit_info).getActionView().performClick();
        Intent next = shadowOf(space).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        // Built from the started intent, so `UserInfoActivity` sees the same extras the space
        // passed.
        UserInfoActivity edit = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();

        // No height rows are seeded; the height picker is expected to list "172" on its own, and
        // the store must then hold it as the string "172".
        pick(edit, open(edit, R.id.user_height_ll, UserHeightSelectListActvitiy.class), "172");
        await(() -> shows(edit, "172"));
        assertEquals("172", api.store().users.get(me).get("height"));

        pick(edit, open(edit, R.id.user_education_ll, UserCommonSelectListActvitiy.class), "University");
        await(() -> shows(edit, "University"));
        assertEquals("University", api.store().users.get(me).get("edu"));
    }

    @Test
    public void creditShowsTheServersLatest() {
        // The credit is 80 while the tab loads and 95 before the credit screen opens, so that
        // screen passes only if it asks the server again.
        api.store().users.get(me).put("credit", "80");
        MainActivity main = openMeTab();
        api.store().users.get(me).put("credit", "95");
        CreditActivity credit = open(main, R.id.fragment_me_credit_ll, CreditActivity.class);
        await(() -> shows(credit, "95"));
    }

    /** My user space, opened from the Me tab, shows my album photos. */
    @Test
    public void ownSpaceShowsAlbumPhotos() {
        // The photo is put in the store before the space opens, so the first album load already
        // has it.
        MeActions.data(api.store()).photos.computeIfAbsent(me, k -> new java.util.concurrent.CopyOnWriteArrayList<>())
                .add(new java.util.HashMap<>(java.util.Map.of("id", 1, "uid", me, "path", "http://act.music-app.example/files/photo/1.jpg", "create_at", 1, "delete_at", 0)));
        UserSpaceActivity space = open(openMeTab(), R.id.fragment_me_info, UserSpaceActivity.class);
        RecyclerView album = space.findViewById(R.id.user_album_gridView);
        // The item count comes from an asynchronous load; the measure and layout after it turn
        // that one item into one child view.
        await(() -> album.getAdapter() != null && album.getAdapter().getItemCount() == 1);
        album.measure(480, 800);
        album.layout(0, 0, 480, 800);
        assertEquals(1, album.getChildCount());
    }
}
