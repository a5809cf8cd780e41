package com.km.kroom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.kroom.game.SingCore;
import com.km.kroom.ui.activity.KRoomWrapperActivity;
import com.km.kroom.ui.view.KRoomSingView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.SearchKroomSongActivity;
import com.quavovo.hsing.model.KMusic;
import com.quavovo.hsing.views.popwindow.GameGradePopWindow;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.SongActions;
import standin.nativelib.RoomServer;
import standin.nativelib.SingGame;

/** The room's snatch-singing game and its song queue, and blackjack's hand. */
@RunWith(RobolectricTestRunner.class)
public class KRoomSingTest extends OwnRoomTest {

    public KRoomSingTest() {
        super("8613800000071", "Sing");
    }

    /** The owner opens the room and picks the sing game with its song type from the mode popup. */
    private KRoomWrapperActivity openSingGame() throws InterruptedException {
        KRoomWrapperActivity a = KRoomJobsTest.open(rid, screens);
        KRoomJobsTest.await(() -> KRoomCore.getInstance().isInRoom() && a.findViewById(R.id.iv_room_mood) != null);
        a.findViewById(R.id.iv_room_mood).performClick();
        PopupWindow mode = shadowOf(HSingApplication.getInstance()).getLatestPopupWindow();
        mode.getContentView().findViewById(R.id.iv_mood_sing).performClick();
        RecyclerView types = mode.getContentView().findViewById(R.id.rv_song_type);
        KRoomJobsTest.await(() -> laidOut(types).getChildCount() > 0);
        types.getChildAt(0).performClick();
        mode.getContentView().findViewById(R.id.tv_confirm_change).performClick();
        KRoomJobsTest.await(() -> KRoomCore.getInstance().getSingGame() != null
                && KRoomSeatsTest.child(a.findViewById(R.id.ffGameView), KRoomSingView.class) != null);
        return a;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * The song queue: the music button opens the queue drawer, its add button the room's song
     * search; a found song added there shows in the queue, and its delete button takes it out.
     */
    @Test
    public void aSongIsAddedToTheQueueAndRemoved() throws InterruptedException {
        Map<String, Object> song = new LinkedHashMap<>();
        song.put("id", 41);
        song.put("name", "River Song");
        song.put("artist", "Someone");
        SongActions.data(api.store()).songs.add(song);
        KRoomWrapperActivity a = openSingGame();
        KRoomJobsTest.await(() -> a.findViewById(R.id.tvMusic).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.tvMusic).performClick();
        a.findViewById(R.id.tv_search_song).performClick();
        Intent next = shadowOf(HSingApplication.getInstance()).getNextStartedActivity();
        while (next != null && !SearchKroomSongActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(HSingApplication.getInstance()).getNextStartedActivity();
        }
        SearchKroomSongActivity search = Robolectric.buildActivity(SearchKroomSongActivity.class, next).setup().get();
        EditText input = KRoomSeatsTest.child(search.getWindow().getDecorView(), EditText.class);
        input.setText("river");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = laidOut(search.findViewById(R.id.search_rv));
        KRoomJobsTest.await(() -> laidOut(found).getChildCount() > 0 && found.getChildAt(0).findViewById(R.id.tv_song_add) != null);
        org.junit.Assert.assertEquals("River Song — Someone", ((TextView) found.getChildAt(0).findViewById(R.id.tv_song_name)).getText().toString());
        found.getChildAt(0).findViewById(R.id.tv_song_add).performClick();

        RecyclerView queue = a.findViewById(R.id.right_menu_listview);
        KRoomJobsTest.await(() -> laidOut(queue).getChildCount() > 0
                && "River Song".equals(((android.widget.TextView) queue.getChildAt(0).findViewById(R.id.tv_song_name)).getText().toString()));
        queue.getChildAt(0).findViewById(R.id.iv_song_delete).performClick();
        KRoomJobsTest.await(() -> RoomServer.room(rid).propers.optJSONArray("musics").length() == 0);
        KRoomJobsTest.await(() -> laidOut(queue).getChildCount() == 0);
    }

    /** Song lists that come in on the callback thread while the queue shows: the queue shows each list whole. */
    @Test
    public void songListsComingInShowWholeInTheQueue() throws InterruptedException {
        KRoomWrapperActivity a = openSingGame();
        SingCore sing = KRoomCore.getInstance().getSingGame();
        List<KMusic> songs = new ArrayList<>();
        for (int i = 0; i < 1000; i++) songs.add(new KMusic());
        TextView count = a.findViewById(R.id.right_menu_song_tv);
        String whole = String.format(Locale.US, HSingApplication.getResString(R.string.song_num_d), 1000);
        sing.onSingMusicListReceived(new ArrayList<>(songs), null);
        KRoomJobsTest.await(() -> whole.equals(count.getText().toString()));
        Thread callbacks = new Thread(() -> {
            for (int i = 0; i < 20000; i++) sing.onSingMusicListReceived(new ArrayList<>(songs), null);
        });
        callbacks.start();
        while (callbacks.isAlive()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            assertEquals(whole, count.getText().toString());
        }
        callbacks.join();
    }

    /** A system room's start countdown hides the start button; the next start options show it again. */
    @Test
    public void theStartButtonComesBackAfterACountdown() throws InterruptedException {
        KRoomWrapperActivity a = openSingGame();
        KRoomSingView sing = KRoomSeatsTest.child(a.findViewById(R.id.ffGameView), KRoomSingView.class);
        View start = sing.findViewById(R.id.tv_start);
        sing.showStartCountdown();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        sing.showStartOpt();
        org.junit.Assert.assertTrue(start.isShown());
    }

    /**
     * The snatch-singing game: the owner starts it, the queued song's opening shows, the owner
     * snatches it once its label is up and gets its lyrics and the cancel bar to sing.
     */
    @Test
    public void theOwnerStartsTheGameAndSnatchesTheSong() throws InterruptedException {
        KRoomWrapperActivity a = openSingGame();
        RoomServer.joinMic(me, 1);
        KRoomJobsTest.await(() -> KRoomCore.getInstance().isOnMic());
        RoomServer.musicList(me, 41, "Someone", "http://songs.invalid/41.mp3", "River Song", "la la river", 0);
        KRoomSingView sing = KRoomSeatsTest.child(a.findViewById(R.id.ffGameView), KRoomSingView.class);
        View start = sing.findViewById(R.id.tv_start);
        KRoomJobsTest.await(() -> start.isShown() && start.isEnabled());
        start.performClick();
        TextView song = sing.findViewById(R.id.tv_guide_song_name);
        KRoomJobsTest.await(() -> song.getText().toString().startsWith("River Song"));

        View snatch = sing.findViewById(R.id.lav_snatch);
        android.graphics.Canvas screen = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(100, 100, android.graphics.Bitmap.Config.ARGB_8888));
        snatch.layout(0, 0, 100, 100); // the host lays nothing out: the countdown gets its size to draw in
        KRoomJobsTest.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            snatch.draw(screen); // the countdown draws the picture of its number (3, 2, 1)
            return snatch.isClickable();
        });
        snatch.performClick();
        KRoomJobsTest.await(() -> sing.findViewById(R.id.tv_not_sing).isShown()
                && com.quavovo.hsing.me.MeJobsTest.findText(sing, "la la river") != null);

    }

    /**
     * A round of three songs: the owner snatches and sings the first on the screen, Bob sings the
     * second and snatches the third without singing it through. The round's end opens the results
     * popup; returns it once its rows show.
     */
    private GameGradePopWindow playARound(KRoomWrapperActivity a, int bob) throws InterruptedException {
        KRoomJobs2Test.onTop(a);
        RoomServer.joinMic(me, 1);
        KRoomJobsTest.await(() -> KRoomCore.getInstance().isOnMic());
        for (int id = 41; id <= 43; id++) RoomServer.musicList(me, id, "Someone", "http://songs.invalid/" + id + ".mp3", "Song " + id, "la la", 0);
        KRoomSingView sing = KRoomSeatsTest.child(a.findViewById(R.id.ffGameView), KRoomSingView.class);
        View start = sing.findViewById(R.id.tv_start);
        KRoomJobsTest.await(() -> start.isShown() && start.isEnabled());
        start.performClick();
        View snatch = sing.findViewById(R.id.lav_snatch);
        KRoomJobsTest.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return snatch.isClickable();
        });
        snatch.performClick();
        KRoomJobsTest.await(() -> sing.findViewById(R.id.tv_not_sing).isShown());
        SingGame.songEnded(rid);
        SingGame.next(rid);
        SingGame.snatch(bob, "42");
        SingGame.songEnded(rid);
        SingGame.next(rid);
        SingGame.snatch(bob, "43");
        SingGame.next(rid);
        KRoomJobsTest.await(() -> shadowOf(HSingApplication.getInstance()).getLatestPopupWindow() instanceof GameGradePopWindow
                && shadowOf(HSingApplication.getInstance()).getLatestPopupWindow().isShowing());
        GameGradePopWindow results = (GameGradePopWindow) shadowOf(HSingApplication.getInstance()).getLatestPopupWindow();
        RecyclerView rows = results.getContentView().findViewById(R.id.rv_grade_rank);
        KRoomJobsTest.await(() -> laidOut(rows).getChildCount() == 2);
        return results;
    }

    /** Another player in the room, with a profile. */
    private int player(String nick) {
        int uid = api.store().newUser();
        api.store().users.get(uid).put("nick", nick);
        RoomServer.join(uid, nick, "", rid, "", "{}");
        return uid;
    }

    /** The round's end shows its results: my grabs and rate on top, each player's row ranked by songs sung. */
    @Test
    public void theRoundsEndShowsItsResults() throws InterruptedException {
        KRoomWrapperActivity a = openSingGame();
        int bob = player("Bob");
        View popup = playARound(a, bob).getContentView();
        assertEquals("1", ((TextView) popup.findViewById(R.id.tv_ranking)).getText().toString());
        assertEquals("1", ((TextView) popup.findViewById(R.id.tv_grab)).getText().toString());
        assertEquals("100%", ((TextView) popup.findViewById(R.id.tv_success_rate)).getText().toString());
        RecyclerView rows = popup.findViewById(R.id.rv_grade_rank);
        View bobs = rows.getChildAt(1);
        assertEquals("Bob", ((TextView) bobs.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("2" + HSingApplication.getResString(R.string.grab), ((TextView) bobs.findViewById(R.id.tv_grade1)).getText().toString());
        assertEquals("50%" + HSingApplication.getResString(R.string.success_rate), ((TextView) bobs.findViewById(R.id.tv_grade2)).getText().toString());
        assertEquals(View.VISIBLE, bobs.findViewById(R.id.iv_focus).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.iv_focus).getVisibility());
    }

    /** A player the owner followed from his card has no follow button on the results rows. */
    @Test
    public void aPlayerFollowedFromHisCardHasNoFollowButtonOnTheResults() throws InterruptedException {
        KRoomWrapperActivity a = openSingGame();
        int bob = player("Bob");
        KRoomSeatsTest.card(a, bob, 2).getContentView().findViewById(R.id.ivfollow).performClick();
        RecyclerView rows = playARound(a, bob).getContentView().findViewById(R.id.rv_grade_rank);
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.iv_focus).getVisibility());
    }
}
