/*
 * Shows the singing leaderboard as three pages of the same list fragment, one for each period,
 * under a sliding tab strip. onCreate sets up the toolbar and the status bar, builds the pages and
 * their titles in matching order and binds them to the pager. For RTL languages the titles are
 * reversed, while the pages keep their order.
 */
package com.km.rank.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.km.rank.ui.fragment.SingRankFragment;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.views.SlidingTabScaleLayout;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.Collections;

public class SingRankActivity extends BasicActivity {
    ViewPager viewPager;
    SlidingTabScaleLayout tabLayout;

    @Override
    protected boolean useLightStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rank_activity_sing_rank);
        ToolBarUtil.setupBackTitle(getToolbar(), this, HSingApplication.getResString(R.string.leaderboard), navigationClickListener);
        // An opaque ARGB colour (alpha 0xff) for the status bar, unlike the transparent one used
        // by the four-tab leaderboard.
        ToolBarUtil.setStatusBarColor(this, 0xff13132f);
        ToolBarUtil.applyDarkToolbarStyle(getToolbar());

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (SlidingTabScaleLayout) findViewById(R.id.tabLayout);

        ArrayList<BasicReportLazyLoadFragment> fragments = new ArrayList<>();
        // The pages differ only in the int passed to newInstance, 0 to 2, which runs in the same
        // order as the daily, weekly and monthly titles below.
        fragments.add(SingRankFragment.newInstance(0));
        fragments.add(SingRankFragment.newInstance(1));
        fragments.add(SingRankFragment.newInstance(2));
        viewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getSupportFragmentManager(), fragments));

        ArrayList<String> strings = new ArrayList<>();
        strings.add(HSingApplication.getResString(R.string.rank_daily));
        strings.add(HSingApplication.getResString(R.string.rank_week));
        strings.add(HSingApplication.getResString(R.string.rank_month));

        //AR/RTL support
        if (Constants.isRtlLanguage()) {
            Collections.reverse(strings);
        }

        // With three pages, a limit of 2 keeps both neighbours of any page alive, so all three
        // fragments stay created while the user swipes.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.applyTextScale(17, 14);
        tabLayout.setViewPager(viewPager, strings.toArray(new String[strings.size()]));
        ((TextView) findViewById(R.id.tvRankTitle)).setText(HSingApplication.getResString(R.string.rank_sing_rank));
    }
}
