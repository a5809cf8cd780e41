/*
 * Checks the song page reached from the home cards (playback, comments, likes, follows, share,
 * report and joined versions) and the singers listed for a catalogue song, in Robolectric against
 * the api rule's in-process server. setUp logs in a fresh account and registers a second one,
 * singer, whose works are seeded straight into api.store() with work, comment and accompaniment;
 * each test then clicks through the screens, reads the next started Intent and builds that
 * activity itself. work, accompaniment, row and overlay are also called from other test classes,
 * so their behaviour is relied on there too.
 */
package com.sq.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.RecomCardFragment;
import com.quavovo.hsing.model.DriftingBottleItem;
import com.quavovo.hsing.model.RecomItem;
import com.quavovo.hsing.utils.DriftingBottleUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.sq.song.ui.activity.SongDetialsActivity;
import com.yinlang.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import JNI.pack.LoginJNI;
import JNI.pack.ProtoInterface;
import standin.api.ApiServer;
import standin.api.ApiStore;
import standin.api.ApiServerRule;
import standin.api.SongActions;
import standin.nativelib.Accounts;

/** Songs: the song page from the home cards, its comments, likes and versions, the singers of a song, my songs and search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp") // the placeholder layouts stack every view the code binds
public class SongJobsTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * uid is the logged-in account, whose likes, follows and comments the tests check in the
     * store.
     */
    private int uid;
    /**
     * singer owns the seeded works, so the signed-in user sees someone else's songs, with follow
     * offered.
     */
    private int singer;

    @Before
    public void setUp() throws InterruptedException {
        // initOnStart, the 3000 ms media length and startThreads all come before the login call
        // below.
        HSingApplication.initOnStart();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ProtoInterface.getInstance().startThreads();
        int me = Accounts.register("8613800000031", "pw");
        LoginJNI.login(1, "8613800000031", "pw", "", "", "", 0);
        // this test's own login: its token is a session of this test's store
        await(() -> HSingApplication.getInstance().getUid() == me && HSingApplication.getInstance().getToken() != null && api.store().sessions.containsKey(HSingApplication.getInstance().getToken()) && NewUserInfoUtil.getInstance().getUserInfo() != null);
        // uid is read only after the poll above has seen the registered id, a token held by this
        // store's sessions and the loaded user info.
        uid = HSingApplication.getInstance().getUid();
        // Registered but never logged in; it only owns works and comments.
        singer = Accounts.register("8613800000032", "pw");
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 20 ms each round, about 10 s of
     * sleep in all; idling lets callbacks posted from background threads run on the main thread.
     * The condition is checked once more after the loop, so one met during the last sleep still
     * passes; otherwise the test fails with "timed out".
     */
    static void await(Supplier<Boolean> done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.get());
    }

    /**
     * Depth-first, children in index order: returns the first shown TextView whose text contains
     * the string, so "(1)" also matches a longer label ending in "(1)"; a hidden TextView is
     * skipped, and null means no match.
     */
    static View findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static boolean shows(Activity a, String text) {
        return findText(a.getWindow().getDecorView(), text) != null;
    }

    /** A published work of "who", as the recording part stores it. */
    static int work(ApiStore store, int who, String desc, Integer from) {
        // Ids follow the store's size: an empty store gives 100, the next work 101.
        int usid = 100 + store.works.size();
        // The four-byte file is put under song/<usid>.mp3, the path us_path's URL points at under
        // /files/.
        store.files.put("song/" + usid + ".mp3", new byte[]{1, 2, 3, 4});
        Map<String, Object> main = new LinkedHashMap<>();
        main.put("uid", who);
        main.put("usid", usid);
        // who must already be a key of store.users, since its nick is read from there.
        main.put("nick", store.users.get(who).get("nick"));
        main.put("avatar", "");
        main.put("us_path", "http://act." + ApiServer.DOMAIN + "/files/song/" + usid + ".mp3");
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("main", main);
        w.put("name", "Song " + usid);
        w.put("artist", "Artist");
        w.put("model", 0);
        w.put("desc", desc);
        // Time in whole seconds, which the recording tests also compare against currentTimeMillis
        // divided by 1000.
        w.put("us_addtime", System.currentTimeMillis() / 1000);
        // from_usid is set only for a work that joins another; the versions tab lists such works.
        if (from != null) w.put("from_usid", from);
        store.works.put(usid, w);
        return usid;
    }

    /** An accompaniment of the catalogue, with its lyrics. */
    public static void accompaniment(ApiStore store, int id, String name, String artist) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("name", name);
        m.put("artist", artist);
        // lyric_first is "la " plus the name, so Moon River gives "la Moon River", which with
        // lyric_second forms the "la Moon Riverla la" the singer list shows.
        m.put("lyric_first", "la " + name);
        m.put("lyric_second", "la la");
        m.put("type", "0");
        SongActions.data(store).songs.add(m);
    }

    /** Loads the home cards as RecommendFragment does and shows the first card (as RecomPagerAdapter does). */
    private FragmentActivity firstCard() throws InterruptedException {
        List<RecomItem> cards = new ArrayList<>();
        // The callback is added before the request, so the loaded cards are collected; only
        // onRecomBottlesLoaded keeps anything.
        DriftingBottleUtil.getInstance().addCallback(new DriftingBottleUtil.OnDriftingBottleCallback() {
            public void onBottlesLoaded(boolean success, int errorCode, List<DriftingBottleItem> bottles) {}
            public void onRecomBottlesLoaded(boolean success, int errorCode, List<RecomItem> bottles) { cards.addAll(bottles); }
            public void onSlideResult(boolean success, int errorCode) {}
        });
        DriftingBottleUtil.getInstance().requestRecommendBottles(0, false);
        await(() -> !cards.isEmpty());
        // A bare FragmentActivity hosts one RecomCardFragment, its "extra_item" argument the first
        // loaded card, added with commitNow so its views exist on return.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment card = new RecomCardFragment();
        Bundle args = new Bundle();
        args.putSerializable("extra_item", cards.get(0));
        card.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
        return host;
    }

    /** The first card's comments: the song page. */
    private SongDetialsActivity openFromCards(String desc) throws InterruptedException {
        FragmentActivity host = firstCard();
        // rl_comment on the card starts the song page; the Intent is checked and then used to
        // build that page.
        host.findViewById(R.id.rl_comment).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SongDetialsActivity.class.getName(), next.getComponent().getClassName());
        SongDetialsActivity page = Robolectric.buildActivity(SongDetialsActivity.class, next).setup().get();
        // Returns once the page shows desc, the work's description, so tests start with its data
        // loaded.
        await(() -> shows(page, desc));
        return page;
    }

    @Test
    public void songPageFromTheCardsPlaysAndAnAddedCommentShowsWithItsCount() throws Exception {
        int usid = work(api.store(), singer, "my first song", null);
        SongDetialsActivity page = openFromCards("my first song");
        await(() -> page.isPlayerBusy());

        await(() -> page.findViewById(R.id.llComment) != null && page.findViewById(R.id.llComment).isShown());
        page.findViewById(R.id.llComment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The comment input is a fragment of the page, CommentInputPopup, found by type rather
        // than by id.
        View popup = page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.sq.song.ui.CommentInputPopup).findFirst().get().getView();
        ((EditText) popup.findViewById(R.id.editComment)).setText("lovely voice");
        popup.findViewById(R.id.ivSend).performClick();
        await(() -> shows(page, "lovely voice"));
        // "(1)" is the comment count shown after the one added comment.
        await(() -> shows(page, "(1)"));
        assertEquals(1, api.store().comments.size());
        // The stored comment's sc_usid names the work it belongs to.
        assertEquals(usid, api.store().comments.values().iterator().next().get("sc_usid"));
    }

    /** Leaving the song page (home) with the comment input open closes the input; it is gone on return. */
    @Test
    public void songPageStopsWithTheCommentInputOpen() throws Exception {
        work(api.store(), singer, "leave me", null);
        FragmentActivity host = firstCard();
        host.findViewById(R.id.rl_comment).performClick();
        org.robolectric.android.controller.ActivityController<SongDetialsActivity> controller =
                Robolectric.buildActivity(SongDetialsActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        SongDetialsActivity page = controller.get();
        await(() -> page.findViewById(R.id.llComment) != null && page.findViewById(R.id.llComment).isShown());
        page.findViewById(R.id.llComment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof com.sq.song.ui.CommentInputPopup));
        // pause and stop stand for leaving the page, start and resume for coming back; the popup
        // must be gone after that return.
        controller.pause().stop().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof com.sq.song.ui.CommentInputPopup));
    }

    @Test
    public void songPageLikesTheSongAndFollowsTheSinger() throws Exception {
        int usid = work(api.store(), singer, "like me", null);
        SongDetialsActivity page = openFromCards("like me");
        page.findViewById(R.id.ivLike).performClick();
        await(() -> page.findViewById(R.id.ivLike).isSelected());
        // Song likes are stored under the key bottle:<usid>, as a set of user ids.
        assertTrue(api.store().likes.get("bottle:" + usid).contains(uid));

        // Follow shows because the work's owner is the other account; it hides once the follow is
        // stored.
        assertTrue(page.findViewById(R.id.tvFollow).isShown());
        page.findViewById(R.id.tvFollow).performClick();
        await(() -> !page.findViewById(R.id.tvFollow).isShown());
        assertTrue(api.store().follows.get(uid).contains(singer));
    }

    /** The view last added over the screen (the guide overlay). */
    static View overlay(Activity a) {
        // The last child of the content frame, where views added over the screen end up; with none
        // added it is the layout itself.
        ViewGroup content = a.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** The toolbar's more menu: share goes out through the sheet and completes; report opens the complaint page. */
    @Test
    public void songPageSharesAndReports() throws Exception {
        work(api.store(), singer, "share me", null);
        SongDetialsActivity page = openFromCards("share me");
        List<EventBus.Event> shared = new ArrayList<>();
        // Subscribed before the share so its event 10103 is caught; the first event must be
        // sticky.
        EventBus.getInstance().subscribe(shared::add, 10103);
        androidx.appcompat.widget.ActionMenuView menu = page.findViewById(R.id.action);
        // Opens the toolbar menu item action_desc, whose overlay holds tvShare and tvReport.
        menu.getMenu().performIdentifierAction(R.id.action_desc, 0);
        overlay(page).findViewById(R.id.tvShare).performClick();
        View sheet = shadowOf(page.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(Looper.getMainLooper()).idle();
        View fb = findText(sheet, page.getString(R.string.facebook));
        while (!fb.hasOnClickListeners()) fb = (View) fb.getParent();
        fb.performClick();
        await(() -> !shared.isEmpty());
        assertTrue(shared.get(0).sticky);

        menu.getMenu().performIdentifierAction(R.id.action_desc, 0);
        overlay(page).findViewById(R.id.tvReport).performClick();
        Intent report = shadowOf(page).getNextStartedActivity();
        // The complaint page's URL carries the singer's id followed by &source=1.
        assertTrue(report.getStringExtra("base_webview_url").contains(singer + "&source=1"));
    }

    private int comment(int usid, int who, int parent, String text) {
        // Ids start at 1000 and follow the store's size: the first comment is 1000, the next 1001.
        int id = 1000 + api.store().comments.size();
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", id);
        c.put("sc_usid", usid);
        c.put("sc_id", parent);
        c.put("sc_content", text);
        c.put("sc_time", System.currentTimeMillis() / 1000);
        c.put("uid", who);
        // A top-level comment (parent 0) is addressed to no one; a reply is addressed to the
        // signed-in user.
        c.put("touid", parent == 0 ? 0 : uid);
        api.store().comments.put(id, c);
        return id;
    }

    /** A row of the comment list: the view showing its text, up to the row. */
    static View row(Activity a, String text, int id) {
        // Climbs from the view showing text to the first ancestor holding a view with id, then
        // returns that view; the text must be shown and such an ancestor must exist, both
        // preconditions of the climb.
        View v = findText(a.getWindow().getDecorView(), text);
        while (v.findViewById(id) == null) v = (View) v.getParent();
        return v.findViewById(id);
    }

    /** Own comment: tap and confirm deletes it; another's: like praises it, and its page shows its replies. */
    @Test
    public void commentsDeletePraiseAndReplies() throws Exception {
        int usid = work(api.store(), singer, "comment me", null);
        // mine is 1000 and theirs 1001; the third comment, 1002, replies to theirs and is looked
        // for on its detail page.
        int mine = comment(usid, uid, 0, "mine to go");
        int theirs = comment(usid, singer, 0, "their words");
        comment(usid, uid, theirs, "my answer");
        SongDetialsActivity page = openFromCards("comment me");
        await(() -> shows(page, "mine to go"));

        row(page, "their words", R.id.llLike).performClick();
        // getOrDefault covers the key being absent until the comment's first like is stored;
        // comment likes use comment:<id>.
        await(() -> api.store().likes.getOrDefault("comment:" + theirs, java.util.Collections.emptySet()).contains(uid));

        // Climbs to the RecyclerView's direct child, the whole item, whose click brings up the
        // confirm dialog.
        View item = findText(page.getWindow().getDecorView(), "mine to go");
        while (!(item.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) item = (View) item.getParent();
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The confirm button is found by its text inside the latest dialog's window.
        findText(confirm.getWindow().getDecorView(), page.getString(R.string.confirm)).performClick();
        await(() -> !api.store().comments.containsKey(mine));
        await(() -> !shows(page, "mine to go"));

        // llConment on a comment's row starts its detail page, built here from that Intent.
        row(page, "their words", R.id.llConment).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(com.sq.song.ui.activity.CommentDetialsActivity.class.getName(), detail.getComponent().getClassName());
        Activity replies = Robolectric.buildActivity(com.sq.song.ui.activity.CommentDetialsActivity.class, detail).setup().get();
        await(() -> shows(replies, "my answer"));
    }

    /**
     * Depth-first search returning the first view, v itself included, that is an instance of type,
     * or null.
     */
    static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The versions tab lists the works joined to the song; one's own is deleted from its more menu. */
    @Test
    public void joinedVersionsListAndOwnOneDeletes() throws Exception {
        int usid = work(api.store(), singer, "join me", null);
        SongDetialsActivity page = openFromCards("join me");
        // These two are seeded after the page opened; the versions tab, page 1 of the pager, loads
        // them.
        int mine = work(api.store(), uid, "my take", usid);
        work(api.store(), singer, "their take", usid);
        ((androidx.viewpager.widget.ViewPager) page.findViewById(R.id.viewPager)).setCurrentItem(1);
        await(() -> shows(page, "my take") && shows(page, "their take"));

        row(page, "my take", R.id.iv_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The more menu opens a dialog; its list is found by type and the first item, delete here,
        // is clicked at position 0.
        android.widget.ListView actions = first(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.ListView.class);
        actions.performItemClick(actions.getChildAt(0), 0, 0);
        await(() -> !api.store().works.containsKey(mine));
        await(() -> !shows(page, "my take"));
    }

    /** The card counts its song's singers; a tap lists them (hot, latest) under the song's title, artist and lyrics. */
    @Test
    public void cardCountsItsSongsSingersAndListsThemUnderTheSong() throws Exception {
        accompaniment(api.store(), 7, "Moon River", "Andy");
        // music_id 7 ties this work to the seeded catalogue song, giving it one singer.
        api.store().works.get(work(api.store(), singer, "her voice", null)).put("music_id", 7);
        FragmentActivity host = firstCard();
        TextView count = host.findViewById(R.id.tv_singer_count);
        // The count text is the singer_count string formatted with "1".
        assertEquals(host.getString(R.string.singer_count, "1"), count.getText().toString());
        count.performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(com.quavovo.hsing.activity.SingerListActivity.class, open).setup().get();
        await(() -> shows(list, "Moon River") && shows(list, "Andy") && shows(list, "la Moon Riverla la") && shows(list, "her voice"));
        // The one seeded singer comes first, and her row's rank badge must have a drawable.
        assertNotNull("the first singer's rank badge", ((android.widget.ImageView) row(list, "her voice", R.id.iv_rank)).getDrawable());
        ((androidx.viewpager.widget.ViewPager) list.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Page 1 of the pager, the latest list, also shows the same work.
        await(() -> shows(list, "her voice"));
    }

    /** The song's hot singers, their view made anew as on a return from the back stack, list their rows again. */
    @Test
    public void hotSingersShowTheirRowsAgainWhenTheirViewIsMadeAnew() throws Exception {
        FragmentActivity list = singersOfASong();
        remakeView(list, com.quavovo.hsing.fragment.SingerListHotFragment.class);
    }

    /** The song's latest singers, their view made anew as on a return from the back stack, list their rows again. */
    @Test
    public void latestSingersShowTheirRowsAgainWhenTheirViewIsMadeAnew() throws Exception {
        FragmentActivity list = singersOfASong();
        ((androidx.viewpager.widget.ViewPager) list.findViewById(R.id.viewPager)).setCurrentItem(1);
        remakeView(list, com.quavovo.hsing.fragment.LatestSingersFragment.class);
    }

    /** Share on a latest singer's row: the text sent to Line names her. */
    @Test
    public void latestSingerSharedToLineNamesHer() throws Exception {
        api.store().users.get(singer).put("nick", "Ann Lee");
        // A package with this name is installed in the shadow package manager before the singer
        // list opens.
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        shadowOf(HSingApplication.getInstance().getPackageManager()).installPackage(line);
        FragmentActivity list = singersOfASong();
        ((androidx.viewpager.widget.ViewPager) list.findViewById(R.id.viewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment latest = null;
        // The last matching fragment is kept; it is copied into page because the lambda needs an
        // effectively final local.
        for (Fragment each : list.getSupportFragmentManager().getFragments()) if (each instanceof com.quavovo.hsing.fragment.LatestSingersFragment) latest = each;
        Fragment page = latest;
        await(() -> findText(page.getView(), "her voice") != null);
        // page.getView() limits the lookup to the latest list, since the hot list holds a row for
        // the same work.
        page.getView().findViewById(R.id.iv_share).performClick();
        View sheet = shadowOf(list.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(Looper.getMainLooper()).idle();
        View entry = findText(sheet, list.getString(R.string.line));
        while (!entry.hasOnClickListeners()) entry = (View) entry.getParent();
        entry.performClick();
        // The share entry starts an activity whose EXTRA_TEXT carries the nick set above.
        assertTrue(shadowOf(list).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains("Ann Lee"));
    }

    /** The singer list of a song with one singer, showing her. */
    private FragmentActivity singersOfASong() throws InterruptedException {
        accompaniment(api.store(), 7, "Moon River", "Andy");
        // One work of singer is tied to song 7, so the song has one singer, "her voice".
        api.store().works.get(work(api.store(), singer, "her voice", null)).put("music_id", 7);
        FragmentActivity list = Robolectric.buildActivity(com.quavovo.hsing.activity.SingerListActivity.class,
                new Intent(HSingApplication.getInstance(), com.quavovo.hsing.activity.SingerListActivity.class).putExtra("extra_id", 7)).setup().get();
        await(() -> shows(list, "her voice"));
        return list;
    }

    /** Detaches and attaches again the list's page of the given class, and waits for its row to show in the new view. */
    private static void remakeView(FragmentActivity list, Class<? extends Fragment> page) throws InterruptedException {
        // The last fragment of the given class is taken; one must be present, or detach receives
        // null.
        Fragment f = null;
        for (Fragment each : list.getSupportFragmentManager().getFragments()) if (page.isInstance(each)) f = each;
        // Two separate commitNow transactions: detach destroys the view and attach builds it
        // again, keeping the fragment instance.
        list.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        list.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        Fragment page2 = f;
        // getView() is read on each poll, as after attach it returns the new view.
        await(() -> findText(page2.getView(), "her voice") != null);
    }
}
