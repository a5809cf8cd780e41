package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.quavovo.hsing.utils.RTLSupportedViewPagerAdapter;
import com.yinlang.app.R;

import java.util.ArrayList;

/**
 * Pages of grids in a ViewPager (R.id.viewPager) with a row of indicator dots under it. A subclass
 * fills pageViews and pageCount, then calls refreshPages; taps on the grids come to onItemClick.
 */
public class BaseViewPage extends LinearLayout implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {
    protected ViewPager viewPager;
    protected ArrayList<GridView> pageViews;
    protected int pageCount;
    protected LinearLayout indicatorLayout;
    private int selectedDotRes;
    private int normalDotRes;

    public BaseViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setIndicatorDrawables(int selectedRes, int normalRes) {
        selectedDotRes = selectedRes;
        normalDotRes = normalRes;
    }

    protected void initViews() {
        viewPager = findViewById(R.id.viewPager);
        if (viewPager == null) {
            viewPager = new ViewPager(getContext());
            addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
        viewPager.addOnPageChangeListener(this);
        indicatorLayout = new LinearLayout(getContext());
        indicatorLayout.setGravity(Gravity.CENTER);
        addView(indicatorLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows pageViews; keepPage stays on the current page, showSingleDot draws a dot for one page too. */
    protected void refreshPages(boolean keepPage, boolean showSingleDot) {
        final ArrayList<GridView> pages = pageViews != null ? new ArrayList<>(pageViews) : new ArrayList<GridView>();
        int current = keepPage ? viewPager.getCurrentItem() : 0;
        viewPager.setAdapter(new RTLSupportedViewPagerAdapter(new ArrayList<View>(pages)));
        viewPager.setCurrentItem(Math.min(current, Math.max(0, pages.size() - 1)));
        indicatorLayout.removeAllViews();
        if (pages.size() > 1 || (showSingleDot && pages.size() == 1)) {
            for (int i = 0; i < pages.size(); i++) {
                indicatorLayout.addView(new ImageView(getContext()));
            }
        }
        updateDots(viewPager.getCurrentItem());
    }

    private void updateDots(int selected) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(i == selected ? selectedDotRes : normalDotRes);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateDots(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
