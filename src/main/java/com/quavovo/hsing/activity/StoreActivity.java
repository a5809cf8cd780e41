/*
 * Store screen with a tab strip over a paged view. ButterKnife fills mTabLayout and mViewPager
 * from the layout, the toolbar gets a back arrow and the store title, and VpStoreAdapter supplies
 * the pages. Opening the screen reports 460, and swiping to page 0 or page 2 reports a click for
 * that page.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.VpStoreAdapter;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.views.SlidingTabScaleLayout;
import com.yinlang.app.R;

public class StoreActivity extends BasicActivity {
    private VpStoreAdapter adapter;
    SlidingTabScaleLayout mTabLayout;
    RTLSupportViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        // Must follow setContentView, because the binding finds tabLayout and viewPager in the
        // inflated layout. Both fields stay null until it runs, and the code below uses them.
        ButterKnife.bind(this);
        ReportUtil.reportClick(460);
        ToolBarUtil.setupTitleWithBackIcon(
                getToolbar(),
                StoreActivity.this,
                HSingApplication.getResString(R.string.store),
                getResources().getDrawable(R.drawable.selector_ab_back_btn), navigationClickListener, 0);
        ToolBarUtil.setStatusBarColor(this, 0);

        adapter = new VpStoreAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 1, and any index other than 0 and 2, reports nothing.
                switch (position) {
                    case 0:
                        ReportUtil.reportClick(471);
                        break;
                    case 1:

                        break;
                    case 2:
                        ReportUtil.reportClick(483);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mTabLayout.applyTextScale(17f, 15f);
        mTabLayout.setSnapOnTabClick(true);
        // Attached last, once the pager already has its adapter and listener.
        mTabLayout.setViewPager(mViewPager);
    }


}
