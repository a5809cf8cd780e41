/*
 * NestedScrollView that claims a gesture once the vertical distance from the press point passes
 * the system touch slop. For other actions it defers interception to the base class.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

public class MyScrollview extends NestedScrollView {
    private int lastTouchY;
    /**
     * Set in every constructor.
     */
    private int touchSlop;

    public MyScrollview(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:

                int rawY = (int) ev.getRawY();

                lastTouchY = rawY;
                break;
            // 计算偏移量，如果大于我们规定的值就拦截，否则不拦截

            case MotionEvent.ACTION_MOVE:
                int nowY = (int) ev.getRawY();

                // Measured from the press point, not from the previous move, because lastTouchY is
                // written only on ACTION_DOWN. With a slop of 24, a press at 300 and a move to 330
                // give 30, so the gesture is intercepted.
                int distanceY = Math.abs(nowY - lastTouchY);

                // Move events never reach the base class's interception logic.
                return distanceY > touchSlop;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MyScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
}
