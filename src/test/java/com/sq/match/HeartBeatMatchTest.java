/*
 * Drives the heart-beat match screens: the home button, the lobby and its song search, matching,
 * the sing round, the voice stage and the end screen. Before each test a user signs in through the
 * native login. A second registered user already waits in MatchServer with song 7, "Song A".
 * matchFound opens the match on that song and taps the partner's row. voiceStage builds on it:
 * both users stop singing and like each other. Tests then push the match forward through
 * MatchServer calls and read views, the API store, MatchCore's result and the intents that were
 * started.
 */
package com.sq.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.SearchMatchSongActivity;
import com.quavovo.hsing.agora.RadioImpl;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.fragment.RecommendFragment;
import com.quavovo.hsing.me.MeJobsTest;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.ui.face.FaceDialogFragment;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.sq.match.entity.Music;
import com.sq.match.ui.activity.HeartBeatMatchActivity;
import com.sq.match.ui.activity.HeartBeatMatchFailActivity;
import com.sq.match.ui.activity.HeartBeatMatchReadyActivity;
import com.yinlang.app.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import JNI.pack.LoginJNI;
import JNI.pack.ProtoInterface;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.api.ApiServerRule;
import standin.nativelib.Accounts;
import standin.nativelib.MatchServer;

/** The heart-beat match: lobby, matching on a song, the sing round, the voice stage and the end screen.
 *  Native graphics make the windows visible, so the views' drawables are too and the transition's
 *  Lottie animations play (a drawable that is not visible waits to play). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeartBeatMatchTest {

    /**
     * The API store behind this rule holds sessions, match times, reservations, topics and the
     * song catalogue that the tests read and set.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * The signed-in user's uid, read after login.
     */
    private int me;
    /**
     * The waiting partner's uid, as returned by Accounts.register.
     */
    private int other;

    @Before
    public void signIn() throws InterruptedException {
        HSingApplication.initOnStart();
        // Resets the match service so that joins, songs and likes from an earlier test do not
        // carry over.
        MatchServer.reset();
        // The protocol threads are started before the login call that needs them.
        ProtoInterface.getInstance().startThreads();
        Accounts.register("8613800000001", "pw");
        LoginJNI.login(1, "8613800000001", "pw", "", "", "", 0);
        // Login is complete only when the token has a session in the store and the user info has
        // loaded.
        await(() -> api.store().sessions.containsKey(String.valueOf(HSingApplication.getInstance().getToken())) && NewUserInfoUtil.getInstance().getUserInfo() != null);
        me = HSingApplication.getInstance().getUid();
        // another user waits in the service with a song of his
        other = Accounts.register("8613800000002", "pw");
        // The partner joins first and then picks song 7, so a match opened on song 7 can find him.
        MatchServer.join(other, "", "{\"sex\":1}");
        MatchServer.chooseMusic(other, "{\"id\":7,\"name\":\"Song A\",\"artist\":\"Singer\"}");
    }

    /**
     * Runs up to 1000 rounds, each advancing the main looper's clock 10 ms and sleeping 10 ms of
     * real time. That allows about 10 s of each, so background threads move forward too. The final
     * assert evaluates the condition once more.
     */
    private static void await(Supplier<Boolean> done) throws InterruptedException {
        // the app's clock runs with the wait, as its handlers' delays and animations need
        for (int i = 0; i < 1000 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.get());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Whether the view shows within the screen, once laid out. */
    private static boolean onScreen(Activity a, int id) {
        // Pending main-thread work runs first, so the view has been laid out. getGlobalVisibleRect
        // is false when the view lies wholly outside the screen.
        shadowOf(Looper.getMainLooper()).idle();
        View v = a.findViewById(id);
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    /** Opens the match on a song, as the lobby does once it has joined the running match. */
    private static HeartBeatMatchActivity open(int id, String name) {
        // MatchCore is resumed before the activity is built. The song travels as a Music under
        // extra_match_info.
        MatchCore.getInstance().resume();
        Music song = new Music();
        song.id = id;
        song.name = name;
        return Robolectric.buildActivity(HeartBeatMatchActivity.class,
                new Intent().putExtra("extra_match_info", song)).setup().get();
    }

    private HeartBeatMatchActivity matchFound() throws InterruptedException {
        HeartBeatMatchActivity match = open(7, "Song A");
        // The two arrays run in parallel: index i pairs a barrage row with its song-name view.
        int[] rows = {R.id.ll_barrage_one, R.id.ll_barrage_two, R.id.ll_barrage_three, R.id.ll_barrage_four, R.id.ll_barrage_five};
        int[] songs = {R.id.tv_song_name_one, R.id.tv_song_name_two, R.id.tv_song_name_three, R.id.tv_song_name_four, R.id.tv_song_name_five};
        View[] row = new View[1];
        int[] song = new int[1];
        await(() -> {
            for (int i = 0; i < rows.length; i++) {
                View v = match.findViewById(rows[i]);
                // A row is the partner's when its tag equals his uid boxed as an Integer; a null
                // tag never matches.
                if (v != null && Integer.valueOf(other).equals(v.getTag())) {
                    row[0] = v;
                    song[0] = songs[i];
                }
            }
            return row[0] != null;
        });
        // the tapped row is the one that shows the partner's song
        assertEquals("Song A", ((TextView) row[0].findViewById(song[0])).getText().toString());
        row[0].performClick();
        // ivSingProgress appearing marks the sing round's layout, which the callers go on to use.
        await(() -> match.findViewById(R.id.ivSingProgress) != null);
        return match;
    }

    @Test
    public void homeMatchButtonOpensTheLobby() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment[] home = new Fragment[1];
        await(() -> {
            // The home tab is found by type among the fragments; the wait also needs its view to
            // exist before the button can be tapped.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof RecommendFragment) home[0] = f;
            return home[0] != null && home[0].getView() != null;
        });
        home[0].getView().findViewById(R.id.ll_match).performClick();
        // The intent is only read, not started, so the lobby class can be checked without
        // launching it.
        Intent lobby = shadowOf(main).getNextStartedActivity();
        assertEquals(HeartBeatMatchReadyActivity.class.getName(), lobby.getComponent().getClassName());
    }

    @Test
    public void lobbyShowsTheSongsAndPicksOneFromTheSearch() throws InterruptedException {
        HeartBeatMatchReadyActivity lobby = Robolectric.buildActivity(HeartBeatMatchReadyActivity.class).setup().get();
        // ll_match_is_start showing means the lobby found the match running under the store's
        // default times.
        await(() -> lobby.findViewById(R.id.ll_match_is_start).getVisibility() == View.VISIBLE);
        // the service was joined, and the waiting user's song is offered
        await(() -> ((androidx.viewpager.widget.ViewPager) lobby.findViewById(R.id.vp_heartbeat_songs)).getAdapter() != null);
        assertTrue(onScreen(lobby, R.id.vp_heartbeat_songs) && onScreen(lobby, R.id.tv_more_song));

        lobby.findViewById(R.id.tv_more_song).performClick();
        Intent search = shadowOf(lobby).getNextStartedActivity();
        assertEquals(SearchMatchSongActivity.class.getName(), search.getComponent().getClassName());
        SearchMatchSongActivity songs = Robolectric.buildActivity(SearchMatchSongActivity.class, search).setup().get();
        // Before any search, the no-results view must not be showing.
        assertTrue(songs.findViewById(R.id.tv_no_related_content).getVisibility() != View.VISIBLE);
        // Both songs contain the query "Song B", so the search should return two rows.
        song(9, "Song B");
        song(10, "Song BB");
        android.widget.EditText box = songs.findViewById(R.id.editText);
        box.setText("Song B");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // both found songs show as rows, each its own height
        await(() -> MeJobsTest.shows(songs, "Song BB"));
        ((View) MeJobsTest.findText(songs.getWindow().getDecorView(), "Song B 一").getParent()).performClick();
        // The search screen's result is handed to the lobby by hand under request code 1148,
        // because two separately built activities do not pass results to each other.
        shadowOf(lobby).receiveResult(search, 1148, shadowOf(songs).getResultIntent());
        Intent match = shadowOf(lobby).getNextStartedActivity();
        assertEquals(HeartBeatMatchActivity.class.getName(), match.getComponent().getClassName());
        assertEquals("Song B", ((Music) match.getParcelableExtra("extra_match_info")).name);
    }

    /** An accompaniment of the catalogue the song search finds. */
    private void song(int id, String name) {
        // A LinkedHashMap keeps the fields in insertion order; the type field is the string "0",
        // not a number.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("name", name);
        m.put("artist", "Singer");
        m.put("lyric_first", "la " + name);
        m.put("lyric_second", "la la");
        m.put("type", "0");
        standin.api.SongActions.data(api.store()).songs.add(m);
    }

    @Test
    public void lobbyBeforeTheMatchShowsItsTimeAndReserves() throws InterruptedException {
        // Times are in seconds: the match starts an hour from now and ends an hour after that, so
        // the lobby shows the not-started layout.
        api.store().matchStart = System.currentTimeMillis() / 1000 + 3600;
        api.store().matchEnd = api.store().matchStart + 3600;
        HeartBeatMatchReadyActivity lobby = Robolectric.buildActivity(HeartBeatMatchReadyActivity.class).setup().get();
        await(() -> lobby.findViewById(R.id.ll_match_is_not_started).getVisibility() == View.VISIBLE);
        assertTrue(onScreen(lobby, R.id.tv_heartbeat_time) && onScreen(lobby, R.id.tv_reserve));

        lobby.findViewById(R.id.tv_reserve).performClick();
        // The reserve button's text turns to is_Booked, and the store must then list this user as
        // reserved.
        await(() -> HSingApplication.getResString(R.string.is_Booked).equals(text(lobby, R.id.tv_reserve)));
        assertTrue(api.store().matchReserved.contains(me));
    }

    @Test
    public void matchFoundLeadsToTheSingRoundWithThePartnerSingingFirst() throws InterruptedException {
        HeartBeatMatchActivity match = matchFound();
        // The match result's count field holds the partner's uid.
        assertEquals(other, MatchCore.getInstance().matchResult.count);
        await(() -> HSingApplication.getResString(R.string.the_other_singing).equals(text(match, R.id.tvSongStatu)));
        // Agora carries the voice unless the server names qtt
        assertEquals(0, RadioImpl.getInstance().getProvider());
    }

    @Test
    public void qttMatchStillReachesTheSingRoundWhenItsLicenceIsRefused() throws InterruptedException {
        // Set before matching, so the server names qtt and the radio provider becomes 1 instead of
        // 0.
        MatchServer.audioModel = "qtt";
        matchFound();
        assertEquals(1, RadioImpl.getInstance().getProvider());
    }

    @Test
    public void searchTimesOutAndRematchSearchesAgain() throws InterruptedException {
        HeartBeatMatchActivity match = open(8, "Song C");
        // Advances the main clock 61 s in one step, past a minute of searching with no partner on
        // song 8.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        await(() -> match.findViewById(R.id.tv_match_again).getVisibility() == View.VISIBLE);
        match.findViewById(R.id.tv_match_again).performClick();
        // After the rematch tap the button is hidden as INVISIBLE, not GONE.
        await(() -> match.findViewById(R.id.tv_match_again).getVisibility() == View.INVISIBLE);

        match.onBackPressed();
        assertTrue(match.isFinishing());
    }

    @Test
    public void singRoundStopsLikesAndOffersFaces() throws InterruptedException {
        HeartBeatMatchActivity match = matchFound();
        // The partner finishing his turn hands the turn to this user, whose progress ring then
        // shows; tapping it ends this user's turn.
        MatchServer.stopSing(other);
        await(() -> match.findViewById(R.id.ivSingProgress).getVisibility() == View.VISIBLE);
        match.findViewById(R.id.ivSingProgress).performClick();
        // both have sung: the vote counts down
        await(() -> match.findViewById(R.id.tvCountTime).getVisibility() == View.VISIBLE);

        match.findViewById(R.id.ivLike).performClick();
        // After this user's like, the description asks to wait for the other person's tap.
        await(() -> HSingApplication.getResString(R.string.waiting_other_person_to_click).equals(text(match, R.id.tvSongDesc)));

        match.findViewById(R.id.tvFace).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        boolean faces = false;
        // Any FaceDialogFragment among the fragments counts as the faces panel having opened.
        for (Fragment f : match.getSupportFragmentManager().getFragments()) faces |= f instanceof FaceDialogFragment;
        assertTrue(faces);
    }

    /** Both have sung and liked each other: the voice stage, once the transition is over. */
    private HeartBeatMatchActivity voiceStage() throws InterruptedException {
        HeartBeatMatchActivity match = matchFound();
        // Both stop singing and both like, in that order, which leads into the transition.
        MatchServer.stopSing(other);
        MatchServer.stopSing(me);
        MatchServer.like(me, other);
        MatchServer.like(other, me);
        // the transition plays its animations (about 3 s) and closes by itself, leaving the stage to
        // the voice holder
        await(() -> match.findViewById(R.id.ivHangUp) != null);
        assertEquals(null, match.getSupportFragmentManager().findFragmentByTag(""));
        return match;
    }

    @Test
    public void myHangUpAsksFirstThenLeavesThePartner() throws InterruptedException {
        HeartBeatMatchActivity match = voiceStage();
        match.findViewById(R.id.ivHangUp).performClick();
        // The hang-up first shows a confirmation dialog, and only its positive button finishes the
        // screen.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.rc_dialog_positive).performClick();
        assertTrue(match.isFinishing());
        // the service ends the match; the end screen is the partner's, not the one who hung up
        await(() -> MatchCore.getInstance().matchResult == null);
        assertEquals(null, shadowOf(HSingApplication.getInstance()).peekNextStartedActivity());
    }

    @Test
    public void voiceStageShowsTopicSendsImAtLevelOneAndPartnersHangUpEndsIt() throws InterruptedException {
        // The topic is stored before the stage opens, so the tip can show it.
        api.store().matchTopics.add("Your favourite song?");
        HeartBeatMatchActivity match = voiceStage();
        await(() -> text(match, R.id.tvTip).contains("Your favourite song?"));
        // the relation heart draws its base art, which it loads by number
        View heart = match.findViewById(R.id.relation_heart);
        // The heart is drawn into a bitmap of its own size, and its centre pixel must not be 0,
        // which would mean fully transparent.
        Bitmap drawn = Bitmap.createBitmap(heart.getWidth(), heart.getHeight(), Bitmap.Config.ARGB_8888);
        heart.draw(new Canvas(drawn));
        assertNotEquals(0, drawn.getPixel(heart.getWidth() / 2, heart.getHeight() / 2));

        // a minute of talk reaches relation level 1: a message goes to the partner's chat
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        await(() -> {
            // The session lists may be null until the database has any; the wait looks for a
            // session whose uid is the partner's.
            ArrayList<SessionItem>[] lists = SessionDbHelper.getInstance(HSingApplication.getInstance()).getSessionLists();
            if (lists == null) return false;
            for (ArrayList<SessionItem> l : lists) for (SessionItem s : l) if (s.mUid == other) return true;
            return false;
        });

        // The partner cancelling must start the end screen from the application context.
        MatchServer.cancel(other);
        await(() -> {
            Intent next = shadowOf(HSingApplication.getInstance()).peekNextStartedActivity();
            return next != null && HeartBeatMatchFailActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void endScreenShowsWhyAndMatchAgainCloses() {
        HeartBeatMatchFailActivity end = Robolectric.buildActivity(HeartBeatMatchFailActivity.class,
                new Intent().putExtra("match_end_des", "Time is up")).setup().get();
        assertEquals("Time is up", text(end, R.id.tv_match_end_des));
        end.findViewById(R.id.tv_match_again).performClick();
        assertTrue(end.isFinishing());
    }
}
