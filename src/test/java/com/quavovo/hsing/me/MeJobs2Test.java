package com.quavovo.hsing.me;

import static com.quavovo.hsing.me.MeJobsTest.await;
import static com.quavovo.hsing.me.MeJobsTest.open;
import static com.quavovo.hsing.me.MeJobsTest.openMeTab;
import static com.quavovo.hsing.me.MeJobsTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.quavovo.hsing.activity.AdornMedalActivity;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.MedalActivity;
import com.quavovo.hsing.activity.SegmentActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.yinlang.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import standin.api.ApiServerRule;
import standin.api.MeActions;

/** More of the Me tab's jobs (MeJobsTest holds the first ones and the helpers). */
@RunWith(RobolectricTestRunner.class)
public class MeJobs2Test {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    private int me;

    @Before
    public void signIn() {
        me = MeJobsTest.signIn(api);
    }

    @Test
    public void wornMedalShowsOnProfile() {
        Map<String, Object> medal = new HashMap<>(Map.of("id", "3", "type", 1, "slot", "0",
                "medal_name", "Golden Mic", "url", "http://music-app.example/files/medal/3.png"));
        MeActions.data(api.store()).medals.computeIfAbsent(me, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(medal);
        MainActivity main = openMeTab();
        MedalActivity medals = open(main, R.id.fragment_me_honor_ll, MedalActivity.class);
        AdornMedalActivity adorn = open(medals, R.id.tv_adorn, AdornMedalActivity.class);
        await(() -> adorn.getSupportFragmentManager().findFragmentByTag("wear_medal") != null);
        DialogFragment wear = (DialogFragment) adorn.getSupportFragmentManager().findFragmentByTag("wear_medal");
        await(() -> shows(adorn, "Golden Mic") || wear.getDialog() != null && MeJobsTest.findText(wear.getDialog().getWindow().getDecorView(), "Golden Mic") != null);
        GridView grid = wear.getView().findViewById(R.id.gv_meadls);
        grid.measure(480, 800);
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(0).performClick();
        wear.getView().findViewById(R.id.tv_wear).performClick();
        await(adorn::isFinishing);
        assertEquals("1", medal.get("slot"));

        UserSpaceActivity space = open(main, R.id.fragment_me_info, UserSpaceActivity.class);
        await(() -> space.findViewById(R.id.iv_wear1).isShown());
    }

    @Test
    public void profileSegmentOpensTheSegments() {
        api.store().users.get(me).putAll(Map.of("level", "1", "levelName", "Silver Voice", "singerScore", "120"));
        MeActions.data(api.store()).segments.add(Map.of("level", 0, "name", "Bronze Voice", "score", "0"));
        MeActions.data(api.store()).segments.add(Map.of("level", 1, "name", "Silver Voice", "score", "100"));
        UserSpaceActivity space = open(openMeTab(), R.id.fragment_me_info, UserSpaceActivity.class);
        await(() -> shows(space, "Silver Voice"));
        SegmentActivity segments = open(space, R.id.tv_user_rank, SegmentActivity.class);
        await(() -> shows(segments, "Bronze Voice"));
        assertTrue(shows(segments, "120"));
    }
}
