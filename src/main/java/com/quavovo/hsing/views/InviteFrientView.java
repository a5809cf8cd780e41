/*
 * Lays out children left to right in wrapping rows. onMeasure computes each child's box and keeps
 * it in positions, and onLayout later places each child from that map. Horizontal offsets come
 * from getWidthSum, which adds up the widths of the preceding children on the row with 14 dp after
 * each one.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavovo.hsing.utils.ViewUtil;

import java.util.Hashtable;

public class InviteFrientView extends RelativeLayout{
    int curLeft,curRight, curTop,curBottom;
    /**
     * Filled in onMeasure and read in onLayout, so layout depends on measure having run for the
     * same children; a child without an entry is skipped and a log line is written.
     */
    Hashtable<View,Position> positions = new Hashtable<View,Position>();

    public InviteFrientView(Context context) {
        super(context);
    }
    public InviteFrientView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InviteFrientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sums the widths plus 14 dp for the count children just before index endIndex. For example,
     * count 2 and endIndex 3 gives the widths of children 2 and 1 plus 28 dp. A count of 0 gives
     * 0.
     */
    public int getWidthSum(int count,int endIndex){
        if (count>0){
            return getChildAt(endIndex-1).getMeasuredWidth()+ ViewUtil.dpToPxApp(14.0F)+getWidthSum(count-1,endIndex-1);
        }else{
            return 0;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count=getChildCount();
        View childView;
            for (int i = 0; i < count; i++) {
                childView = getChildAt(i);
                Position position = positions.get(childView);
                if (position != null) {
                    childView.layout(position.left, position.top, position.right, position.bottom);
                } else {
                    Log.i("MyLayout", "error");
                }
            }
        }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        curLeft =0 ;
        curRight = 0;
        curTop = 0;
        curBottom = 0;
        int rowStart = 0;
        View childView;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            Position position = new Position();
            childView = getChildAt(i);
            // rowStart is the index of the first child on the current row, so i - rowStart children
            // precede this one on the row.
            curLeft =  getWidthSum(i- rowStart,i);
            curRight = curLeft + childView.getMeasuredWidth();
            // A child whose right edge reaches the width wraps: it starts at x 0, the top grows by
            // this child's height plus 13 dp, and it becomes the first child of the new row. With
            // a 300 px width and two 140 px children, the second one starts at 140 px plus 14 dp
            // and wraps only if its right edge then reaches 300 px.
            if(curRight>=width){
                curLeft = getWidthSum(i- i,i);
                curRight = curLeft + childView.getMeasuredWidth();
                curTop = curTop + getChildAt(i).getMeasuredHeight()+ViewUtil.dpToPxApp(13.0F);
                rowStart = i;
            }
            curBottom = curTop + childView.getMeasuredHeight();
            position.left = curLeft;
            position.top = curTop;
            position.right = curRight;
            position.bottom = curBottom;
            positions.put(childView, position);
        }
        // Height is the bottom of the last child, or 0 when there are no children; width is the
        // spec size whatever the spec mode.
        height =  curBottom;
        setMeasuredDimension(width, height);
    }
    private class Position {
        int left, top, right, bottom;
    }
}
