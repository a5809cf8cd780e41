// Stand-in for MobTools' ViewPagerAdapter: the pages of a MobViewPager.
package com.mob.tools.gui;

import android.view.View;
import android.view.ViewGroup;

public abstract class ViewPagerAdapter {
    private MobViewPager viewPager;

    void setViewPager(MobViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public abstract int getCount();

    public abstract View getView(int index, View convertView, ViewGroup parent);

    /** Called while the pager scrolls, with the offset in pages. */
    public void onScreenScrolling(float offset) {
    }

    /** Called when another page has become the current one. */
    public void onScreenChanged(int currentScreen, int lastScreen) {
    }
}
