package com.sq.song;

import static com.quavovo.hsing.me.MeJobsTest.await;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.me.MeJobsTest;
import com.yinlang.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.ApiServerRule;

/**
 * The heart-beat match's card among the home cards. A class of its own (a JVM of its own): the home
 * screens of other tests stay subscribed to the card loads and would take the day's one match card.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMatchCardTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    /** With the match open, the fifth card is the match's: its row of matching users shows their avatars. */
    @Test
    public void theMatchCardShowsItsUsersAvatars() {
        MeJobsTest.signIn(api);
        int singer = api.store().newUser();
        for (int i = 0; i < 5; i++) SongJobsTest.work(api.store(), singer, "card " + i, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.vp_drifting_bottle);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 6);
        pager.setCurrentItem(4, false);
        await(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                ViewGroup users = pager.getChildAt(i).findViewById(R.id.rv_match_users);
                if (users.isShown() && users.getChildCount() > 0) {
                    return ((ImageView) users.getChildAt(0).findViewById(R.id.briv_user_avatar)).getDrawable() != null;
                }
            }
            return false;
        });
    }
}
