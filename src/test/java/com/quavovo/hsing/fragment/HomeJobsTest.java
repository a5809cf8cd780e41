package com.quavovo.hsing.fragment;

import static com.quavovo.hsing.me.MeJobsTest.await;
import static com.quavovo.hsing.me.MeJobsTest.findText;
import static com.quavovo.hsing.me.MeJobsTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Bundle;
import android.content.Intent;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quavovo.hsing.HSingApplication;
import com.km.rank.ui.activity.RankActivity;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.event.EventBus;
import com.yinlang.app.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import JNI.pack.ProtoInterface;
import standin.api.ApiServer;
import standin.api.ApiServerRule;

/** The home tabs' other jobs: the song cards, the party square, the room types, the headline wall and the ranks. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    private int me, singer;

    @Before
    public void signIn() {
        HSingApplication.initOnStart();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ProtoInterface.getInstance().startThreads();
        me = api.store().newUser();
        singer = api.store().newUser();
        api.store().users.get(singer).put("nick", "Singer Sue");
        HSingApplication.getInstance().setUid(me);
        HSingApplication.getInstance().setToken(api.store().login(me));
    }

    /** A published work of the singer, as the recording part stores it. */
    private int work(String name) {
        int usid = 500 + api.store().works.size();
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
        View card = findText(root, text);
        while (card.findViewById(R.id.rl_like) == null) card = (View) card.getParent();
        return card;
    }

    @Test
    public void homeCardsPlayLikeAndSwipeToTheNext() {
        int older = work("Older song");
        int newer = work("Newer song");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> shows(main, "Newer song"));
        View card = cardOf(main.getWindow().getDecorView(), "Newer song");
        await(() -> api.store().slides.getOrDefault(me, Collections.emptyList()).contains(newer));

        if (!card.findViewById(R.id.rl_stop).isSelected()) card.findViewById(R.id.rl_stop).performClick();
        await(main::isPlayerBusy);
        assertEquals(newer, main.getPlayerPosition());

        card.findViewById(R.id.rl_like).performClick();
        await(() -> "1".contentEquals(((TextView) card.findViewById(R.id.tv_like)).getText()));
        assertTrue(api.store().likes.get("bottle:" + newer).contains(me));
        card.findViewById(R.id.rl_like).performClick();
        await(() -> !api.store().likes.get("bottle:" + newer).contains(me));
        await(() -> !card.findViewById(R.id.tv_like).isShown());

        ViewPager pager = main.findViewById(R.id.vp_drifting_bottle);
        pager.setCurrentItem(1, true);
        for (int frame = 0; frame < 20; frame++) { // the frames of the swipe's animation
            pager.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        await(() -> api.store().slides.get(me).contains(older));
        assertTrue(shows(main, "Older song"));
    }

    /** The main screen on its party tab, with room entries (6601) kept in entered. */
    private MainActivity partyTab(List<Integer> entered) {
        EventBus.getInstance().subscribe(e -> entered.add(((Bundle) e.extra).getInt("extra_kroom_id")), 6601);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_party).performClick();
        return main;
    }

    /** Taps the nearest clickable view holding the text. */
    private static void tap(Activity a, String text) {
        View v = findText(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    @Test
    public void partySquareShowsBannersTopThreeHeadlinesAndQuickStartsARoom() {
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("id", "7");
        banner.put("type", "8");
        banner.put("link", "http://act." + ApiServer.DOMAIN + "/files/event.html");
        api.store().banners.add(banner);
        int ktv = api.store().newRoom(singer, "Hot room");
        api.store().rooms.get(ktv).put("game_type", "1");
        Map<String, Object> headline = new LinkedHashMap<>();
        headline.put("uid", singer);
        headline.put("nick", "Singer Sue");
        headline.put("type", "0");
        headline.put("msg", "Come and sing");
        headline.put("rid", ktv);
        api.store().headlines.add(headline);
        List<Integer> entered = new ArrayList<>();
        MainActivity main = partyTab(entered);

        for (int i = 0; i < 100; i++) { shadowOf(Looper.getMainLooper()).idle(); try { Thread.sleep(30); } catch (InterruptedException e) { } }
        System.err.println("DBG " + shows(main, "Come and sing") + shows(main, "KTV") + shows(main, HSingApplication.getResString(R.string.roomRank)) + " " + main.findViewById(R.id.bannerView).getVisibility());
        await(() -> shows(main, "Come and sing") && shows(main, "KTV") && shows(main, HSingApplication.getResString(R.string.roomRank)));
        View banners = main.findViewById(R.id.bannerView);
        assertEquals(View.VISIBLE, banners.getVisibility());
        View image = banners.findViewById(com.facebook.R.id.image);
        while (!image.hasOnClickListeners()) image = (View) image.getParent();
        image.performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(banner.get("link"), web.getStringExtra("base_webview_url"));
        await(() -> Integer.valueOf(1).equals(banner.get("clicks")));

        main.findViewById(R.id.scroll_rl).performClick();
        Intent rank = shadowOf(main).getNextStartedActivity();
        assertEquals(RankActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals(0, rank.getIntExtra("extra_index", -1));

        tap(main, "Come and sing");
        await(() -> !entered.isEmpty());
        assertEquals(ktv, (int) entered.get(0));
        entered.clear();
        tap(main, "KTV");
        await(() -> !entered.isEmpty());
        assertEquals(ktv, (int) entered.get(0));
    }
}
