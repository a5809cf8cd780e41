/*
 * Pages a fixed list of existing views through a ViewPager, reversing that list in place under an
 * RTL language so that position 0 shows the last view; each view object is itself the page key.
 */
package com.quavovo.hsing.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class RTLSupportedViewPagerAdapter extends PagerAdapter {

    private ArrayList<View> views;

    public RTLSupportedViewPagerAdapter(ArrayList<View> views) {
        this.views = views;
        if (Constants.isRtlLanguage()) Collections.reverse(this.views);
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        // The view is added to the container directly, so it must not already have a parent;
        // destroyItem later removes the same object.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}
