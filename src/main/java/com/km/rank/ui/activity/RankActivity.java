/*
 * Shows a leaderboard screen with four swipeable pages under a sliding tab strip: a room ranking
 * first, then three user ranking lists. onCreate builds the pages and their titles in matching
 * order, gives them to the pager and the tab strip, and then jumps to the page named by the
 * launching intent. A menu item in the title bar opens a web page that explains the rankings.
 */
package com.km.rank.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.ActionMenuView;
import androidx.viewpager.widget.ViewPager;

import com.km.rank.ui.fragment.RankListFragment;
import com.km.rank.ui.fragment.RoomRankFragment;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.views.SlidingTabScaleLayout;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.Collections;

public class RankActivity extends BasicActivity {
    ViewPager viewPager;
    SlidingTabScaleLayout tabLayout;
    ActionMenuView actionMenuView;

    @Override
    protected boolean useLightStatusBar() {
        // Answers false to the base class's light status bar query; onCreate pairs this with a
        // transparent status bar and a dark toolbar style.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rank_activity_rank);
        setToolbarTitleRes(R.string.leaderboard, true);
        ToolBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
        ToolBarUtil.applyDarkToolbarStyle(getToolbar());

        actionMenuView = (ActionMenuView) findViewById(R.id.action);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (SlidingTabScaleLayout) findViewById(R.id.tabLayout);

        // Page order fixes tab order and matches the four titles below, index for index. Page 0
        // is the room rank, the one the rank strip's room entry opens (extra_index 0).
        ArrayList<BasicReportLazyLoadFragment> fragments = new ArrayList<>();
        fragments.add(RoomRankFragment.newInstance(0));
        fragments.add(RankListFragment.newInstance(1));
        fragments.add(RankListFragment.newInstance(2));
        fragments.add(RankListFragment.newInstance(3));
        // The pages go to the adapter in this fixed order even for RTL languages; only the title
        // list below is reversed.
        viewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getSupportFragmentManager(), fragments));

        ArrayList<String> strings = new ArrayList<>();
        strings.add(HSingApplication.getResString(R.string.all_list));
        strings.add(HSingApplication.getResString(R.string.rank_gift));
        strings.add(HSingApplication.getResString(R.string.rank_charm));
        strings.add(HSingApplication.getResString(R.string.strength_list));

        //AR/RTL support
        if (Constants.isRtlLanguage()) {
            // With an RTL language the title list is reversed, so the strip reads strength, charm,
            // gift, all, and page 0's title comes last in the list passed to the strip.
            Collections.reverse(strings);
        }

        tabLayout.applyTextScale(14, 14);
        // The titles array must hold exactly one entry per page: four here, one for each fragment
        // added above.
        tabLayout.setViewPager(viewPager, strings.toArray(new String[strings.size()]));

        // Callers pick the starting page with the int extra extra_index, 0 to 3 for the four
        // pages; without the extra the first page shows.
        int mIndex = getIntent().getIntExtra("extra_index", 0);
        viewPager.setCurrentItem(mIndex);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The items are inflated into the ActionMenuView from the layout, not into the menu passed
        // in, which goes to the base class as it was received.
        getMenuInflater().inflate(R.menu.menu_title, actionMenuView.getMenu());
        actionMenuView.getMenu().findItem(R.id.action_title).setTitle(HSingApplication.getResString(R.string.description));
        actionMenuView.getMenu().findItem(R.id.action_title).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Opens the explanation page in the shared web view activity, passing its toolbar
                // title and its URL as extras.
                Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                intent.putExtra("actionbar_title", HSingApplication.getResString(R.string.rank_desc));
                intent.putExtra("base_webview_url", Constants.rankExplainUrl);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Returning false leaves the click unconsumed, so the framework's usual menu item
                // handling still runs after the web page is started.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
}
