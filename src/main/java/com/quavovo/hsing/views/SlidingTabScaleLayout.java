/*
 * Enlarges the selected tab title of the SlidingTabLayout and interpolates title scale while the
 * pager scrolls between two pages. applyTextScale sets baseScale, onPageScrolled scales the
 * outgoing and incoming titles, and onPageSelected resets the previously selected title to 1
 * before recording the new position.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;

/**
 * 缩放字体的indicator
 */

public class SlidingTabScaleLayout extends SlidingTabLayout {

    private float baseScale = 1f;
    /**
     * Index of the title that onPageSelected resets; it starts at 0, matching the first tab.
     */
    int selectedPosition = 0;

    public SlidingTabScaleLayout(Context context) {
        this(context, null);
    }

    public SlidingTabScaleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabScaleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * baseScale is sp2px(scale) divided by the text size just set. A value of 1 turns all tab scaling
     * off.
     */
    public void applyTextScale(float scale, float initialTextSize){
        setTextsize(initialTextSize);
        // For example, if sp2px(scale) yields 36 px and the text size is 24 px, baseScale is 1.5
        // and the current title is drawn at 1.5x.
        baseScale = sp2px(scale) / getTextsize();
        if (baseScale != 1 && getTabCount() > getCurrentTab()){
            TextView textView = getTitleView(getCurrentTab());
            if (textView != null){
                textView.setScaleX(baseScale);
                textView.setScaleY(baseScale);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (baseScale != 1) {
            //滑动一页
            TextView textView1 = getTitleView(position);
            if (textView1 != null) {
                //baseScale - baseScale * positionOffset + 1 *positionOffset
                float scale1 = baseScale - (baseScale - 1f) * positionOffset;
                if (scale1 >= 0){
                    textView1.setScaleX(scale1);
                    textView1.setScaleY(scale1);
                }
            }

            // A next title exists only when position is not the last tab.
            if (getTabCount() > position + 1) {
                TextView textView = getTitleView(position + 1);
                // Mirror of scale1: 1 at offset 0, rising to baseScale at offset 1.
                float scale = baseScale - (baseScale - 1f) * (1 - positionOffset);
                if (scale >= 0) {
                    textView.setScaleX(scale);
                    textView.setScaleY(scale);
                }
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // The reset runs even when baseScale is 1, where it leaves the title at its normal size.
        if (getTabCount() > selectedPosition) {
            TextView textView1 = getTitleView(selectedPosition);
            textView1.setScaleX(1f);
            textView1.setScaleY(1f);
        }
        selectedPosition = position;
    }
}
