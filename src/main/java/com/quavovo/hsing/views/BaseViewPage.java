package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
<<<<<<< HEAD
=======
import android.view.Gravity;
>>>>>>> room
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

<<<<<<< HEAD
=======
import androidx.annotation.NonNull;
>>>>>>> room
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yinlang.app.R;

import java.util.ArrayList;

/**
<<<<<<< HEAD
 * Pages of grids (pageViews) in a ViewPager (R.id.viewPager in the layout), with a row of
 * indicator dots under it. Subclasses fill pageViews and call refreshPages.
 */
public class BaseViewPage extends LinearLayout implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {

    protected ViewPager viewPager;
    protected ArrayList<GridView> pageViews;
    protected int pageCount;
    private LinearLayout indicators;
=======
 * Pages of grids in a ViewPager (R.id.viewPager) with a row of indicator dots under it. A subclass
 * fills pageViews and pageCount, then calls refreshPages; taps on the grids come to onItemClick.
 */
public class BaseViewPage extends LinearLayout implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {
    protected ViewPager viewPager;
    protected ArrayList<GridView> pageViews;
    protected int pageCount;
    protected LinearLayout indicatorLayout;
>>>>>>> room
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
<<<<<<< HEAD
            addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        indicators = new LinearLayout(getContext());
        indicators.setOrientation(HORIZONTAL);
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
        viewPager.setCurrentItem(Math.min(current, Math.max(0, pageViews.size() - 1)), false);
        indicators.removeAllViews();
        if (pageViews.size() > 1 || showSingleIndicator) {
            for (int i = 0; i < pageViews.size(); i++) {
                indicators.addView(new ImageView(getContext()));
            }
        }
        onPageSelected(viewPager.getCurrentItem());
=======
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
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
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
>>>>>>> room
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
<<<<<<< HEAD
        for (int i = 0; i < indicators.getChildCount(); i++) {
            int res = i == position ? selectedDotRes : normalDotRes;
            if (res != 0) {
                ((ImageView) indicators.getChildAt(i)).setImageResource(res);
            }
        }
=======
        updateDots(position);
>>>>>>> room
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
<<<<<<< HEAD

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
            return POSITION_NONE;
        }
    }
=======
>>>>>>> room
}
