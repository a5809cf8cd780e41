package com.km.rank;

import static com.quavovo.hsing.me.MeJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.km.rank.ui.activity.SingRankActivity;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.SingFragment;
import com.yinlang.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import JNI.pack.ProtoInterface;
import standin.api.ApiServerRule;

/** The ranks: the sing rank from the sing tab's rank strip. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class RankJobsTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    private int me;

    @Before
    public void signIn() {
        HSingApplication.initOnStart();
        ProtoInterface.getInstance().startThreads();
        me = api.store().newUser();
        HSingApplication.getInstance().setUid(me);
        HSingApplication.getInstance().setToken(api.store().login(me));
    }

    private int singer(String nick, int plays) {
        int uid = api.store().newUser();
        api.store().users.get(uid).put("nick", nick);
        api.store().matchPlays.put(uid, plays);
        return uid;
    }

    @Test
    public void singRankListsSingersByQuickSingPlays() {
        singer("Few plays", 1);
        singer("Most plays", 4);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SingFragment()).commitNow();
        View rows = host.findViewById(R.id.fragment_square_recycler_view); // the rank strip heads the room list
        await(() -> rows.findViewById(R.id.scroll_rl) != null);
        rows.findViewById(R.id.scroll_rl).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(SingRankActivity.class.getName(), open.getComponent().getClassName());
        api.store().matchPlays.put(me, 2);
        SingRankActivity rank = Robolectric.buildActivity(SingRankActivity.class, open).setup().get();
        RecyclerView list = rank.findViewById(R.id.recyclerview);
        await(() -> list.getChildCount() > 2); // the rows and the load-more footer
        assertEquals("Most plays", text(list.getChildAt(0), R.id.tvUserName));
        assertEquals("Few plays", text(list.getChildAt(2), R.id.tvUserName));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ivRank).getVisibility());
        // my own strip under the list: my rank and plays
        View strip = ((View) list.getParent()).findViewById(R.id.llSelf);
        assertEquals("02", text(strip, R.id.tvRanking));
        assertEquals("2", text(strip, R.id.tvHot));
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }
}
