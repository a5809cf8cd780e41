/*
 * Exercises my songs from the Me tab, the home cards' play report, song search with its history,
 * the lyrics upload form and the first-use guides, all in Robolectric against the api rule's
 * in-process server. Tests seed api.store() through SongJobsTest's work and accompaniment helpers,
 * build MainActivity, follow started Intents into the next activity, and poll with
 * MeJobsTest.await until views or store records change.
 */
package com.sq.song;

import static com.quavovo.hsing.me.MeJobsTest.await;
import static com.quavovo.hsing.me.MeJobsTest.findText;
import static com.quavovo.hsing.me.MeJobsTest.open;
import static com.quavovo.hsing.me.MeJobsTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import com.quavovo.hsing.activity.SearchRecomActivity;
import com.quavovo.hsing.activity.SearchSongActivity;
import com.quavovo.hsing.activity.UploadTextActivity;
import com.quavovo.hsing.fragment.RecommendFragment;
import com.quavovo.hsing.me.MeJobsTest;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.sq.record.entity.RecordMusicInfo;
import com.sq.record.ui.activity.RecordActivity;
import org.robolectric.shadows.ShadowDialog;
import standin.api.SongActions;
import static org.junit.Assert.assertNull;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.SoundListActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.MySoundFragment;
import com.yinlang.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import standin.api.ApiServerRule;

/** Songs, second part: my songs from the Me tab, search and upload of lyrics, the first-use guides. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp") // the placeholder layouts stack every view the code binds
public class SongJobs2Test {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    private int me;

    @Before
    public void signIn() {
        // Every media source the shadow player opens reports a 3000 ms duration; it is set before
        // sign-in and before any screen prepares a player, and aCardPlayedToItsEndIsReported
        // relies on this length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // me is the signed-in user's id; works seeded with it are the ones listed as my songs.
        me = MeJobsTest.signIn(api);
    }

    /** My songs from the Me tab: a song plays, shares through the sheet, and is deleted from its more menu. */
    @Test
    public void mySongsFromTheMeTabPlayShareAndDelete() {
        int usid = SongJobsTest.work(api.store(), me, "my own song", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        await(() -> shows(main, "Me Myself"));
        List<EventBus.Event> shared = new ArrayList<>(); // a share's event names its hearers when the list builds its sheet
        // Subscribed to event 10103 before the share tap, so the event raised by that tap is
        // collected.
        EventBus.getInstance().subscribe(shared::add, 10103);
        Activity mine = open(main, R.id.fragment_me_bottle, SoundListActivity.class);
        await(() -> shows(mine, "my own song"));

        SongJobsTest.row(mine, "my own song", R.id.ivPlayStatus).performClick();
        // The list screen's first fragment is cast to MySoundFragment so its isPlaying state can
        // be polled after the play tap.
        MySoundFragment list = (MySoundFragment) ((FragmentActivity) mine).getSupportFragmentManager().getFragments().get(0);
        await(list::isPlaying);

        SongJobsTest.row(mine, "my own song", R.id.iv_share).performClick();
        View sheet = shadowOf(mine.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(Looper.getMainLooper()).idle();
        // The matched label may not carry the click listener itself; climbing parents reaches the
        // first ancestor that does, the entry's clickable row.
        View fb = findText(sheet, mine.getString(R.string.facebook));
        while (!fb.hasOnClickListeners()) fb = (View) fb.getParent();
        fb.performClick();
        await(() -> !shared.isEmpty());

        SongJobsTest.row(mine, "my own song", R.id.iv_more).performClick();
        // The more menu's overlay is the last view in the content frame; its tvReport entry here
        // removes the song.
        SongJobsTest.overlay(mine).findViewById(R.id.tvReport).performClick();
        // The store check waits for the server side; the screen check then waits for the list to
        // drop the row.
        await(() -> !api.store().works.containsKey(usid));
        await(() -> !shows(mine, "my own song"));
    }

    /** My songs, the list's view made anew as on a return from the back stack, show the song again. */
    @Test
    public void mySongsShowAgainWhenTheListViewIsMadeAnew() {
        SongJobsTest.work(api.store(), me, "my own song", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        await(() -> shows(main, "Me Myself"));
        FragmentActivity mine = (FragmentActivity) open(main, R.id.fragment_me_bottle, SoundListActivity.class);
        await(() -> shows(mine, "my own song"));
        Fragment list = mine.getSupportFragmentManager().getFragments().get(0);
        // Detach then attach, each with commitNow, destroys and recreates the fragment's view
        // synchronously while keeping the same fragment instance, as a back-stack return does.
        mine.getSupportFragmentManager().beginTransaction().detach(list).commitNow();
        mine.getSupportFragmentManager().beginTransaction().attach(list).commitNow();
        // list.getView() is read inside the poll because after attach it returns a new view
        // object.
        await(() -> findText(list.getView(), "my own song") != null);
    }

    /** A home card played to its end is reported as played through. */
    @Test
    public void aCardPlayedToItsEndIsReported() {
        // Owned by a newly created user rather than by me, so it is someone else's work on the
        // home cards.
        int usid = SongJobsTest.work(api.store(), api.store().newUser(), "a card", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> shows(main, "a card"));
        // Clicked only when rl_stop is not yet selected, so a control already selected is left as
        // it is.
        if (!main.findViewById(R.id.rl_stop).isSelected()) main.findViewById(R.id.rl_stop).performClick();
        await(main::isPlayerBusy);
        // Advancing the main looper's clock by 4 s passes the 3000 ms duration set in signIn, so
        // the player's completion runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4)); // the card's 3 s
        // Integer.valueOf(1).equals(...) tolerates a missing key while the report is in flight and
        // demands exactly one finished play.
        await(() -> Integer.valueOf(1).equals(api.store().works.get(usid).get("plays_finished")));
    }

    /** An accompaniment of the catalogue, sung "sung" times. */
    private void song(int id, String name, String artist, int sung) {
        // Each take of the loop gets music_id set to id, which ties a work to the catalogue song;
        // song(7, "Moon River", "Andy", 2) makes two such works.
        SongJobsTest.accompaniment(api.store(), id, name, artist);
        for (int i = 0; i < sung; i++) api.store().works.get(SongJobsTest.work(api.store(), me, name + " take " + i, null)).put("music_id", id);
    }

    /** The home tab's search entry. */
    private Activity searchFromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-element array holds the fragment because the polled lambda may only capture
        // effectively final locals.
        Fragment[] home = new Fragment[1];
        // Fragments are added as the activity settles, so the poll waits for a RecommendFragment
        // that also has a view before its search entry is clicked.
        await(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof RecommendFragment) home[0] = f;
            return home[0] != null && home[0].getView() != null;
        });
        home[0].getView().findViewById(R.id.tv_sound_bottle).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchRecomActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SearchRecomActivity.class, next).setup().get();
    }

    /**
     * Searches only under the view with id group, so the same text in two sections, such as a hot
     * word and a result row, is told apart.
     */
    private static View in(Activity a, int group, String text) {
        return findText(a.findViewById(group), text);
    }

    /** Search from home: hot searches and the most sung songs; a hot word finds its song, which opens the recorder; the word stays in the history. */
    @Test
    public void searchFromHomeFindsSongsByHotWordAndKeepsHistory() {
        song(7, "Moon River", "Andy", 2);
        song(8, "Yellow Sky", "Chris", 1);
        Activity recom = searchFromHome();
        // Both sections are filled from the seeded store: the artist among hot searches and the
        // once-sung song in the result list.
        await(() -> in(recom, R.id.hot_search_viewgroup, "Andy") != null && in(recom, R.id.search_rv, "Yellow Sky") != null);
        assertTrue(shows(recom, recom.getString(R.string.guide_recom))); // first use: the guide over the first song

        in(recom, R.id.hot_search_viewgroup, "Moon River").performClick();
        Intent words = shadowOf(recom).getNextStartedActivity();
        assertEquals(SearchSongActivity.class.getName(), words.getComponent().getClassName());
        Activity search = Robolectric.buildActivity(SearchSongActivity.class, words).setup().get();
        await(() -> in(search, R.id.search_rv, "Moon River") != null);
        // The hot word's search narrows the results: the other seeded song is absent.
        assertNull(in(search, R.id.search_rv, "Yellow Sky"));
        SongJobsTest.row(search, "Moon River", R.id.play_song).performClick();
        Intent record = shadowOf(search).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
        // The catalogue id 7 seeded by song() travels in the music_info extra to the recorder.
        assertEquals(7, ((RecordMusicInfo) record.getParcelableExtra("music_info")).songId);

        Activity again = open(recom, R.id.rl_search, SearchSongActivity.class);
        // Reopened from rl_search, the search screen lists the earlier hot word in its history.
        assertTrue(in(again, R.id.history_search_viewgroup, "Moon River") != null);
        in(again, R.id.hot_search_viewgroup, "Chris").performClick();
        await(() -> in(again, R.id.search_rv, "Yellow Sky") != null);
        assertFalse(again.findViewById(R.id.history_search_viewgroup).isShown());
    }

    /** A search that finds nothing offers to send the lyrics in; they reach the server and the form closes. */
    @Test
    public void searchWithoutResultUploadsLyrics() {
        Activity recom = searchFromHome();
        Activity search = open(recom, R.id.rl_search, SearchSongActivity.class);
        EditText box = search.findViewById(R.id.edt_search_song);
        box.setText("Unknown Tune");
        // Sends the keyboard's search action directly, as pressing the search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> search.findViewById(R.id.tv_no_related_content).isShown());
        Activity upload = open(search, R.id.tv_no_related_content, UploadTextActivity.class);
        View submit = upload.findViewById(R.id.upload_text_finish);
        ((EditText) upload.findViewById(R.id.edt_singer_name)).setText("Dana");
        ((EditText) upload.findViewById(R.id.edt_song_name)).setText("Unknown Tune");
        // Singer and song names alone leave submit disabled; the first lyrics line enables it.
        assertFalse(submit.isEnabled());
        ((EditText) upload.findViewById(R.id.edt_song_lyrics1)).setText("first line");
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The upload lands in the scripts list of the song data SongActions keeps for the store;
        // its first entry carries the song name.
        await(() -> !SongActions.data(api.store()).scripts.isEmpty());
        assertEquals("Unknown Tune", SongActions.data(api.store()).scripts.get(0).get("name"));
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_think) != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_think).performClick();
        assertTrue(upload.isFinishing());
    }

    /**
     * Taps the overlay at (1, 1): a down and an up event with zero times and meta state, then an
     * idle so the dismissal and whatever it posts run before the next check.
     */
    private static void tapAway(View overlay) {
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** First use of the home cards: play, singers, sing and duet guides one after another; the next start shows none. */
    @Test
    public void homeCardGuidesShowOnceInTurn() {
        SongJobsTest.work(api.store(), api.store().newUser(), "a card", null);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = first.get();
        // The four guides must appear in this order; each is awaited in the topmost content view
        // and dismissed before the next one is looked for.
        for (int guide : new int[]{R.string.guide_play, R.string.guide_singer, R.string.guide_sing, R.string.guide_chorus}) {
            String tip = main.getString(guide);
            await(() -> findText(SongJobsTest.overlay(main), tip) != null);
            tapAway(SongJobsTest.overlay(main));
        }
        // The flag read after the last guide shows the chorus guide is recorded as seen, which the
        // second start depends on.
        await(() -> !LoginedSPUtil.getInstance().isFirstChorus());
        // The first screen is torn down before the second is built, so one MainActivity at a time
        // holds the home cards.
        first.pause().stop().destroy();
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> shows(again.get(), "a card"));
        // The second start shows its card without the play guide in the overlay.
        assertNull(findText(SongJobsTest.overlay(again.get()), main.getString(R.string.guide_play)));
        again.pause().stop().destroy(); // its card plays: no player outlives the test
    }
}
