package com.quavovo.hsing.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Mirrors page indexes when Constants.isRtlLanguage() is true: logical index i maps to internal
 * index count - 1 - i. With 4 pages, logical 0 is internal 3. It is meant to pair with adapters
 * that reverse their own page list.
 */
public class RTLSupportViewPager extends ViewPager {

    private OnPageChangeListener internalListener;
    private OnPageChangeListener pageListener;

    private List<OnPageChangeListener> extraListeners;

    public RTLSupportViewPager(@NonNull Context context) {
        super(context);
        initListeners();
    }

    public RTLSupportViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    private void initListeners() {

        // Every page event reaches outside listeners only through this wrapper, registered in the
        // constructor, so positions can be mirrored before they are passed on.
        internalListener = new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Scroll state carries no position, so it is forwarded unchanged.
                if (pageListener != null)
                    pageListener.onPageScrollStateChanged(state);

                if (extraListeners != null) {
                    for (OnPageChangeListener l : extraListeners) {
                        l.onPageScrollStateChanged(state);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int actualPosition = position;
                // The position is mirrored for the page listener and the extra listeners alike
                if (Constants.isRtlLanguage()) {
                    // Needs an adapter to be set. With 5 pages, internal position 4 is
                    // reported as 0.
                    actualPosition = getAdapter().getCount() - 1 - position;
                }
                if (pageListener != null) {
                    pageListener.onPageScrolled(actualPosition, positionOffset, positionOffsetPixels);
                }

                if (extraListeners != null) {
                    for (OnPageChangeListener l : extraListeners) {
                        l.onPageScrolled(actualPosition, positionOffset, positionOffsetPixels);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                int actualPosition = position;
                // The position is mirrored for the page listener and the extra listeners alike
                if (Constants.isRtlLanguage()) {
                    actualPosition = getAdapter().getCount() - 1 - position;
                }
                if (pageListener != null) {
                    pageListener.onPageSelected(actualPosition);
                }

                if (extraListeners != null) {
                    for (OnPageChangeListener l : extraListeners) {
                        l.onPageSelected(actualPosition);
                    }
                }
            }
        };

        super.addOnPageChangeListener(internalListener);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Only one such listener is kept, and a new call replaces the old one. It is not
        // registered with the base pager; the internal listener forwards to it.
        pageListener = listener;
    }

    /**
     * Maps the internal page index back to the logical index in RTL layouts.
     * @return logical index of the current page
     */
    @Override
    public int getCurrentItem() {
        int actualPosition = super.getCurrentItem();
        if (Constants.isRtlLanguage()) {
            // Like the setters, this dereferences getAdapter(), so an adapter must be set first in
            // RTL mode.
            actualPosition = getAdapter().getCount() - 1 - actualPosition;
        }
        return actualPosition;
    }

    /**
     * Maps the logical page index to the internal index in RTL layouts.
     * @param item logical index of the page
     */
    @Override
    public void setCurrentItem(int item) {
        int actualPosition = item;
        if (Constants.isRtlLanguage()) {
            actualPosition = getAdapter().getCount() - 1 - item;
        }
        super.setCurrentItem(actualPosition);
    }

    // ===============================
    //            Blockers
    // ===============================

    // Wether or not we are allowing the user to scroll through our gallery (by default it is active)
    private boolean scrollEnabled = true;

    // Overriding this method and return false prevent the default behaviour of intercept touch events
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    // Overriding this method and return true consumes the event so that the pages are not swiped
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollEnabled) {
            return super.onTouchEvent(event);
        }
        return true;
    }

    // Enables or disables swiping between pages
    public void setScroll(boolean enabled) {
        // Only touch swiping is blocked; setCurrentItem still changes pages.
        scrollEnabled = enabled;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        int actualPosition = item;
        if (Constants.isRtlLanguage()) {
            actualPosition = getAdapter().getCount() - 1 - item;
        }
        super.setCurrentItem(actualPosition, smoothScroll);
    }

    /**
     * Collects further listeners; they receive the events forwarded by the internal listener.
     */
    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        // The list is created on first use. A listener added twice receives every event twice.
        if (extraListeners == null)
            extraListeners = new ArrayList<>();

        if (listener != null)
            extraListeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        if (extraListeners != null)
            extraListeners.remove(listener);
    }

}
