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
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.quavovo.hsing.HSingApplication;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import JNI.pack.ProtoInterface;
import standin.api.ApiServer;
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
        HSingApplication.initOnStart();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ProtoInterface.getInstance().startThreads();
        me = api.store().newUser();
        api.store().users.get(me).put("nick", "Me Myself");
        HSingApplication.getInstance().setUid(me);
        HSingApplication.getInstance().setToken(api.store().login(me));
    }

    /** A published work of "who", as the recording part stores it. */
    private int work(int who, String desc) {
        int usid = 100 + api.store().works.size();
        api.store().files.put("song/" + usid + ".mp3", new byte[]{1, 2, 3, 4});
        Map<String, Object> main = new LinkedHashMap<>();
        main.put("uid", who);
        main.put("usid", usid);
        main.put("nick", api.store().users.get(who).get("nick"));
        main.put("avatar", "");
        main.put("us_path", "http://act." + ApiServer.DOMAIN + "/files/song/" + usid + ".mp3");
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("main", main);
        w.put("name", "Song " + usid);
        w.put("artist", "Artist");
        w.put("model", 0);
        w.put("desc", desc);
        w.put("addtime", System.currentTimeMillis() / 1000);
        api.store().works.put(usid, w);
        return usid;
    }

    /** The control of the list row that shows the text. */
    static View row(Activity a, String text, int id) {
        View v = findText(a.getWindow().getDecorView(), text);
        while (v.findViewById(id) == null) v = (View) v.getParent();
        return v.findViewById(id);
    }

    /** My songs from the Me tab: a song plays, shares through the sheet, and is deleted from its more menu. */
    @Test
    public void mySongsFromTheMeTabPlayShareAndDelete() {
        int usid = work(me, "my own song");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        await(() -> shows(main, "Me Myself"));
        List<EventBus.Event> shared = new ArrayList<>(); // a share's event names its hearers when the list builds its sheet
        EventBus.getInstance().subscribe(shared::add, 10103);
        Activity mine = open(main, R.id.fragment_me_bottle, SoundListActivity.class);
        await(() -> shows(mine, "my own song"));

        row(mine, "my own song", R.id.ivPlayStatus).performClick();
        MySoundFragment list = (MySoundFragment) ((FragmentActivity) mine).getSupportFragmentManager().getFragments().get(0);
        await(list::isPlaying);

        row(mine, "my own song", R.id.iv_share).performClick();
        View sheet = shadowOf(mine.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(Looper.getMainLooper()).idle();
        View fb = findText(sheet, mine.getString(R.string.facebook));
        while (!fb.hasOnClickListeners()) fb = (View) fb.getParent();
        fb.performClick();
        await(() -> !shared.isEmpty());

        row(mine, "my own song", R.id.iv_more).performClick();
        SongJobsTest.overlay(mine).findViewById(R.id.tvReport).performClick();
        await(() -> !api.store().works.containsKey(usid));
        await(() -> !shows(mine, "my own song"));
    }
}
