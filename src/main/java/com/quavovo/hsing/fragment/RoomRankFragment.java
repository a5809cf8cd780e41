/*
 * Shows a three-tab ranking screen: each tab is a RankInRoomFragment built with 0, 1 or 2, titled
 * daily, weekly and monthly. The children are created in onViewCreated and given to an RTL-aware
 * pager and tab strip. Visibility changes on this fragment are passed to every child, so each lazy
 * child follows the parent's visibility.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.views.SlidingTabScaleLayout;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.Collections;

public class RoomRankFragment extends BasicReportLazyLoadFragment {


    private RTLSupportViewPager viewPager;

    private SlidingTabScaleLayout tabLayout;

    private ArrayList<BasicReportLazyLoadFragment> fragments;

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        // The list is only filled in onViewCreated, so any call before that does nothing.
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                fragments.get(i).onVisibilityChanged(isVisible);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.fragment_room_rank, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化Adapter

        viewPager = view.findViewById(R.id.viewPager);

        tabLayout = view.findViewById(R.id.tabLayout);

        fragments = new ArrayList<>();
        // The argument order 0, 1, 2 must match the daily, weekly and monthly titles added below.
        fragments.add(RankInRoomFragment.newInstance(0));
        fragments.add(RankInRoomFragment.newInstance(1));
        fragments.add(RankInRoomFragment.newInstance(2));

        RTLSupportedFragmentStatePagerAdapter fragmentPagerAdapter = new RTLSupportedFragmentStatePagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(fragmentPagerAdapter);

        ArrayList<String> titles = new ArrayList<>();
        titles.add(HSingApplication.getResString(R.string.rank_daily));
        titles.add(HSingApplication.getResString(R.string.rank_week));
        titles.add(HSingApplication.getResString(R.string.rank_month));
        // Only the title list is reversed for RTL languages; the fragment list keeps its order and
        // is passed to the RTL-aware adapter as is.
        if (Constants.isRtlLanguage()) {
            Collections.reverse(titles);
        }
        // A limit of 3 is at least the tab count, so none of the three rank pages is destroyed
        // while swiping.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setViewPager(viewPager, titles.toArray(new String[titles.size()]));
    }

}
