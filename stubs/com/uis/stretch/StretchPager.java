// Stand-in for the stretch-pager library's StretchPager: a ViewPager that reports a drag past its
// first or last page to its OnStretchListener. a(left, right) takes the views the library shows
// at the two ends (kept, not drawn); a(item, smooth) is setCurrentItem.
package com.uis.stretch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

/**
 * dispatchTouchEvent measures horizontal travel since ACTION_DOWN; beyond the touch slop leftward
 * on the last page or rightward on the first, each move reports direction and distance, and
 * ACTION_UP reports the last once. A 120 px leftward drag on the last page reports (16, 120).
 */
public class StretchPager extends ViewPager {
    private static final int DIRECTION_START = 1;
    private static final int DIRECTION_END = 16;

    private OnStretchListener stretchListener;
    private View startView;
    private View endView;
    private final int touchSlop;
    private float downX;
    private int direction;
    private int distance;

    public StretchPager(Context context) {
        this(context, null);
    }

    public StretchPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (stretchListener != null) stretchListener.a(state);
            }
        });
    }

    public void setOnStretchListener(OnStretchListener listener) {
        stretchListener = listener;
    }

    public void a(View left, View right) {
        startView = left;
        endView = right;
    }

    public void a(int item, boolean smoothScroll) {
        setCurrentItem(item, smoothScroll);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                direction = 0;
                distance = 0;
                break;
            case MotionEvent.ACTION_MOVE: {
                int count = getAdapter() == null ? 0 : getAdapter().getCount();
                float dx = ev.getX() - downX;
                if (count > 0 && getCurrentItem() == count - 1 && dx < -touchSlop) {
                    direction = DIRECTION_END;
                    distance = (int) -dx;
                } else if (getCurrentItem() == 0 && dx > touchSlop) {
                    direction = DIRECTION_START;
                    distance = (int) dx;
                } else {
                    direction = 0;
                }
                if (direction != 0 && stretchListener != null) stretchListener.a(direction, distance);
                break;
            }
            case MotionEvent.ACTION_UP:
                if (direction != 0 && stretchListener != null) stretchListener.b(direction, distance);
                direction = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                direction = 0;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
