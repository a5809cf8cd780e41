/*
 * Drives the room owner's mode popup through Robolectric: open() enters the room set up by
 * OwnRoomTest and waits for the mood button, mode() and pick() click through the popup, and
 * settle() advances the main looper so asynchronous room events have landed before asserting. Two
 * tests switch the room's game and check the ffGameView container and the popup's selection marks
 * against the RoomServer's state. A third seats the user, adds a song from the one-row DeviceMusic
 * library to the BGM list, plays it, finds it by search and deletes it. rid and screens come from
 * OwnRoomTest and are shared by the helpers.
 */
package com.km.kroom;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import com.km.kroom.ui.activity.KRoomWrapperActivity;
import com.km.kroom.ui.view.BlackjackLayout;
import com.quavovo.hsing.HSingApplication;
import com.yinlang.app.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.nativelib.RoomServer;

/** The room's games, picked from the owner's mode popup (the mood button). */
@RunWith(RobolectricTestRunner.class)
public class KRoomGamesTest extends OwnRoomTest {

    /**
     * Passes an account string and "Games" to OwnRoomTest; the second test expects "Games" to stay
     * on screen after a mode change.
     */
    public KRoomGamesTest() {
        super("8613800000061", "Games");
    }

    /**
     * Returns only once the client reports being in the room and the mood button is inflated,
     * because every test here starts by clicking that button.
     */
    private KRoomWrapperActivity open() throws InterruptedException {
        KRoomWrapperActivity a = KRoomJobsTest.open(rid, screens);
        KRoomJobsTest.await(() -> KRoomCore.getInstance().isInRoom() && a.findViewById(R.id.iv_room_mood) != null);
        return a;
    }


    /** Blackjack from the mode popup: the room's little game turns 1 and its table shows. */
    @Test
    public void theOwnerPicksBlackjackAndTheTableShows() throws InterruptedException {
        KRoomWrapperActivity a = open();
        a.findViewById(R.id.iv_room_mood).performClick();
        // getLatestPopupWindow is application-wide, so it is read right after the click that shows
        // the mode popup, and the assert checks that this popup is up.
        PopupWindow mode = shadowOf(HSingApplication.getInstance()).getLatestPopupWindow();
        assertTrue(mode.isShowing());
        // Selecting a mode only changes the popup; nothing is sent until tv_confirm_change is
        // clicked.
        mode.getContentView().findViewById(R.id.iv_mood_black_jack).performClick();
        mode.getContentView().findViewById(R.id.tv_confirm_change).performClick();
        // The change arrives asynchronously, so the test polls the RoomServer's room properties,
        // then polls separately for a BlackjackLayout inside ffGameView.
        KRoomJobsTest.await(() -> "1".equals(RoomServer.room(rid).propers.optString("little_game_type")));
        KRoomJobsTest.await(() -> KRoomSeatsTest.child(a.findViewById(R.id.ffGameView), BlackjackLayout.class) != null);
    }

    /** A mode picked is the only game shown, and the mode popup marks it: radio after blackjack, then sing after blackjack. */
    @Test
    public void aModePickedAfterBlackjackIsTheOnlyGameShown() throws InterruptedException {
        // the song types the sing mode offers, as the main screen has them
        KRoomJobsTest.await(() -> !com.quavovo.hsing.utils.SquareManger.getInstance().getRoomTypes().isEmpty());
        KRoomWrapperActivity a = open();
        // Looked up once and reused by every later check, so these checks rely on ffGameView
        // staying the same container across mode changes.
        View games = a.findViewById(R.id.ffGameView);
        pick(a, R.id.iv_mood_black_jack);
        KRoomJobsTest.await(() -> KRoomSeatsTest.child(games, BlackjackLayout.class) != null);
        // the room's new info keeps its name
        assertTrue(com.quavovo.hsing.me.MeJobsTest.shows(a, "Games"));
        // settle() runs before the null check because the blackjack teardown is delayed.
        pick(a, R.id.iv_close_mode);
        settle();
        assertNull(KRoomSeatsTest.child(games, BlackjackLayout.class));
        assertTrue(marked(a, R.id.tv_close_mood_select));
        // Blackjack is picked again so the switch to sing also starts from blackjack.
        pick(a, R.id.iv_mood_black_jack);
        KRoomJobsTest.await(() -> KRoomSeatsTest.child(games, BlackjackLayout.class) != null);
        PopupWindow mode = mode(a);
        mode.getContentView().findViewById(R.id.iv_mood_sing).performClick();
        View types = mode.getContentView().findViewById(R.id.rv_song_type);
        // A RecyclerView creates its rows during layout, so the list is measured and laid out at
        // exactly 1080x1920 by hand; this gives getChildAt(0) a row to click.
        types.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        types.layout(0, 0, 1080, 1920);
        ((android.view.ViewGroup) types).getChildAt(0).performClick();
        mode.getContentView().findViewById(R.id.tv_confirm_change).performClick();
        // One settle() covers both the blackjack teardown and the arrival of the sing view before
        // the two checks below.
        settle();
        assertNull(KRoomSeatsTest.child(games, BlackjackLayout.class));
        assertTrue(KRoomSeatsTest.child(games, com.km.kroom.ui.view.KRoomSingView.class) != null && marked(a, R.id.tv_mood_sing_select));
    }

    /** Whether the mode popup marks this mode as the room's. */
    private static boolean marked(KRoomWrapperActivity a, int label) {
        // Opens a fresh popup to read the label's visibility, then dismisses it so no popup is
        // left up for the caller's next mode() click.
        PopupWindow mode = mode(a);
        boolean shown = mode.getContentView().findViewById(label).getVisibility() == View.VISIBLE;
        mode.dismiss();
        return shown;
    }

    /** The owner's mode popup, opened from the mood button. */
    private static PopupWindow mode(KRoomWrapperActivity a) {
        a.findViewById(R.id.iv_room_mood).performClick();
        return shadowOf(HSingApplication.getInstance()).getLatestPopupWindow();
    }

    /**
     * Does not wait for the change; callers follow with await() or settle() because the room
     * updates asynchronously.
     */
    private static void pick(KRoomWrapperActivity a, int modeButton) {
        PopupWindow mode = mode(a);
        mode.getContentView().findViewById(modeButton).performClick();
        mode.getContentView().findViewById(R.id.tv_confirm_change).performClick();
    }

    /** Lets the room's events and the games' delayed teardown run. */
    private static void settle() throws InterruptedException {
        // 30 rounds of 100 ms advance the main looper's clock by 3 s, while the 10 ms real sleeps,
        // about 300 ms in all, let background threads post their results between rounds.
        for (int i = 0; i < 30; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * Background music: a seated user's "more" grid opens the BGM player; its add button opens the
     * add screen, which lists the device's songs; the checked ones go on the play list and play.
     */
    @Test
    public void aSongFromTheDeviceIsAddedToTheBgmListAndPlays() throws InterruptedException {
        // Registers DeviceMusic under MediaStore's authority before the add screen exists, so its
        // query of device songs gets the one row.
        org.robolectric.Robolectric.setupContentProvider(DeviceMusic.class, android.provider.MediaStore.AUTHORITY);
        KRoomWrapperActivity a = open();
        // Seats the user on mic 1 through the room server; the await waits until the client itself
        // sees the seat, which the BGM entry in the more grid needs.
        RoomServer.joinMic(HSingApplication.getInstance().getUid(), 1);
        KRoomJobsTest.await(() -> KRoomCore.getInstance().isOnMic());
        KRoomJobs2Test.more(a, R.string.kroom_bgm);
        com.km.kroom.ui.fragment.BgmPlayFragment player = KRoomSeatsTest.shown(a, com.km.kroom.ui.fragment.BgmPlayFragment.class);
        player.getView().findViewById(R.id.tvAdd).performClick();
        // Runs the click's posted work so the activity start has been recorded.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.content.Intent next = shadowOf(HSingApplication.getInstance()).getNextStartedActivity();
        // Drains the started-activity queue past any earlier starts until it reaches
        // BgmAddActivity; next ends up null if none is queued.
        while (next != null && !com.km.kroom.ui.activity.BgmAddActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(HSingApplication.getInstance()).getNextStartedActivity();
        }
        // Robolectric does not launch started activities, so the add screen is built from the
        // captured intent.
        com.km.kroom.ui.activity.BgmAddActivity add = org.robolectric.Robolectric.buildActivity(com.km.kroom.ui.activity.BgmAddActivity.class, next).setup().get();
        KRoomJobsTest.await(() -> com.quavovo.hsing.me.MeJobsTest.shows(add, "Evening Tune"));
        com.quavovo.hsing.me.MeJobsTest.findText(add.getWindow().getDecorView(), "Evening Tune").performClick();
        add.findViewById(R.id.tvAdd).performClick();
        assertTrue(add.isFinishing());
        assertTrue(LocalMusicManager.getInstance().getPlayList().size() == 1);
        // the song's file on the device, as the player reads it
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource("/sdcard/Music/tune.mp3"),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(180000, 0));
        // The MediaInfo registered above maps the _data path from DeviceMusic's row to a 180000 ms
        // duration with zero preparation delay, giving ShadowMediaPlayer media for that source; it
        // has to be in place before play is tapped.
        player.getView().findViewById(R.id.ivPlay).performClick();
        KRoomJobsTest.await(() -> LocalMusicManager.getInstance().isPlaying());
        // the player's list button opens the play list, where the song can be found and deleted
        player.getView().findViewById(R.id.ivNav).performClick();
        next = shadowOf(HSingApplication.getInstance()).getNextStartedActivity();
        com.km.kroom.ui.activity.BgmPlayActivity list = org.robolectric.Robolectric.buildActivity(com.km.kroom.ui.activity.BgmPlayActivity.class, next).setup().get();
        KRoomJobsTest.await(() -> com.quavovo.hsing.me.MeJobsTest.shows(list, "Evening Tune"));
        // A query no song matches must show the no-results text, and clearing it must bring the
        // song back, before deletion is tried.
        list.findViewById(R.id.tvSearch).performClick();
        ((android.widget.TextView) list.findViewById(R.id.search)).setText("nothing like it");
        KRoomJobsTest.await(() -> com.quavovo.hsing.me.MeJobsTest.shows(list, HSingApplication.getResString(R.string.no_matching_results)));
        ((android.widget.TextView) list.findViewById(R.id.search)).setText("");
        KRoomJobsTest.await(() -> com.quavovo.hsing.me.MeJobsTest.shows(list, "Evening Tune"));
        // Taps the delete-labelled text inside R.id.action, then waits until the RecyclerView has
        // applied its adapter updates, so the song row found next belongs to the current list.
        com.quavovo.hsing.me.MeJobsTest.findText(list.findViewById(R.id.action), HSingApplication.getResString(R.string.delete)).performClick();
        KRoomJobsTest.await(() -> !((androidx.recyclerview.widget.RecyclerView) list.findViewById(R.id.recyclerview)).hasPendingAdapterUpdates());
        com.quavovo.hsing.me.MeJobsTest.findText(list.findViewById(R.id.recyclerview), "Evening Tune").performClick();
        // After the song row is checked, tvDele asks for confirmation; the dialog's positive
        // button must leave the play list empty.
        list.findViewById(R.id.tvDele).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_positive).performClick();
        assertTrue(LocalMusicManager.getInstance().getPlayList().isEmpty());
    }

    /** The device's music library: one song. */
    public static class DeviceMusic extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query answers the same single row, whatever its uri, projection, selection or
            // order; the row's path and 180000 duration match what the test registers with
            // ShadowMediaPlayer.
            android.database.MatrixCursor songs = new android.database.MatrixCursor(new String[]{"_id", "_data", "title", "artist", "duration"});
            songs.addRow(new Object[]{1L, "/sdcard/Music/tune.mp3", "Evening Tune", "Someone", 180000L});
            return songs;
        }

        @Override
        public String getType(android.net.Uri uri) {
            // No MIME type and no writes: insert, delete and update below change nothing and
            // report null or 0.
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
