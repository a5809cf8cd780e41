package com.sq.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.LastWeekActivity;
import com.quavovo.hsing.activity.SingerListActivity;
import com.quavovo.hsing.activity.SoundListActivity;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.sq.record.entity.RecordMusicInfo;
import com.sq.record.ui.activity.RecorChorusActivity;
import com.sq.record.ui.activity.RecordActivity;
import com.sq.record.ui.activity.RecordEditActivity;
import com.sq.record.ui.activity.RecordJoinActivity;
import com.sq.song.SongJobsTest;
import com.sq.song.ui.activity.SongDetialsActivity;
import com.yinlang.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import JNI.pack.LoginJNI;
import JNI.pack.ProtoInterface;
import standin.api.ApiServerRule;
import standin.nativelib.Accounts;

/** Recording: a take from the microphone (a known PCM), edited and published, then listed; join and chorus reach the edit screen with their mix. */
/** Record a song, whole, and sing over a chorus work. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest extends RecordJobs {

    /** The take carries its song (of the catalogue): my songs name it, and the song's singers of the last week list it, dated now. */
    @Test
    public void soloTakeIsPublishedWithTheMicrophonesBytesAndListedInMySongsAndItsSongsLastWeek() throws Exception {
        SongJobsTest.accompaniment(api.store(), 7, "Song", "Singer");
        Intent intent = new Intent(HSingApplication.getInstance(), RecordActivity.class).putExtra("music_info", song());
        Activity record = open(RecordActivity.class, intent);
        Intent edit = take(record);
        RecordMusicInfo info = edit.getParcelableExtra("param_record_info");
        byte[] pcm = Files.readAllBytes(new File(info.recordPath).toPath());
        assertArrayEquals(VOICE, Arrays.copyOf(pcm, VOICE.length));

        Map<String, Object> work = publish(edit, "my take");
        assertArrayEquals(stereo(VOICE), Arrays.copyOf(uploaded(work), VOICE.length * 2));

        listedInMySongs("my take", "Song - Singer");

        long at = ((Number) work.get("us_addtime")).longValue();
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - at) < 600);
        Activity singers = open(SingerListActivity.class, new Intent(HSingApplication.getInstance(), SingerListActivity.class).putExtra("extra_id", 7));
        singers.findViewById(R.id.rl_last_week).performClick();
        Activity lastWeek = open(LastWeekActivity.class, shadowOf(singers).getNextStartedActivity());
        await(() -> findText(lastWeek.getWindow().getDecorView(), "my take"));
        assertTrue(findText(lastWeek.getWindow().getDecorView(), DateUtil.formatTime(at * 1000L)));
    }

    /** A take of 4196 bytes is read in two 4096-byte chunks: the upload ends in silence, not in bytes of the first chunk. */
    @Test
    public void takeOfNoWholeChunkIsPublishedEndingInSilence() throws Exception {
        byte[] pcm = Arrays.copyOf(VOICE, 4096 + 100);
        File file = new File(Constants.workDir, "short.pcm");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), pcm);
        RecordMusicInfo info = song();
        info.recordPath = file.getPath();
        Map<String, Object> work = publish(new Intent(HSingApplication.getInstance(), RecordEditActivity.class).putExtra("param_record_info", info), "short take");
        assertArrayEquals(stereo(Arrays.copyOf(pcm, 8192)), uploaded(work));
    }

    /** The edit screen's preview played to its end: the play icon comes back, set on the main thread. */
    @Test
    public void previewPlayedToItsEndShowsThePlayIconAgain() throws Exception {
        Intent intent = new Intent(HSingApplication.getInstance(), RecordActivity.class).putExtra("music_info", song());
        RecordEditActivity edit = open(RecordEditActivity.class, take(open(RecordActivity.class, intent)));
        ImageView play = edit.findViewById(R.id.ivPlayStatus);
        play.performClick();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("PlayerPcmThread")) t.join(20000); // the player's thread plays the take out, the main thread idle
        }
        assertEquals(R.drawable.record_edit_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.record_edit_play, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void singOnAChorusSongPageRecordsOverTheWorkAndReachesTheEditScreenWithTheMix() throws Exception {
        Intent edit = take(singOver(RecorChorusActivity.class, 1));
        RecordMusicInfo mixed = edit.getParcelableExtra("param_record_info");
        assertEquals(Constants.workDir + "music.hsing", mixed.recordPath);
        assertTrue(new File(mixed.recordPath).length() > 0);
    }

    /** The phone turned while a chorus take records: the old screen's recording stops without a crash and the screen comes back. */
    @Test
    public void chorusScreenTurnedWhileRecordingComesBack() throws Exception {
        Activity chorus = singOver(RecorChorusActivity.class, 1);
        ActivityController<?> screen = opened.get(opened.size() - 1);
        String loading = HSingApplication.getResString(R.string.load_more);
        do {
            ShadowToast.reset();
            chorus.findViewById(R.id.recordProgress).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } while (loading.equals(ShadowToast.getTextOfLatestToast()) && sleep());
        long recording = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > recording);
        screen.recreate();
        long after = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > after);
        assertTrue(screen.get() != chorus && screen.get().findViewById(R.id.recordProgress).isShown());
    }
}
