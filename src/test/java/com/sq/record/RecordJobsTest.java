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
import com.sq.record.entity.RecordMusicInfo;
import com.sq.record.ui.activity.RecorChorusActivity;
import com.sq.record.ui.activity.RecordActivity;
import com.sq.record.ui.activity.RecordEditActivity;
import com.sq.record.ui.activity.RecordJoinActivity;
import com.yinlang.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import standin.api.ApiServerRule;

/** Recording: a take from the microphone (a known PCM), edited and published, then listed; join and chorus reach the edit screen with their mix. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    /** 8192 bytes of 16-bit mono with a 30000 peak, so the upload applies no gain. */
    private static final byte[] VOICE = new byte[8192];

    static {
        for (int i = 0; i < VOICE.length; i += 2) {
            short s = (short) (i % 400 == 0 ? 30000 : i * 7);
            VOICE[i] = (byte) s;
            VOICE[i + 1] = (byte) (s >> 8);
        }
    }

    private int uid;

    @Before
    public void setUp() {
        uid = api.store().newUser();
        HSingApplication.getInstance().setUid(uid);
        HSingApplication.getInstance().setToken(api.store().login(uid));
        shadowOf(HSingApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The microphone gives VOICE once, then silence.
        final int[] pos = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (byte) 0);
                int n = Math.min(size, VOICE.length - pos[0]);
                if (n > 0) System.arraycopy(VOICE, pos[0], data, offset, n);
                pos[0] += Math.max(n, 0);
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    private static void await(Supplier<Boolean> done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.get());
    }

    private static RecordMusicInfo song() {
        RecordMusicInfo info = new RecordMusicInfo();
        info.name = "Song";
        info.artist = "Singer";
        info.songId = 7;
        info.lyricFirst = "la";
        info.lyricSecond = "la la";
        return info;
    }

    /** Taps the record ring, lets the take pass its 4 s minimum, taps again, waits for "complete", taps it: the edit screen's intent. */
    private static Intent take(Activity a) throws InterruptedException {
        a.findViewById(R.id.recordProgress).performClick();
        long end = System.currentTimeMillis() + 4600;
        await(() -> System.currentTimeMillis() > end);
        a.findViewById(R.id.recordProgress).performClick();
        await(() -> a.findViewById(R.id.ivComplete).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.ivComplete).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RecordEditActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static byte[] stereo(byte[] mono) {
        byte[] out = new byte[mono.length * 2];
        for (int i = 0; i < mono.length; i += 2) {
            out[2 * i] = out[2 * i + 2] = mono[i];
            out[2 * i + 1] = out[2 * i + 3] = mono[i + 1];
        }
        return out;
    }

    private Map<String, Object> publish(Intent edit, String desc) throws InterruptedException {
        Activity a = Robolectric.buildActivity(RecordEditActivity.class, edit).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) a.findViewById(R.id.tvDesc)).setText(desc);
        ActionMenuView menu = a.findViewById(R.id.action);
        menu.getMenu().findItem(R.id.action_desc).getActionView().findViewById(R.id.ivSend).performClick();
        await(a::isFinishing);
        assertEquals(1, api.store().works.size());
        return api.store().works.values().iterator().next();
    }

    @SuppressWarnings("unchecked")
    private byte[] uploaded(Map<String, Object> work) {
        String url = (String) ((Map<String, Object>) work.get("main")).get("us_path");
        return api.store().files.get(url.substring(url.indexOf("/files/") + 7));
    }

    @Test
    public void soloTakeIsPublishedWithTheMicrophonesBytesAndListedInMySongs() throws Exception {
        Intent intent = new Intent(HSingApplication.getInstance(), RecordActivity.class).putExtra("music_info", song());
        Activity record = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
        Intent edit = take(record);
        RecordMusicInfo info = edit.getParcelableExtra("param_record_info");
        byte[] pcm = Files.readAllBytes(new File(info.recordPath).toPath());
        assertArrayEquals(VOICE, Arrays.copyOf(pcm, VOICE.length));

        Map<String, Object> work = publish(edit, "my take");
        assertArrayEquals(stereo(VOICE), Arrays.copyOf(uploaded(work), VOICE.length * 2));

        Activity mine = Robolectric.buildActivity(SoundListActivity.class).setup().get();
        await(() -> shadowOf(mine).getContentView() != null && findText(mine.getWindow().getDecorView(), "my take"));
    }

    @Test
    public void joinDecodesTheWorkMixesTheTakeAndPublishesAJoinedWork() throws Exception {
        RecordMusicInfo info = song();
        Intent edit = take(singOver(RecordJoinActivity.class, info, 2));
        RecordMusicInfo mixed = edit.getParcelableExtra("param_record_info");
        assertEquals(Constants.encTempPath, mixed.recordPath);
        assertTrue(new File(mixed.recordPath).length() > VOICE.length);

        Map<String, Object> work = publish(edit, "joined");
        assertEquals(info.torrentId, ((Integer) work.get("from_usid")).longValue());
    }

    @Test
    public void chorusRecordsOverTheWorkAndReachesTheEditScreenWithTheMix() throws Exception {
        Intent edit = take(singOver(RecorChorusActivity.class, song(), 3));
        RecordMusicInfo mixed = edit.getParcelableExtra("param_record_info");
        assertEquals(Constants.workDir + "music.hsing", mixed.recordPath);
        assertTrue(new File(mixed.recordPath).length() > 0);
    }

    /** Opens the screen the song page's "sing" opens on another singer's work, once its accompaniment is decoded. */
    private Activity singOver(Class<? extends Activity> screen, RecordMusicInfo info, int model) throws InterruptedException {
        info.model = model;
        info.torrentId = (Integer) ((Map<?, ?>) work(api.store().newUser()).get("main")).get("usid");
        Intent intent = new Intent(HSingApplication.getInstance(), screen).putExtra("music_info", info);
        Activity a = Robolectric.buildActivity(screen, intent).setup().get();
        await(() -> new File(Constants.decryptedAccompanyPath).exists());
        return a;
    }

    /** A work of another singer, as the song page offers it. */
    private Map<String, Object> work(int singer) {
        int usid = 100 + api.store().works.size();
        Map<String, Object> main = new LinkedHashMap<>();
        main.put("uid", singer);
        main.put("usid", usid);
        main.put("us_path", "http://act." + standin.api.ApiServer.DOMAIN + "/files/song/" + usid + ".mp3");
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("main", main);
        w.put("follow", main);
        w.put("name", "Song");
        w.put("artist", "Singer");
        w.put("model", 0);
        api.store().works.put(usid, w);
        return w;
    }

    private static boolean findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (findText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
