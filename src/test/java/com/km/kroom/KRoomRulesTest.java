/*
 * Two tests open the BGM add screen and wait for its scans. The first reaches it from inside a
 * room. It seats this user through RoomServer, picks the BGM entry from the room's more menu, taps
 * add on the BgmPlayFragment, then builds BgmAddActivity from the recorded intent. The second
 * starts the screen directly. Both post a latch countdown to BgHandler and block until it runs,
 * then idle the main looper to handle what was posted back, and only then check the screen.
 */
package com.km.kroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.km.kroom.ui.activity.BgmAddActivity;
import com.km.kroom.ui.activity.KRoomWrapperActivity;
import com.km.kroom.ui.dialog.BgmScanDialog;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.me.MeJobsTest;
import com.quavovo.hsing.views.LoadingDialog;
import com.sq.utils.BgHandler;
import com.yinlang.app.R;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.nativelib.RoomServer;

/** The BGM add screen's scan of the device's music, reached from a seated user's BGM player. */
@RunWith(RobolectricTestRunner.class)
public class KRoomRulesTest extends OwnRoomTest {

    public KRoomRulesTest() {
        super("8613800000071", "Rules");
    }

    /** The screen opens on an empty library; a song arrives, the scan shows its dialog, finds the song and closes. */
    @Test
    public void theScanFindsTheDevicesNewSongAndClosesItsDialog() throws InterruptedException {
        KRoomWrapperActivity a = KRoomJobsTest.open(rid, screens);
        KRoomJobsTest.await(() -> KRoomCore.getInstance().isInRoom() && a.findViewById(R.id.iv_room_more) != null);
        RoomServer.joinMic(HSingApplication.getInstance().getUid(), 1);
        KRoomJobsTest.await(() -> KRoomCore.getInstance().isOnMic());
        KRoomJobs2Test.more(a, R.string.kroom_bgm);
        KRoomSeatsTest.shown(a, com.km.kroom.ui.fragment.BgmPlayFragment.class).getView().findViewById(R.id.tvAdd).performClick();
        // Robolectric only records the started activity, so the test reads its intent and builds
        // the activity itself; setup() takes it through create, start and resume.
        android.content.Intent next = org.robolectric.Shadows.shadowOf(HSingApplication.getInstance()).getNextStartedActivity();
        assertEquals(BgmAddActivity.class.getName(), next.getComponent().getClassName());
        BgmAddActivity add = Robolectric.buildActivity(BgmAddActivity.class, next).setup().get();
        java.util.concurrent.CountDownLatch opened = new java.util.concurrent.CountDownLatch(1);
        // The countdown runs on BgHandler's thread, so await returns only once that thread has
        // reached it.
        com.sq.utils.BgHandler.post(opened::countDown);
        opened.await();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // No music provider is registered yet, so the song must be absent before the scan.
        assertFalse(MeJobsTest.shows(add, "Evening Tune"));
        // Registering DeviceMusic under the MediaStore authority gives the device a song for the
        // scan to read.
        Robolectric.setupContentProvider(KRoomGamesTest.DeviceMusic.class, android.provider.MediaStore.AUTHORITY);
        MeJobsTest.findText(add.findViewById(R.id.action), HSingApplication.getResString(R.string.automatic_scan)).performClick();
        // Without this the dialog's fragment transaction is still pending and the lookup below
        // finds nothing.
        add.getSupportFragmentManager().executePendingTransactions();
        Fragment dialog = add.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(dialog instanceof BgmScanDialog);
        assertEquals(HSingApplication.getResString(R.string.scan_local_music),
                ((android.widget.TextView) dialog.getView().findViewById(R.id.tvLoading)).getText().toString());
        // Both halves are polled together: the song in the list and the dialog fragment no longer
        // added.
        KRoomJobsTest.await(() -> MeJobsTest.shows(add, "Evening Tune") && !dialog.isAdded());
    }

    /** The screen's first scan ends: the list is there and the loading dialog shown at its opening goes. */
    @Test
    public void theFirstScanEndsAndItsLoadingGoes() throws InterruptedException {
        BgmAddActivity.start(HSingApplication.getInstance());
        Intent next = shadowOf(HSingApplication.getInstance()).getNextStartedActivity();
        // Opening the screen shows a LoadingDialog, which the assertion below expects to be
        // dismissed.
        Robolectric.buildActivity(BgmAddActivity.class, next).setup();
        CountDownLatch scanned = new CountDownLatch(1);
        BgHandler.post(scanned::countDown);
        scanned.await();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the one shown when the screen opened, as nothing else opens one
        // here.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && !loading.isShowing());
    }
}
