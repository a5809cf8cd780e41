/*
 * Shows a two-page store screen: a pager holding two MyStoreListFragment pages, created with types
 * 0 and 1, under a tab strip with localized titles. Tabs and pager stay in step both ways. A tab
 * click scrolls the pager with animation, and a page selection highlights the matching tab.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.interfaces.TabAdapter;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.views.SpaceTabLayout2;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.Collections;

public class MyStoreFragment extends BasicReportLazyLoadFragment {
    private SpaceTabLayout2 tabLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This method only inflates the layout. The views are looked up in onViewCreated, which
        // runs after this returns.
        View view = inflater.inflate(R.layout.fragment_my_store, container, false);
        return view;
    }

    /**
     * Each child page fetches its own list in its own onVisibilityChanged, so the container has
     * nothing to load here.
     */
    @Override
    protected void onVisibilityChanged(boolean isVisibleToUser) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // viewPager is the pager field inherited from BasicReportLazyLoadFragment
        viewPager = (RTLSupportViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (SpaceTabLayout2) view.findViewById(R.id.tabLayout);
        ArrayList<BasicReportLazyLoadFragment> fragments = new ArrayList<>();
        // The int passed to newInstance becomes the type that page sends to the server. Its order
        // here must match the title order below.
        fragments.add(MyStoreListFragment.newInstance(0));
        fragments.add(MyStoreListFragment.newInstance(1));
        viewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getChildFragmentManager(), fragments));

        final ArrayList<String> titles = new ArrayList<>();
        titles.add(HSingApplication.getResString(R.string.pager_avatar));
        titles.add(HSingApplication.getResString(R.string.pager_vehicle));
        // In a right-to-left language the two titles swap places, so the label added first shows
        // at index 1 instead of 0.
        if (Constants.isRtlLanguage()) {
            Collections.reverse(titles);
        }

        // The tab count comes from titles while the pager count comes from fragments. Adding a
        // page needs a matching title, or the two counts will differ.
        tabLayout.setAdapter(new TabAdapter() {
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }

            @Override
            public int getCount() {
                return titles.size();
            }
        });

        tabLayout.setOnTabClickListener(new SpaceTabLayout2.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                viewPager.setCurrentItem(position, true);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // This keeps the tab strip in step when the user swipes instead of tapping a tab.
                tabLayout.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(0);
    }
}
