/*
 * Shows a user's medals on two pages, each a MedalFragment for the same uid. A SegmentTabLayout
 * and a ViewPager are kept in step both ways. The wear button appears only when the uid matches
 * the signed-in user, and opens AdornMedalActivity.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.fragment.MedalFragment;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.yinlang.app.R;

import java.util.ArrayList;

/**
 * 勋章: the medals of "extra_uid" in two tabs (MedalFragment type 0, the medal types 1 to 4, and
 * type 1, type 5). On the user's own page the wear button opens AdornMedalActivity.
 */
public class MedalActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medal);
        ToolBarUtil.setupBackTitleRes(getToolbar(), this, R.string.medal, navigationClickListener);
        // With no "extra_uid", the uid is 0. The button is then hidden unless getUid() also
        // returns 0.
        int uid = getIntent().getIntExtra("extra_uid", 0);

        TextView adorn = findViewById(R.id.tv_adorn);
        adorn.setText(HSingApplication.getResString(R.string.wear_medal));
        // Comparing the ids keeps the wear button off other users' medal pages.
        adorn.setVisibility(uid == HSingApplication.getInstance().getUid() ? View.VISIBLE : View.GONE);
        adorn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MedalActivity.this, AdornMedalActivity.class));
            }
        });

        final SegmentTabLayout tabLayout = findViewById(R.id.tabLayout);
        final RTLSupportViewPager viewPager = findViewById(R.id.viewPager);
        ArrayList<BasicReportLazyLoadFragment> fragments = new ArrayList<>();
        // The order of these fragments must match the order of the tab titles below: index 0 pairs
        // with the first title, index 1 with the second.
        fragments.add(MedalFragment.newInstance(0, uid));
        fragments.add(MedalFragment.newInstance(1, uid));
        viewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getSupportFragmentManager(), fragments));
        tabLayout.setTabData(new String[]{HSingApplication.getResString(R.string.grab_the_wheat),
                HSingApplication.getResString(R.string.meadl_type5)});
        // Tab taps move the pager with a scroll animation. Reselecting the current tab does
        // nothing.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position, true);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // Swiping the pager updates the tab strip, so both controls always show the same index.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }
        });
    }
}
