/*
 * Horizontal row of dot ImageViews that marks the current page. buildIndicators rebuilds the row
 * with the first dot selected, and setCurrentIndex moves the selection by resetting the previously
 * selected child to normalIcon and setting the new one to selectedIcon. currentIndex records which
 * child is selected, so both methods must keep it in step with the dots.
 */
package com.quavovo.hsing.ui.face;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

/**
 * 表情indicator
 */
public class FaceIndicatorView extends LinearLayout {

    /**
     * 选中图标
     */
    protected int selectedIcon = R.drawable.shape_circle_gray;

    /**
     * 正常图标
     */
    protected int normalIcon = R.drawable.shape_circle_chat_statu_gray;


    public FaceIndicatorView(Context context) {
        this(context, null);
    }

    /**
     * Must point at the dot showing selectedIcon, because setCurrentIndex only resets that one
     * child.
     */
    int currentIndex = 0;

    public void setCurrentIndex(int index) {
        // getChildAt returns null for an out-of-range index, so such an index is stored but
        // nothing is painted. For example, with 3 dots, setCurrentIndex(5) clears dot 0 and
        // selects none, and a later setCurrentIndex(1) finds no child at 5 and just selects dot 1.
        ImageView imageView = (ImageView) getChildAt(currentIndex);
        if (imageView != null) {
            imageView.setImageResource(normalIcon);
        }
        currentIndex = index;
        imageView = (ImageView) getChildAt(currentIndex);
        if (imageView != null) {
            imageView.setImageResource(selectedIcon);
        }
    }

    public FaceIndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }


    public void buildIndicators(int size) {
        removeAllViews();
        // Reset before the loop so only dot 0 is drawn selected; a size of 0 leaves the view
        // empty.
        currentIndex = 0;
        for (int i = 0; i < size; i++) {
            ImageView pageIndicatorView = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // 4 dp on each side gives 8 dp between neighbouring dots.
            params.setMarginStart(ViewUtil.dpToPxApp(4));
            params.setMarginEnd(ViewUtil.dpToPxApp(4));
            pageIndicatorView.setImageResource(currentIndex == i ? selectedIcon : normalIcon);
            addView(pageIndicatorView, params);
        }
    }
}
