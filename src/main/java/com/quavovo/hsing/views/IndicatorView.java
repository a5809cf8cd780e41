/*
 * Draws a row of page-indicator dots. setCount rebuilds the dots with the first one selected, and
 * setSelectedIndex moves the selected image from the previously stored index to the new one.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

public class IndicatorView extends LinearLayout {
    protected int selectedRes = R.drawable.shape_circle_dot_select;
    protected int unselectedRes = R.drawable.shape_circle_white_p30;

    int currentIndex = 0;

    public IndicatorView(Context context) {
        this(context,null);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * An out-of-range index selects nothing but is still stored, so the next call has no existing
     * dot to unselect. For three dots, calling with 2 after 0 turns dot 0 off and dot 2 on.
     */
    public void setSelectedIndex(int index){
        ImageView current = (ImageView) getChildAt(currentIndex);
        if (current != null){
            current.setImageResource(unselectedRes);
        }
        currentIndex = index;
        ImageView target = (ImageView) getChildAt(index);
        if (target!= null){
            target.setImageResource(selectedRes);
        }
    }
    public void setCount(int count){
        removeAllViews();
        currentIndex = 0;
        // Each dot gets 4 dp margins on both sides; a count of 0 leaves the row empty.
        for (int i=0;i<count;i++){
            ImageView imageView = new ImageView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            layoutParams.setMarginStart(ViewUtil.dpToPxApp(4.0F));
            layoutParams.setMarginEnd(ViewUtil.dpToPxApp(4.0F));
            imageView.setImageResource(currentIndex == i?selectedRes:unselectedRes);
            addView(imageView,layoutParams);
        }
    }
}
