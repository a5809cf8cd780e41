/*
 * Indicator type that is simply a ViewPager page-change listener.
 */
package com.quavovo.hsing.views;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

}
