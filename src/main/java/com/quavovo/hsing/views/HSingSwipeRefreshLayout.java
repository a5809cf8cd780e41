/*
 * Lets the refresh gesture start only on vertical drags. onInterceptTouchEvent remembers where the
 * first pointer went down. Once a drag moves sideways past the touch slop and farther than it
 * moved vertically, it stops intercepting for the rest of that gesture, so child views keep
 * horizontal scrolls.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class HSingSwipeRefreshLayout extends SwipeRefreshLayout {
    private boolean isHorizontal;
    private float downX;
    private float downY;
    private int touchSlop;
    private int activePointerId;

    public HSingSwipeRefreshLayout(Context context) {
        super(context);
        initView();
    }

    /**
     * For XML instances, setup runs from onFinishInflate instead.
     */
    public HSingSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initView() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // The spinner moves between offsets 0 and 100 px and is drawn in the orange colour.
        setProgressViewOffset(false, 0, 100);
        setColorSchemeResources(com.yinlang.app.R.color.orange);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * 这里会拦截Touch事件
     * 只有在竖直方向符合SwipeRefreshLayout 的规则，SwipeRefreshLayout才会处理该Touch事件，否则不处理
     */

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                int pointerIndex = event.findPointerIndex(activePointerId);
                downX = event.getX(pointerIndex);
                downY = event.getY(pointerIndex);
                // Each new gesture clears the horizontal flag, so one sideways drag does not block
                // the next gesture.
                isHorizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isHorizontal) {//水平方向不拦截
                    return false;
                }
                pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex != -1) {
                    // With a slop of 8 px, a move of 20 px across and 5 px down marks the gesture
                    // horizontal, while 6 px across never does. If the pointer index is not found,
                    // the check is skipped.
                    int xDiff = (int) Math.abs(downX - event.getX(pointerIndex));
                    int yDiff = (int) Math.abs(downY - event.getY(pointerIndex));
                    if (xDiff > touchSlop && xDiff > yDiff) {//水平方向滑动超过一定的距离不拦截
                        isHorizontal = true;
                        return false;
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                break;
        }

        return super.onInterceptTouchEvent(event);

    }

}
