/*
 * The subclass calls initViews after its layout is in place, fills pageViews, then calls
 * refreshPages. The adapter reads pageViews directly, so the list must not be null by the time the
 * pager builds pages. refreshPages rebuilds every page, restores or resets the position and
 * remakes one dot per page. Page changes then repaint the dots through onPageSelected.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yinlang.app.R;

import java.util.ArrayList;

/**
 * Pages of grids (pageViews) in a ViewPager (R.id.viewPager in the layout), with a row of
 * indicator dots under it. Subclasses fill pageViews and call refreshPages.
 */
public class BaseViewPage extends LinearLayout implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {

    protected ViewPager viewPager;
    protected ArrayList<GridView> pageViews;
    protected int pageCount;
    private LinearLayout indicators;
    /**
     * 0 means no drawable, and the dots then get no image.
     */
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

    /**
     * Creates the dot row, so it must run once before refreshPages or onPageSelected.
     */
    protected void initViews() {
        viewPager = findViewById(R.id.viewPager);
        if (viewPager == null) {
            viewPager = new ViewPager(getContext());
            // Height 0 with weight 1 lets the pager take all the height the dots leave.
            addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        indicators = new LinearLayout(getContext());
        indicators.setOrientation(HORIZONTAL);
        // Added after the pager, so in this vertical layout the dots sit below it.
        addView(indicators, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(new PagesAdapter());
    }

    /**
     * Shows the current pageViews; keepPage stays on the current page, else the first is shown.
     * showSingleIndicator keeps the dot row when there is only one page.
     */
    public void refreshPages(boolean keepPage, boolean showSingleIndicator) {
        int current = keepPage ? viewPager.getCurrentItem() : 0;
        viewPager.getAdapter().notifyDataSetChanged();
        // Clamps into range: current page 3 with 2 pages gives 1, and no pages gives 0.
        viewPager.setCurrentItem(Math.min(current, Math.max(0, pageViews.size() - 1)), false);
        indicators.removeAllViews();
        if (pageViews.size() > 1 || showSingleIndicator) {
            for (int i = 0; i < pageViews.size(); i++) {
                indicators.addView(new ImageView(getContext()));
            }
        }
        // Called directly so the newly made dots get their images even when the page has not
        // changed.
        onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < indicators.getChildCount(); i++) {
            int res = i == position ? selectedDotRes : normalDotRes;
            if (res != 0) {
                ((ImageView) indicators.getChildAt(i)).setImageResource(res);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews == null ? 0 : pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The stored GridView itself becomes the page, and destroyItem removes it again.
            View page = pageViews.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page counts as gone on notifyDataSetChanged, so the pager rebuilds all of them
            // from the current pageViews.
            return POSITION_NONE;
        }
    }
}
