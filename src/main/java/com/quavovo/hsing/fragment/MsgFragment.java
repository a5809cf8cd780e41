/*
 * Hosts a two-page pager, a message list and a contacts friends page, under a scaling tab strip.
 * onActivityCreated builds the pages in a fixed order, passes them to an RTL-aware pager adapter,
 * and reverses the tab titles for right-to-left languages so the labels match the pages.
 * Visibility changes go to both child pages, startLazyLoad sends a click report, and the search
 * icon opens user search.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.SearchUserActivity;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.NoSmoothViewPager;
import com.quavovo.hsing.views.SlidingTabScaleLayout;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.Collections;

public class MsgFragment extends BasicReportLazyLoadFragment implements ViewPager.OnPageChangeListener {
    /**
     * Fixed order: message list first, friends second; onPageSelected and the titles depend on it.
     */
    private ArrayList<BasicReportLazyLoadFragment> pages;
    private NoSmoothViewPager msgPager;
    private MsgListFragment listFragment;
    private ContactsFriendsFragment friendsFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg, container, false);
    }

    @Override
    public void startLazyLoad() {
        ReportUtil.reportClick(111);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 1 is friendsFragment, by its order in pages; the RTL-aware adapter shows it at 0.
        int friendsPosition = Constants.isRtlLanguage() ? 0 : 1;
        if(position==friendsPosition){
            ReportUtil.reportClick(194);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        // Relies on the child pages created in onActivityCreated.
        listFragment.onVisibilityChanged(isVisible);
        friendsFragment.onVisibilityChanged(isVisible);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listFragment = new MsgListFragment();
        friendsFragment = new ContactsFriendsFragment();
        pages = new ArrayList<>();
        pages.add(listFragment);
        pages.add(friendsFragment);
        msgPager = (NoSmoothViewPager) getView().findViewById(R.id.msg_viewpager);
        msgPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getChildFragmentManager(), pages));
        // The limit equals the page count, so both pages stay loaded.
        msgPager.setOffscreenPageLimit(pages.size());
        msgPager.setCurrentItem(0);

        msgPager.setOnPageChangeListener(this);

        SlidingTabScaleLayout tab = (SlidingTabScaleLayout) getView().findViewById(R.id.tabLayout);

        ArrayList<String> titles = new ArrayList<>();
        titles.add(HSingApplication.getResString(R.string.news));
        titles.add(HSingApplication.getResString(R.string.friend));

        // Titles are written in page order, so they are reversed to match the adapter's
        // right-to-left order.
        if (Constants.isRtlLanguage()) {
            Collections.reverse(titles);
        }
        tab.applyTextScale(22f, 17f);
        tab.setSnapOnTabClick(true);

        tab.setViewPager(msgPager, titles.toArray(new String[titles.size()]));
        // Hides the search field and shows a search icon that opens SearchUserActivity.
        getView().findViewById(R.id.search_editText).setVisibility(View.GONE);
        getView().findViewById(R.id.iv_serach).setVisibility(View.VISIBLE);
        ((ImageView) getView().findViewById(R.id.iv_serach)).setImageResource(R.drawable.search_buddy);
        getView().findViewById(R.id.iv_serach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportUtil.reportClick(193);
                Intent toSearch = new Intent(getContext(), SearchUserActivity.class);
                startActivity(toSearch);
            }
        });
        // Other header icons are hidden and the tab strip shown for this screen.
        getView().findViewById(R.id.iv_partry).setVisibility(View.GONE);
        getView().findViewById(R.id.iv_zuijin).setVisibility(View.GONE);
        getView().findViewById(R.id.tabLayout).setVisibility(View.VISIBLE);
    }
}
