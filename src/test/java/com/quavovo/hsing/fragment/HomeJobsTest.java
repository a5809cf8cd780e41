/*
 * Tests the home screen's other tabs end to end through MainActivity and the screens it opens,
 * with the app's API calls answered from the rule's store. signIn creates two users, makes one the
 * signed-in user, and gives every media source a 3000 ms length so a song can play to its end
 * within a test. Tests seed works, rooms, banners, headlines and users in the store, click views
 * and move pagers, then poll the UI or the store with MeJobsTest's await. partyTab subscribes to
 * event 6601 to record which room a tap asks to enter.
 */
package com.quavovo.hsing.fragment;

import static com.quavovo.hsing.me.MeJobsTest.await;
import static com.quavovo.hsing.me.MeJobsTest.findText;
import static com.quavovo.hsing.me.MeJobsTest.open;
import static com.quavovo.hsing.me.MeJobsTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.Bundle;
import android.content.Intent;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.quavovo.hsing.HSingApplication;
import com.km.rank.ui.activity.RankActivity;
import com.quavovo.hsing.activity.FastMatchRoomActivity;
import com.quavovo.hsing.activity.HeadlineNewsWallActivity;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.RecommendMoreActivity;
import com.quavovo.hsing.activity.SingRoomTypeActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.yinlang.app.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import JNI.pack.ProtoInterface;
import standin.api.ApiServer;
import standin.api.ApiServerRule;

/** The home tabs' other jobs: the song cards, the party square, the room types, the headline wall and the ranks. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * me is the signed-in user; singer owns the works, rooms and headlines the tests seed, so they
     * appear as another user's.
     */
    private int me, singer;

    @Before
    public void signIn() {
        HSingApplication.initOnStart();
        // Every media source reports a 3000 ms duration and no preparation delay; the end-of-song
        // test idles 4 s to pass that length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ProtoInterface.getInstance().startThreads();
        me = api.store().newUser();
        singer = api.store().newUser();
        api.store().users.get(singer).put("nick", "Singer Sue");
        // The uid and the store's login token are set directly on the application, with no login
        // screen involved.
        HSingApplication.getInstance().setUid(me);
        HSingApplication.getInstance().setToken(api.store().login(me));
    }

    /** A published work of the singer, as the recording part stores it. */
    private int work(String name) {
        // usid is 500 plus the number of works already stored: the first call gives 500, the
        // second 501. Works are keyed by usid, so the ids stay distinct as long as works are only
        // added.
        int usid = 500 + api.store().works.size();
        // The audio bytes are stored under song/<usid>.mp3, the same path that us_path below
        // points to through the server's files route.
        api.store().files.put("song/" + usid + ".mp3", new byte[]{1, 2, 3, 4});
        Map<String, Object> main = new LinkedHashMap<>();
        main.put("uid", singer);
        main.put("usid", usid);
        main.put("nick", "Singer Sue");
        main.put("avatar", "");
        main.put("us_path", "http://act." + ApiServer.DOMAIN + "/files/song/" + usid + ".mp3");
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("main", main);
        w.put("name", name);
        w.put("artist", "Artist");
        w.put("model", 0);
        api.store().works.put(usid, w);
        return usid;
    }

    /** The view under root holding the text, then up to the card it is on. */
    private static View cardOf(View root, String text) {
        // Climbs from the text's view to the first ancestor that contains rl_like. If none has
        // one, the climb reaches the top of the tree and fails on the cast.
        View card = findText(root, text);
        while (card.findViewById(R.id.rl_like) == null) card = (View) card.getParent();
        return card;
    }

    @Test
    @Config(qualifiers = "h2000dp") // the placeholder card stacks all its views
    public void homeCardsPlayLikeAndSwipeToTheNext() {
        int older = work("Older song");
        int newer = work("Newer song");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> shows(main, "Newer song"));
        View card = cardOf(main.getWindow().getDecorView(), "Newer song");
        assertTrue(findText(card, "Newer song").getBottom() <= card.getHeight()); // the song's name fits on its card
        // The store's slides map lists which works were served to me; the newer work must be
        // listed before the card is used.
        await(() -> api.store().slides.getOrDefault(me, Collections.emptyList()).contains(newer));

        // rl_stop is clicked only when it is not already selected, so the click never turns a
        // selected state back off.
        if (!card.findViewById(R.id.rl_stop).isSelected()) card.findViewById(R.id.rl_stop).performClick();
        await(main::isPlayerBusy);
        // The player position is compared with the work's usid.
        assertEquals(newer, main.getPlayerPosition());

        // The first click likes the work and the count reads 1; the second click unlikes it, and
        // the count view is then hidden rather than showing 0.
        card.findViewById(R.id.rl_like).performClick();
        await(() -> "1".contentEquals(((TextView) card.findViewById(R.id.tv_like)).getText()));
        // Likes are stored under the key "bottle:<usid>" as a collection of uids.
        assertTrue(api.store().likes.get("bottle:" + newer).contains(me));
        card.findViewById(R.id.rl_like).performClick();
        await(() -> !api.store().likes.get("bottle:" + newer).contains(me));
        await(() -> !card.findViewById(R.id.tv_like).isShown());

        ViewPager pager = main.findViewById(R.id.vp_drifting_bottle);
        // A smooth setCurrentItem only advances as computeScroll runs, so the loop pumps 20 frames
        // of 50 ms each, 1 s in all.
        pager.setCurrentItem(1, true);
        for (int frame = 0; frame < 20; frame++) { // the frames of the swipe's animation
            pager.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        await(() -> api.store().slides.get(me).contains(older));
        assertTrue(shows(main, "Older song"));
    }

    /** A card's song that plays to its end moves the cards on to the next one. */
    @Test
    public void aSongPlayedToItsEndMovesTheCardsOn() {
        LoginedSPUtil.getInstance().setFirstPlay(false); // no first-use guide holds the cards
        // The screen is built only once the flag reads back false.
        await(() -> !LoginedSPUtil.getInstance().isFirstPlay());
        work("Older song");
        work("Newer song");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> shows(main, "Newer song"));
        View card = cardOf(main.getWindow().getDecorView(), "Newer song");
        if (!card.findViewById(R.id.rl_stop).isSelected()) card.findViewById(R.id.rl_stop).performClick();
        await(main::isPlayerBusy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // past the song's 3 s
        ViewPager pager = main.findViewById(R.id.vp_drifting_bottle);
        // Item 1 is the second card, reached here with no swipe.
        await(() -> pager.getCurrentItem() == 1);
    }

    /** The main screen on its party tab, with room entries (6601) kept in entered. */
    private MainActivity partyTab(List<Integer> entered) {
        // The subscription is made before the screen is built, so no 6601 event from its setup is
        // missed; each event's Bundle gives extra_kroom_id.
        EventBus.getInstance().subscribe(e -> entered.add(((Bundle) e.extra).getInt("extra_kroom_id")), 6601);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_party).performClick();
        return main;
    }

    /** Taps the nearest clickable view holding the text. */
    private static void tap(Activity a, String text) {
        // Climbs from the text's view to the first ancestor with a click listener and clicks that
        // view.
        View v = findText(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    @Test
    public void partySquareShowsBannersTopThreeHeadlinesAndQuickStartsARoom() {
        // A type "8" banner with a link to a page on the server: tapping it must open a web view
        // on that link, and the store counts the tap in the banner's clicks field.
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("id", "7");
        banner.put("type", "8");
        banner.put("link", "http://act." + ApiServer.DOMAIN + "/files/event.html");
        api.store().banners.add(banner);
        // Both rooms get game_type "1", but only this one has users; the KTV tap below must enter
        // this room.
        int ktv = api.store().newRoom(singer, "Hot room");
        api.store().rooms.get(ktv).put("game_type", "1");
        api.store().rooms.get(ktv).put("usercnt", "3");
        api.store().rooms.get(api.store().newRoom(singer, "Newer room")).put("game_type", "1"); // newer, but empty
        Map<String, Object> headline = new LinkedHashMap<>();
        headline.put("uid", singer);
        headline.put("nick", "Singer Sue");
        headline.put("type", "0");
        headline.put("msg", "Come and sing");
        // rid ties the headline to the hot room, so tapping the headline must enter it.
        headline.put("rid", ktv);
        api.store().headlines.add(headline);
        List<Integer> entered = new ArrayList<>();
        MainActivity main = partyTab(entered);

        // Waits for all three parts of the square: the headline text, the KTV entry and the
        // room-rank label.
        await(() -> shows(main, "Come and sing") && shows(main, "KTV") && shows(main, HSingApplication.getResString(R.string.roomRank)));
        assertTrue(main.findViewById(R.id.rank_third).getGlobalVisibleRect(new Rect())); // the top-3 strip shows its third cover too
        View banners = main.findViewById(R.id.bannerView);
        assertEquals(View.VISIBLE, banners.getVisibility());
        // The banner's image id comes from the Fresco library's R; the click listener sits on that
        // view or one of its ancestors.
        View image = banners.findViewById(com.facebook.R.id.image);
        while (!image.hasOnClickListeners()) image = (View) image.getParent();
        image.performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(banner.get("link"), web.getStringExtra("base_webview_url"));
        // The store writes the click count into the same map the test holds, as an Integer 1.
        await(() -> Integer.valueOf(1).equals(banner.get("clicks")));

        main.findViewById(R.id.scroll_rl).performClick();
        Intent rank = shadowOf(main).getNextStartedActivity();
        assertEquals(RankActivity.class.getName(), rank.getComponent().getClassName());
        // The started RankActivity must carry, as extra_index, the index held in scroll_rl's tag
        // at the time of the click.
        assertEquals(main.findViewById(R.id.scroll_rl).getTag(), rank.getIntExtra("extra_index", -1)); // the rank showing

        // Both the headline and the KTV entry must ask to enter the hot room; entered is cleared
        // in between so the second event is checked alone.
        tap(main, "Come and sing");
        await(() -> !entered.isEmpty());
        assertEquals(ktv, (int) entered.get(0));
        entered.clear();
        tap(main, "KTV");
        await(() -> !entered.isEmpty());
        assertEquals(ktv, (int) entered.get(0));
    }

    /** Banners that come after the main screen has closed leave its banner still: the first dot stays chosen. */
    @Test
    public void bannersThatComeAfterTheScreenClosesDoNotTurn() {
        // Two banners, so the banner view has two dots and a page to turn to.
        for (String id : new String[]{"7", "8"}) {
            Map<String, Object> banner = new LinkedHashMap<>();
            banner.put("id", id);
            banner.put("type", "8");
            api.store().banners.add(banner);
        }
        CompletableFuture<Boolean> asked = new CompletableFuture<>(), closed = new CompletableFuture<>();
        // Wraps the stored getBannerList action: the replacement marks asked, blocks until closed
        // is completed, then answers as before.
        ApiServer.Action list = ApiServer.ACTIONS.get("activity.getBannerList");
        ApiServer.ACTIONS.put("activity.getBannerList", r -> {
            asked.complete(true);
            closed.join(); // a slow network: the answer comes after the screen has closed
            return list.answer(r);
        });
        try {
            // The controller is kept so the screen can be destroyed while the banner request is
            // still held.
            ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
            host.get().findViewById(R.id.main_tab_party).performClick();
            await(asked::isDone);
            // The dots row is the second child of bannerView; it is taken before destroy because
            // it is inspected afterwards.
            ViewGroup dots = (ViewGroup) ((ViewGroup) host.get().findViewById(R.id.bannerView)).getChildAt(1);
            host.pause().stop().destroy();
            closed.complete(true);
            // The late answer still fills in one dot per banner.
            await(() -> dots.getChildCount() == 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // past the 3 s that a page shows
            // After 4 s only the first dot has the selected shape, so the banner did not turn.
            assertEquals(R.drawable.shape_circle_dot_select, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        } finally {
            closed.complete(true); // a failed step must not leave the server's thread waiting
        }
    }

    /** The square's rank strip turns from rank to rank; on the gift rank it shows the top sender's avatar. */
    @Test
    public void rankStripShowsTheTopGiftSender() {
        // A gift_sent total and an avatar make the singer the top sender on the gift rank.
        String avatar = "http://act." + ApiServer.DOMAIN + "/files/avatar/top-sender.png";
        api.store().users.get(singer).put("gift_sent", 500);
        api.store().users.get(singer).put("avatar", avatar);
        MainActivity main = partyTab(new ArrayList<>());
        TextView rank = main.findViewById(R.id.scroll_rl).findViewById(R.id.charm_name);
        // Each poll moves the clock on by 100 ms. The wait ends only when the label reads the gift
        // rank and the avatar's bitmap is in the image loader's memory cache.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the strip's animation
            return HSingApplication.getResString(R.string.giftRank).contentEquals(rank.getText())
                    && !MemoryCacheUtils.findCachedBitmapsForImageUri(avatar, ImageLoader.getInstance().getMemoryCache()).isEmpty();
        });
    }

    @Test
    public void headlineWallFromTheSquarePostsAPaidHeadline() {
        api.store().users.get(me).put("nick", "Me Myself");
        // 150 coins are enough for one headline at 100 but not for two; after one post 50 remain.
        api.store().users.get(me).put("coins", 150);
        MainActivity main = partyTab(new ArrayList<>());
        HeadlineNewsWallActivity wall = open(main, R.id.tt_leftdw, HeadlineNewsWallActivity.class);
        // empty shows because the store holds no headlines yet.
        await(() -> wall.findViewById(R.id.empty).isShown());

        wall.findViewById(R.id.post_tt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the click's work has run, the posting sheet is the wall's first fragment, and its
        // text includes the balance of 150.
        View sheet = wall.getSupportFragmentManager().getFragments().get(0).getView();
        assertTrue(findText(sheet, "150") != null);
        ((EditText) ((ViewGroup) sheet.findViewById(R.id.editSpinner1)).getChildAt(0)).setText("Sing with me");
        sheet.findViewById(R.id.plus).performClick(); // two at 100 coins: more than I have
        sheet.findViewById(R.id.ly_count).performClick();
        // With the count raised to two, ly_count only shows the error_10022 toast and posts
        // nothing.
        assertEquals(HSingApplication.getResString(R.string.error_10022), ShadowToast.getTextOfLatestToast());
        sheet.findViewById(R.id.less).performClick();
        sheet.findViewById(R.id.ly_count).performClick();
        await(() -> shows(wall, "Sing with me"));
        assertEquals(50, api.store().users.get(me).get("coins"));
        // One headline is stored and 100 coins are taken.
        assertEquals(1, api.store().headlines.size());
    }

    @Test
    public void singTabsMoreListsTheRoomTypesAndOneMatchesARoom() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_sing).performClick();
        // tv_more on the sing tab opens the list of room types.
        SingRoomTypeActivity types = open(main, R.id.tv_more, SingRoomTypeActivity.class);
        await(() -> shows(types, "Radio"));
        tap(types, "Radio");
        Intent match = shadowOf(HSingApplication.getInstance()).getNextStartedActivity();
        assertEquals(FastMatchRoomActivity.class.getName(), match.getComponent().getClassName());
        // Tapping Radio must start FastMatchRoomActivity with extra_room_type 2.
        assertEquals(2, match.getIntExtra("extra_room_type", 0));
    }

    @Test
    public void moreRecommendedRoomsShowAndATapEntersOne() {
        int rid = api.store().newRoom(singer, "Cosy room");
        api.store().rooms.get(rid).put("bulletin", "Welcome all");
        List<Integer> entered = new ArrayList<>();
        EventBus.getInstance().subscribe(e -> entered.add(((Bundle) e.extra).getInt("extra_kroom_id")), 6601);
        // RecommendMoreActivity is built on its own here, and a tap on tv_room_title must ask for
        // the seeded room.
        RecommendMoreActivity more = Robolectric.buildActivity(RecommendMoreActivity.class).setup().get();
        await(() -> shows(more, "Cosy room"));
        more.findViewById(R.id.tv_room_title).performClick();
        await(() -> !entered.isEmpty());
        assertEquals(rid, (int) entered.get(0));
    }

    @Test
    public void leaderboardFromThePartyTabRanksUsersByCharm() {
        // Charm values of 300 and 100 set the order; the row checked is Singer Sue's.
        api.store().users.get(singer).put("charm", 300);
        int other = api.store().newUser();
        api.store().users.get(other).put("nick", "Runner Up");
        api.store().users.get(other).put("charm", 100);
        MainActivity main = partyTab(new ArrayList<>());
        // On the party tab, iv_serach opens RankActivity.
        RankActivity rank = open(main, R.id.iv_serach, RankActivity.class);
        ((ViewPager) rank.findViewById(R.id.viewPager)).setCurrentItem(2); // the charm tab
        await(() -> shows(rank, "Singer Sue") && shows(rank, "Runner Up"));
        View first = findText(rank.getWindow().getDecorView(), "Singer Sue");
        while (first.findViewById(R.id.tvRanking) == null) first = (View) first.getParent();
        assertEquals("300" + HSingApplication.getResString(R.string.point), ((TextView) first.findViewById(R.id.tvHot)).getText().toString());
    }

    /** In an Arabic locale the tab tapped on the main screen is the one marked as chosen. */
    @Test
    @Config(qualifiers = "ar")
    public void arabicMainTabTappedIsTheOneChosen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.main_tab_me).isSelected());
        // With the ar qualifier the me tab must end up selected, and currentTab must read 5.
        assertEquals(5, HSingApplication.getInstance().currentTab);
    }
}
