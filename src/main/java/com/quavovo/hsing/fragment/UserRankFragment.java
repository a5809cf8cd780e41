/*
 * Shows a tabbed pager of user rankings with three child pages built from
 * RankInUserFragment.newInstance(0), (1) and (2). Tab titles are daily, week and month.
 * onViewCreated builds the pages, the adapter and the titles, then links the tab strip to the
 * pager. Visibility changes from the parent are forwarded to every child page.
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

public class UserRankFragment extends BasicReportLazyLoadFragment {
    private RTLSupportViewPager rankPager;
    private SlidingTabScaleLayout tabLayout;
    /**
     * Stays null until onViewCreated runs, so onVisibilityChanged does nothing before the view
     * exists.
     */
    private ArrayList<BasicReportLazyLoadFragment> fragments;

    @Override
    protected void onVisibilityChanged(boolean visible) {
        // Each child gets the same visibility flag, so each page can react on its own even when it
        // is not the current page.
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                fragments.get(i).onVisibilityChanged(visible);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so it takes no layout parameters from the
        // container.
        View view = View.inflate(getContext(), R.layout.fragment_room_rank, null);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rankPager = (RTLSupportViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (SlidingTabScaleLayout) view.findViewById(R.id.tabLayout);

        fragments = new ArrayList<>();
        // Indexes 0, 1 and 2 match the daily, week and month titles built below, in the same
        // order.
        fragments.add(RankInUserFragment.newInstance(0));
        fragments.add(RankInUserFragment.newInstance(1));
        fragments.add(RankInUserFragment.newInstance(2));

        rankPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getChildFragmentManager(), fragments));

        ArrayList<String> titles = new ArrayList<>();
        titles.add(HSingApplication.getResString(R.string.rank_daily));
        titles.add(HSingApplication.getResString(R.string.rank_week));
        titles.add(HSingApplication.getResString(R.string.rank_month));

        // Under a right-to-left language the titles are reversed, so the three titles become
        // month, week, daily.
        if (Constants.isRtlLanguage()) {
            Collections.reverse(titles);
        }

        // With three pages, a limit of 3 keeps every page alive when the user swipes away from it.
        rankPager.setOffscreenPageLimit(3);

        // The array is sized to the list, so toArray fills it in place and returns it.
        tabLayout.setViewPager(rankPager, (String[]) titles.toArray(new String[titles.size()]));
    }
}
