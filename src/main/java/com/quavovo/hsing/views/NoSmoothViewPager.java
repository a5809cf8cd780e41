/*
 * ViewPager whose setCurrentItem animates only short jumps.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 如果 Viewpager 跳转页面滑动距离大于1页时，则不会有顺滑的滑动效果 。
 */
public class NoSmoothViewPager extends ViewPagerFixed {

    public NoSmoothViewPager(Context context) {
        super(context);
    }

    public NoSmoothViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        // Smooth only for a distance of at most one page: from page 0, item 1 slides but item 3
        // jumps.
        super.scrollToItem(item,Math.abs(getCurrentItem() - item) <= 1);
    }
}
