/*
 * Records a take on the join screen reached from a song page, using the recording steps inherited
 * from RecordJobs, then publishes it and checks what reached the store. The Intent that take
 * returns for the edit screen carries the mixed RecordMusicInfo; its file and torrentId are
 * compared with the published work.
 */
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
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.SoundListActivity;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.sq.record.entity.RecordMusicInfo;
import com.sq.record.ui.activity.RecorChorusActivity;
import com.sq.record.ui.activity.RecordActivity;
import com.sq.record.ui.activity.RecordEditActivity;
import com.sq.record.ui.activity.RecordJoinActivity;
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
/** Join a work from its song page. */
@RunWith(RobolectricTestRunner.class)
public class RecordJoinTest extends RecordJobs {

    @Test
    public void singOnTheSongPageJoinsTheWorkMixesTheTakeAndThePublishedWorkIsListed() throws Exception {
        // The join screen's activity class and 0 go to singOver; take then returns the Intent that
        // would start the edit screen, not a started activity.
        Intent edit = take(singOver(RecordJoinActivity.class, 0));
        RecordMusicInfo mixed = edit.getParcelableExtra("param_record_info");
        // A join mix is written to Constants.encTempPath, unlike the chorus mix, which the chorus
        // test expects at workDir plus music.hsing.
        assertEquals(Constants.encTempPath, mixed.recordPath);
        // More bytes than VOICE alone, so the file holds more than the bare microphone take.
        assertTrue(new File(mixed.recordPath).length() > VOICE.length);

        Map<String, Object> work = publish(edit, "joined");
        // The store keeps from_usid as an Integer; widening it to long lets it equal the mixed
        // info's torrentId, which ties the new work to the one it joined.
        assertEquals(mixed.torrentId, ((Integer) work.get("from_usid")).longValue());
        listedInMySongs("joined", "Song - Singer");
    }
}
