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
/** The recording jobs' set-up, shared by the test classes (one JVM each: the screens keep state in statics). */
public abstract class RecordJobs {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    /** 8192 bytes of 16-bit mono with a 30000 peak, so the upload applies no gain. */
    protected static final byte[] VOICE = new byte[8192];

    static {
        for (int i = 0; i < VOICE.length; i += 2) {
            short s = (short) (i % 400 == 0 ? 30000 : i * 7);
            VOICE[i] = (byte) s;
            VOICE[i + 1] = (byte) (s >> 8);
        }
    }

    @Before
    public void setUp() throws InterruptedException {
        HSingApplication.initOnStart();
        ProtoInterface.getInstance().startThreads();
        int me = Accounts.register("8613800000031", "pw");
        LoginJNI.login(1, "8613800000031", "pw", "", "", "", 0);
        // this test's own login: its token is a session of this test's store
        await(() -> HSingApplication.getInstance().getUid() == me && HSingApplication.getInstance().getToken() != null
                && api.store().sessions.containsKey(HSingApplication.getInstance().getToken()) && NewUserInfoUtil.getInstance().getUserInfo() != null);
        shadowOf(HSingApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The device's player takes any file it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The microphone gives VOICE once, then silence.
        final int[] pos = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (byte) 0);
                int n = Math.min(size, VOICE.length - pos[0]);
                if (n > 0) System.arraycopy(VOICE, pos[0], data, offset, n);
                pos[0] += Math.max(n, 0);
                try {
                    Thread.sleep(size * 1000L / 88200); // a real microphone gives 44100 16-bit samples a second
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
    }

    /** The screens a test opened, closed after it as the system would, so no take, decoder or encoder outlives it. */
    protected final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() throws InterruptedException {
        for (ActivityController<?> c : opened) c.close();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("XRecorder") || t.getName().equals("RecorderManager")) t.join(2000);
        }
        ShadowAudioRecord.clearSource();
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent);
        opened.add(c);
        return c.setup().get();
    }

    protected static void await(Supplier<Boolean> done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.get());
    }

    protected static RecordMusicInfo song() {
        RecordMusicInfo info = new RecordMusicInfo();
        info.name = "Song";
        info.artist = "Singer";
        info.songId = 7;
        info.lyricFirst = "la";
        info.lyricSecond = "la la";
        return info;
    }

    /** Taps the record ring, lets the take pass its 4 s minimum, taps again, waits for "complete", taps it: the edit screen's intent. */
    protected static Intent take(Activity a) throws InterruptedException {
        String loading = HSingApplication.getResString(R.string.load_more);
        do { // a tap before the accompaniment is ready only says "loading", so the user taps again
            ShadowToast.reset();
            a.findViewById(R.id.recordProgress).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } while (loading.equals(ShadowToast.getTextOfLatestToast()) && sleep());
        long end = System.currentTimeMillis() + 4600;
        await(() -> System.currentTimeMillis() > end);
        a.findViewById(R.id.recordProgress).performClick();
        await(() -> a.findViewById(R.id.ivComplete).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.ivComplete).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RecordEditActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    protected static boolean sleep() throws InterruptedException {
        Thread.sleep(100);
        return true;
    }

    protected static byte[] stereo(byte[] mono) {
        byte[] out = new byte[mono.length * 2];
        for (int i = 0; i < mono.length; i += 2) {
            out[2 * i] = out[2 * i + 2] = mono[i];
            out[2 * i + 1] = out[2 * i + 3] = mono[i + 1];
        }
        return out;
    }

    protected Map<String, Object> publish(Intent edit, String desc) throws InterruptedException {
        Activity a = open(RecordEditActivity.class, edit);
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) a.findViewById(R.id.tvDesc)).setText(desc);
        ActionMenuView menu = a.findViewById(R.id.action);
        menu.getMenu().findItem(R.id.action_desc).getActionView().findViewById(R.id.ivSend).performClick();
        await(a::isFinishing);
        return api.store().works.values().stream().filter(w -> desc.equals(w.get("desc"))).findFirst().get();
    }

    /** My songs, as the app lists them, show the work (each of texts). */
    protected void listedInMySongs(String... texts) throws InterruptedException {
        Activity mine = open(SoundListActivity.class, null);
        for (String text : texts) {
            for (int i = 0; i < 100 && !findText(mine.getWindow().getDecorView(), text); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // lets the list lay out its rows
                Thread.sleep(20);
            }
            assertTrue(text, findText(mine.getWindow().getDecorView(), text));
        }
    }

    @SuppressWarnings("unchecked")
    protected byte[] uploaded(Map<String, Object> work) {
        String url = (String) ((Map<String, Object>) work.get("main")).get("us_path");
        return api.store().files.get(url.substring(url.indexOf("/files/") + 7));
    }

    /** Opens the song page of another singer's work, taps its "sing" and opens the screen that starts, once the accompaniment is decoded. */
    protected Activity singOver(Class<? extends Activity> screen, int model) throws InterruptedException {
        int singer = api.store().newUser();
        int usid = (Integer) ((Map<?, ?>) work(singer, model).get("main")).get("usid");
        SongDetialsActivity.startWithIds(HSingApplication.getInstance(), usid, singer);
        Activity page = open(SongDetialsActivity.class, shadowOf(HSingApplication.getInstance()).getNextStartedActivity());
        await(() -> page.findViewById(R.id.tvModel) != null && page.findViewById(R.id.tvModel).isShown());
        page.findViewById(R.id.tvModel).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity a = open(screen, intent);
        await(() -> new File(Constants.decryptedAccompanyPath).exists());
        return a;
    }

    protected static int nextUsid = 100;

    /** A work of another singer, as the song page offers it. */
    protected Map<String, Object> work(int singer, int model) {
        int usid = nextUsid++; // a new work (and accompaniment address) in every test, as the app's download tasks outlive a test
        Map<String, Object> main = new LinkedHashMap<>();
        main.put("uid", singer);
        main.put("usid", usid);
        main.put("us_path", "http://act." + standin.api.ApiServer.DOMAIN + "/files/song/" + usid + ".mp3");
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("main", main);
        w.put("follow", main);
        w.put("name", "Song");
        w.put("artist", "Singer");
        w.put("lyric_first", "la");
        w.put("lyric_second", "la la");
        w.put("model", model);
        api.store().works.put(usid, w);
        return w;
    }

    protected static boolean findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (findText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
