/*
 * Hosts the lead-singer home screen. It has a button labelled from lead_singer_make, a tab strip
 * over four fragment pages (judge, hot, newest, mine), and a rules item in an in-layout
 * ActionMenuView that opens a web page. onCreate wires the views and pages. onCreateOptionsMenu
 * later fills the ActionMenuView through the field set in onCreate.
 */
package com.km.leadsinger.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

import com.km.leadsinger.ui.fragment.JudgeFragment;
import com.km.leadsinger.ui.fragment.MonthRankFragment;
import com.km.leadsinger.ui.fragment.MyLeadSingerFragment;
import com.km.leadsinger.ui.fragment.NewestFragment;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.views.SlidingTabScaleLayout;
import com.quavovo.hsing.views.ViewPagerFixed;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LeadSingerMainActivity extends BasicActivity implements View.OnClickListener {

    ActionMenuView actionMenuView;
    ViewPagerFixed viewPager;
    SlidingTabScaleLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lead_singer_activity_main);
        setToolbarTitleRes(R.string.lead_singer, true);

        actionMenuView = findViewById(R.id.action);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        TextView makeLeadSingerButton = findViewById(R.id.makeLeadSinger);
        makeLeadSingerButton.setText(HSingApplication.getResString(R.string.lead_singer_make));
        makeLeadSingerButton.setOnClickListener(this);

        // Page order is judge, monthly rank, newest, mine. The titles list below must keep the
        // same order, with the monthly rank page titled from the hot string.
        ArrayList<BasicReportLazyLoadFragment> dataList = new ArrayList<>();
        dataList.add(JudgeFragment.newInstance());
        dataList.add(MonthRankFragment.newInstance());
        dataList.add(NewestFragment.newInstance());
        dataList.add(MyLeadSingerFragment.newInstance());
        viewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getSupportFragmentManager(), dataList));

        List<String> titles = new ArrayList<>();
        titles.add(HSingApplication.getResString(R.string.judge));
        titles.add(HSingApplication.getResString(R.string.hot));
        titles.add(HSingApplication.getResString(R.string.newest));
        titles.add(HSingApplication.getResString(R.string.lead_singer_my));
        // Right-to-left languages get the four titles reversed, e.g. judge, hot, newest, mine
        // becomes mine, newest, hot, judge. The pages are passed to the adapter unchanged.
        if (Constants.isRtlLanguage()) {
            Collections.reverse(titles);
        }

        // Tab text sizes 17 and 15 and snap-on-click are set before setViewPager builds the tabs
        // from the titles.
        tabLayout.applyTextScale(17.0F, 15.0F);
        tabLayout.setSnapOnTabClick(true);
        tabLayout.setViewPager(viewPager, titles.toArray(new String[titles.size()]));

        // The pager's scrolling is switched off, so moving between pages is left to tab clicks.
        viewPager.setScroll(false);
    }

    @Override
    public void onClick(View v) {
        // No view id has a case, so clicks on the make button have no effect here.
        switch (v.getId()) {
        default:
            break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are inflated into the ActionMenuView's own menu, not into the menu passed in, so
        // they show in that view in the layout. The framework menu handed to super gets no items
        // from here.
        getMenuInflater().inflate(R.menu.menu_title, actionMenuView.getMenu());
        actionMenuView.getMenu().findItem(R.id.action_title).setTitle(HSingApplication.getResString(R.string.regulation));
        actionMenuView.getMenu().findItem(R.id.action_title).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent intent = new Intent(LeadSingerMainActivity.this.getActivity(), BaseWebViewActivity.class);
                intent.putExtra("actionbar_title", HSingApplication.getResString(R.string.regulation));
                intent.putExtra("base_webview_url", Constants.singerRuleUrl);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startIntent(LeadSingerMainActivity.this.getActivity(), intent);
                // Returning false leaves the click not marked as consumed, so the menu item's
                // default handling may still run.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
}
