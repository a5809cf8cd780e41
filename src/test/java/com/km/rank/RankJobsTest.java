/*
 * Drives the two rank screens end to end under Robolectric against the ApiServerRule's in-memory
 * store. Each test seeds users, play counts or rooms into the store, mounts the tab fragment that
 * links to a rank screen in a bare FragmentActivity, clicks the link and checks that the queued
 * intent names the rank activity. It then builds that activity from the intent and reads the rows
 * it renders. signIn runs before each test, so every request carries the newly registered user me,
 * whose own rank is checked in the strip below each list; the lists fill asynchronously, so the
 * tests wait with MeJobsTest's await.
 */
package com.km.rank;

import static com.quavovo.hsing.me.MeJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.km.rank.ui.activity.RankActivity;
import com.km.rank.ui.activity.SingRankActivity;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.SingFragment;
import com.quavovo.hsing.fragment.SquareListFragment;
import com.yinlang.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import JNI.pack.ProtoInterface;
import standin.api.ApiServerRule;

/** The ranks: the sing rank from the sing tab's rank strip, the room rank from the party tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp") // the rank strip heads a room list of tall placeholder rows
public class RankJobsTest {

    /**
     * Gives each test its own API server and store, so the users, plays and rooms written below
     * are what the app's requests read back.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule();

    private int me;

    @Before
    public void signIn() {
        // The application is initialised and the protocol threads started before the uid and token
        // are set, so the screens built later find a signed-in user whose token came from the
        // store's own login.
        HSingApplication.initOnStart();
        ProtoInterface.getInstance().startThreads();
        me = api.store().newUser();
        HSingApplication.getInstance().setUid(me);
        HSingApplication.getInstance().setToken(api.store().login(me));
    }

    /**
     * Creates a user with a nickname and a quick-sing play count in matchPlays, and returns the
     * uid so a caller can also use it as a room owner, as the room test does with 0 plays.
     */
    private int singer(String nick, int plays) {
        int uid = api.store().newUser();
        api.store().users.get(uid).put("nick", nick);
        api.store().matchPlays.put(uid, plays);
        return uid;
    }

    @Test
    public void singRankListsSingersByQuickSingPlays() {
        singer("Few plays", 1);
        singer("Most plays", 4);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist before the lookup
        // below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SingFragment()).commitNow();
        View rows = host.findViewById(R.id.fragment_square_recycler_view); // the rank strip heads the room list
        // The rank strip is a row inside the recycler, so it can only be found once the room list
        // has loaded and the adapter has bound it.
        await(() -> rows.findViewById(R.id.scroll_rl) != null);
        rows.findViewById(R.id.scroll_rl).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(SingRankActivity.class.getName(), open.getComponent().getClassName());
        // This is set after the tab has loaded but before the rank screen opens, so only the rank
        // request sees my 2 plays; with 4 and 1 for the others, that puts me second.
        api.store().matchPlays.put(me, 2);
        SingRankActivity rank = Robolectric.buildActivity(SingRankActivity.class, open).setup().get();
        RecyclerView list = rank.findViewById(R.id.recyclerview);
        // The rows are ordered 4 plays, then me with 2, then 1 play, so child 2 is the last
        // singer.
        await(() -> list.getChildCount() > 2); // the rows and the load-more footer
        assertEquals("Most plays", text(list.getChildAt(0), R.id.tvUserName));
        // Only containment is checked, because the count sits inside a longer formatted score
        // string.
        assertTrue(text(list.getChildAt(0), R.id.tvHot).contains("4")); // the plays in the score string
        assertEquals("Few plays", text(list.getChildAt(2), R.id.tvUserName));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ivRank).getVisibility());
        // my own strip under the list: my rank and plays
        View strip = ((View) list.getParent()).findViewById(R.id.llSelf);
        // Rank 2 is zero-padded to two digits as "02", while the plays field shows the bare count.
        assertEquals("02", text(strip, R.id.tvRanking));
        assertEquals("2", text(strip, R.id.tvHot));
    }

    /**
     * Creates a room for owner and sets its popular value, which orders the room rank, then
     * returns the room id.
     */
    private int room(String name, int owner, int popular) {
        int rid = api.store().newRoom(owner, name);
        api.store().rooms.get(rid).put("popular", popular);
        return rid;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a legacy-mode window stays GONE, and Lottie plays only in a shown one
    public void roomRankIsTheRankScreensFirstTab() {
        // Popularity 50, 40, 30 and 1 gives a podium of Top, Second and My room, so only Quiet
        // room, the fourth, is left for the list below.
        int owner = singer("Top owner", 0);
        int top = room("Top room", owner, 50);
        room("Second room", owner, 40);
        room("My room", me, 30);
        room("Quiet room", owner, 1);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SquareListFragment()).commitNow();
        host.findViewById(R.id.iv_serach).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(RankActivity.class.getName(), open.getComponent().getClassName());
        RankActivity rank = Robolectric.buildActivity(RankActivity.class, open).setup().get();
        // The first fragment in the manager is the first tab's page, which holds the room rank.
        View page = rank.getSupportFragmentManager().getFragments().get(0).getView();
        await(() -> "Top room".equals(text(page, R.id.tvFirstName)));
        assertEquals("Top owner", text(page, R.id.tvFirstDesc));
        assertEquals("50", text(page, R.id.tvFirstHot));
        assertEquals("Second room", text(page, R.id.tvSecondName));
        // the podium fades in once the animation above it has played: frame by frame, 2 s
        for (int frame = 0; frame < 40; frame++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The alpha reaches 1 only once the fade-in has run to its end.
        assertEquals(1f, page.findViewById(R.id.ll_rank_top).getAlpha(), 0f);
        // the list goes on from the fourth; my own room in the strip below it
        RecyclerView list = page.findViewById(R.id.recyclerview);
        await(() -> list.getChildCount() > 0);
        assertEquals("Quiet room", text(list.getChildAt(0), R.id.tvRoomName));
        View strip = page.findViewById(R.id.layoutSelf);
        // My room is ranked 3, zero-padded as "03", even though it sits on the podium and not in
        // the list.
        assertEquals("03", text(strip, R.id.tvRanking));
        assertEquals("My room", text(strip, R.id.tvRoomName));
        // a podium tap asks for that room
        List<EventBus.Event> asked = new ArrayList<>();
        // The subscription to event code 6601 is made before the tap so that the posted request is
        // not missed; the list collects every event that arrives.
        EventBus.getInstance().subscribe(asked::add, 6601);
        page.findViewById(R.id.ivFirst).performClick();
        await(() -> !asked.isEmpty());
        // The event's extra is a Bundle carrying the tapped room's id, which must be the top
        // room's.
        assertEquals(top, ((Bundle) asked.get(0).extra).getInt("extra_kroom_id"));
    }

    /**
     * Reads the text of the TextView with this id under the given view; it throws if the id is
     * missing or the view is not a TextView.
     */
    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }
}
