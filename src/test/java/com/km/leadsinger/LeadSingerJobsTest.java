/*
 * Drives the lead-singer hub against the rule's local API server. Setup starts the app and its
 * protocol threads, logs one user in and registers a second singer account; version seeds a work
 * in the server store, and openHub starts the hub through a gotoPage link. Each test then taps
 * card, list or menu views and polls with await until the store or the views show the result. The
 * list, shown and details helpers move the view pager to a page, find the fragment marked visible
 * and open a row's details page.
 */
package com.km.leadsinger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.km.leadsinger.ui.activity.LeadSingerDetailsActivity;
import com.km.leadsinger.ui.activity.LeadSingerMainActivity;
import com.quavovo.hsing.views.cardstackview.CardStackLayoutManager;
import com.quavovo.hsing.views.cardstackview.CardStackView;
import com.sq.record.ui.activity.RecorChorusActivity;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.fragment.BasicFragment;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.yinlang.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import JNI.pack.LoginJNI;
import JNI.pack.ProtoInterface;
import standin.api.ApiServer;
import standin.api.ApiServerRule;
import standin.api.SongActions;
import standin.nativelib.Accounts;

/** Lead singer: the hub from its deep link, judging the card stack. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp") // the placeholder layouts stack every view the code binds
public class LeadSingerJobsTest {

    /**
     * The store behind this rule is where seeded works live and where likes, follows and reports
     * land, so the tests read their results from it.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule();

    private int singer;

    @Before
    public void setUp() throws InterruptedException {
        HSingApplication.initOnStart();
        // Every media source reports a 3000 ms duration, so previews can prepare and play without
        // real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The threads must run before login, since the login result comes back through them.
        ProtoInterface.getInstance().startThreads();
        int me = Accounts.register("8613800000041", "pw");
        LoginJNI.login(1, "8613800000041", "pw", "", "", "", 0);
        // Login finishes asynchronously; waiting for both the uid and the user info keeps later
        // requests from going out unauthenticated.
        await(() -> HSingApplication.getInstance().getUid() == me && NewUserInfoUtil.getInstance().getUserInfo() != null);
        // A second account that owns the works the logged-in user judges, follows and reports.
        singer = Accounts.register("8613800000042", "pw");
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 20 ms between tries, so about ten
     * seconds plus idle time; the condition is checked once more at the end so a timeout fails
     * with "timed out".
     */
    static void await(Supplier<Boolean> done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.get());
    }

    /** A lead-singer version of lead song "torrent" sung by "who". */
    private int version(int who, int torrent) {
        // Ids start at 500 and grow with the stored work count, e.g. the first version is 500 and
        // the second 501, so versions in one test never collide.
        int id = 500 + api.store().works.size();
        api.store().files.put("lead/" + id + ".mp3", new byte[]{1, 2, 3, 4});
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("id", id);
        w.put("uid", who);
        w.put("torrent_id", torrent);
        w.put("name", "Lead " + id);
        w.put("artist", "Artist");
        w.put("path", "http://act." + ApiServer.DOMAIN + "/files/lead/" + id + ".mp3");
        // Adding the id to the current seconds makes each later version look newer, e.g. 501 sorts
        // after 500.
        w.put("time", System.currentTimeMillis() / 1000 + id);
        api.store().works.put(id, w);
        return id;
    }

    /** Opens the hub through a server link naming its screen (RestMatcher's gotoPage). */
    private LeadSingerMainActivity openHub() {
        // The link's data names the hub class, which openUrlOrWebView resolves to the screen to
        // start.
        String data = "{\"page\":\"" + LeadSingerMainActivity.class.getName() + "\"}";
        ActivityUtil.openUrlOrWebView(HSingApplication.getInstance(), "hsing://gotoPage?data=" + Uri.encode(data), null, null, null, null, null, null);
        // The start is only recorded, so the intent is checked and then built through its
        // lifecycle with setup.
        Intent hub = shadowOf(HSingApplication.getInstance()).getNextStartedActivity();
        assertEquals(LeadSingerMainActivity.class.getName(), hub.getComponent().getClassName());
        return Robolectric.buildActivity(LeadSingerMainActivity.class, hub).setup().get();
    }

    @Test
    public void aSongJudgedLikeLeavesTheStackAndCounts() throws Exception {
        int id = version(singer, 9);
        LeadSingerMainActivity hub = openHub();
        View like = button(hub.getWindow().getDecorView(), R.id.ivLike);
        // The button acts once the card has appeared; a judged card is gone, so a later tap sends nothing.
        await(() -> clicked(like) && api.store().likes.containsKey("music:" + id));
        // Exactly one like, by the logged-in user, is kept under the work's "music:" key.
        assertEquals(Collections.singleton(HSingApplication.getInstance().getUid()), api.store().likes.get("music:" + id));
        CardStackView stack = hub.findViewById(R.id.cardStackView);
        // An empty top view means the only card left the stack after being judged.
        await(() -> ((CardStackLayoutManager) stack.getLayoutManager()).getTopView() == null);
        // the newest tab lists it; its details page shows the like
        LeadSingerDetailsActivity details = details(hub, 2);
        assertEquals("1", ((TextView) details.findViewById(R.id.tvLike)).getText().toString());
    }

    @Test
    public void unlikeCountsAsJudgedWithoutALike() throws Exception {
        int id = version(singer, 9);
        LeadSingerMainActivity hub = openHub();
        View unlike = button(hub.getWindow().getDecorView(), R.id.ivUnLike);
        // An unlike records the work under the "judged:" key, and the work's like set must stay
        // empty.
        await(() -> clicked(unlike) && api.store().likes.containsKey("judged:" + id));
        assertTrue(api.store().likes.getOrDefault("music:" + id, Collections.emptySet()).isEmpty());
    }

    @Test
    public void followReportAndChallengeFromTheCard() throws Exception {
        int id = version(singer, 9);
        LeadSingerMainActivity hub = openHub();
        View card = hub.findViewById(R.id.cardStackView);
        // The card's own views bind only after its data loads, so the report label is polled for.
        await(() -> card.findViewById(R.id.tvReport) != null);
        card.findViewById(R.id.tvReport).performClick();
        await(() -> HSingApplication.getResString(R.string.report_success).equals(ShadowToast.getTextOfLatestToast()));
        // The first stored report names the seeded work's id.
        assertEquals(id, SongActions.data(api.store()).reports.get(0).get("id"));
        card.findViewById(R.id.tvchallenge).performClick();
        // Only the started intent is checked; the recording screen is not built.
        Intent challenge = shadowOf(hub).getNextStartedActivity();
        assertEquals(RecorChorusActivity.class.getName(), challenge.getComponent().getClassName());
        // one tap: a second one after the follow event would unfollow
        button(hub.getWindow().getDecorView(), R.id.ivFollow).performClick();
        int me = HSingApplication.getInstance().getUid();
        await(() -> api.store().follows.getOrDefault(me, Collections.emptySet()).contains(singer));
    }

    @Test
    public void monthRankListsByLikesAndOpensDetails() throws Exception {
        int low = version(singer, 9), high = version(singer, 9);
        // Only the later version gets a like, from the singer, so the first row of the month rank
        // is expected to be it, with one like and the rank badge shown.
        api.store().like("music:" + high, singer, true);
        LeadSingerMainActivity hub = openHub();
        LeadSingerDetailsActivity details = details(hub, 1);
        assertEquals("1", ((TextView) details.findViewById(R.id.tvLike)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.ivRank).getVisibility());
    }

    @Test
    public void myWorksPreviewLikeAndDelete() throws Exception {
        // A work owned by the logged-in user, so it appears on page 3 of the hub.
        int id = version(HSingApplication.getInstance().getUid(), 9);
        LeadSingerMainActivity hub = openHub();
        RecyclerView list = list(hub, 3);
        await(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.ivPlay) != null);
        list.getChildAt(0).findViewById(R.id.ivPlay).performClick();
        BasicFragment works = (BasicFragment) shown(hub);
        // Playback on the visible fragment relies on the media info set up above.
        await(works::isPlaying);
        list.getChildAt(0).findViewById(R.id.tvLike).performClick();
        await(() -> api.store().likes.getOrDefault("music:" + id, Collections.emptySet()).size() == 1);
        list.getChildAt(0).findViewById(R.id.ivMenu).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = menu.findViewById(R.id.list_dialog_lv);
        // The first menu item is taken as delete; the await below confirms it by the work leaving
        // the store.
        items.performItemClick(null, 0, 0);
        await(() -> !api.store().works.containsKey(id));
        // the row leaves the list, which lays out again without it (its layout manager logs what RecyclerView throws)
        java.io.ByteArrayOutputStream err = new java.io.ByteArrayOutputStream();
        // System.err is captured to catch what the layout manager logs, and restored in finally so
        // a failing await cannot swallow later output.
        java.io.PrintStream stderr = System.err;
        System.setErr(new java.io.PrintStream(err, true));
        try {
            // The list lays out only when measured and laid out by hand, here at 400 by 2000 to
            // match the qualifier, until no rows remain.
            await(() -> { list.measure(0, 0); list.layout(0, 0, 400, 2000); return list.getChildCount() == 0; });
        } finally {
            System.setErr(stderr);
        }
        assertTrue(err.toString(), !err.toString().contains("Inconsistency detected"));
    }

    @Test
    public void theRulesEntryOpensTheRulesPage() throws Exception {
        LeadSingerMainActivity hub = openHub();
        ((ActionMenuView) hub.findViewById(R.id.action)).getMenu().performIdentifierAction(R.id.action_title, 0);
        Intent rules = shadowOf(hub).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), rules.getComponent().getClassName());
        // The rules address travels in the "base_webview_url" extra.
        assertEquals(Constants.singerRuleUrl, rules.getStringExtra("base_webview_url"));
        BaseWebViewActivity page = Robolectric.buildActivity(BaseWebViewActivity.class, rules).setup().get();
        // the page as the web view gets it: its title goes to the toolbar
        String html = com.quavovo.hsing.activity.BaseWebViewActivityTest.load(page);
        assertEquals("Lead singer rules", ((TextView) page.getToolbar().findViewWithTag("tag_title_view")).getText().toString());
        assertTrue(html.contains("function reLoad()"));
    }

    /** The list of hub page "page" once it shows rows. */
    private RecyclerView list(LeadSingerMainActivity hub, int page) throws InterruptedException {
        ((ViewPager) hub.findViewById(R.id.viewPager)).setCurrentItem(page);
        View root = shown(hub).getView();
        RecyclerView list = root.findViewById(R.id.recyclerview);
        // Each poll idles the looper, measures with unspecified sizes and lays out at 400 by 2000,
        // since nothing else lays the list out.
        await(() -> { shadowOf(Looper.getMainLooper()).idle(); list.measure(0, 0); list.layout(0, 0, 400, 2000); return list.getChildCount() > 0; });
        return list;
    }

    private static Fragment shown(LeadSingerMainActivity hub) {
        // The fragment marked user-visible is taken as the pager's current page; the first match
        // wins, and null comes back when none is.
        for (Fragment f : hub.getSupportFragmentManager().getFragments()) if (f.getUserVisibleHint()) return f;
        return null;
    }

    /** Taps the first row of hub page "page" and starts the details page it opens. */
    private LeadSingerDetailsActivity details(LeadSingerMainActivity hub, int page) throws InterruptedException {
        // The first row is the one the details tests check.
        list(hub, page).getChildAt(0).performClick();
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(LeadSingerDetailsActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(LeadSingerDetailsActivity.class, open).setup().get();
    }

    /** The judge's own button "id", not the one of the same id on a card. */
    private static View button(View v, int id) {
        // Returning null at the card stack skips its whole subtree, so a card's view with the same
        // id is never matched; the search is depth-first and the first match wins.
        if (v.getId() == R.id.cardStackView) return null;
        if (v.getId() == id) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = button(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    private static boolean clicked(View v) {
        // Always true, so it can sit inside an await condition and retap on every poll until the
        // other part holds.
        v.performClick();
        return true;
    }
}
