/*
 * Lays out equal-width banner items in one horizontal row with the first item centred, and scales
 * each child down by its distance from the centre. Scrolling goes through doScroll, which adds
 * views on the side being revealed, shifts the children and recycles views that leave the area.
 * When loop is set, positions wrap modulo the item count. childWidth, measured during layout, is
 * shared by layout, scaling and smooth scrolling. A PagerSnapHelper, attached with the
 * RecyclerView, snaps to whole pages and reports the chosen page to the selection listener, as
 * smoothScrollToPosition also does.
 */
package com.quavovo.hsing.views.banner;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class BannerLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    /**
     * A child reaches the minimum scale when its centre is one childWidth from the row centre;
     * scaling keeps shrinking linearly past that point.
     */
    private float minScaleY = 0.9f;
    private float minScaleX = 0.9f;
    /**
     * When true, filling past either end wraps to the other end, and out-of-range targets are
     * folded into range.
     */
    private boolean loop = true;
    /**
     * This is the decorated width of item 0 from the last layout pass; every item is placed at
     * this width.
     */
    private int childWidth;
    private final androidx.recyclerview.widget.OrientationHelper orientationHelper = androidx.recyclerview.widget.OrientationHelper.createHorizontalHelper(this);
    private OnBannerSelectedListener selectedListener;

    /**
     * If the snap target reaches getItemCount() after a fling past the last page, it wraps to 0
     * when looping and is held at the last item otherwise. -1, meaning no target, is not reported
     * to the listener.
     */
    protected PagerSnapHelper snapHelper = new PagerSnapHelper(){
        @Override
        public int findTargetSnapPosition(RecyclerView.LayoutManager lm, int velocityX, int velocityY) {
            int result = super.findTargetSnapPosition(lm, velocityX, velocityY);
            if (result == lm.getItemCount()) {
                if (loop) {
                    result = 0;
                } else {
                    result = lm.getItemCount() - 1;
                }
            }
            if (selectedListener != null && result!=-1) {
                selectedListener.onBannerSelected(result);
            }
            return result;
        }
    };

    @Override
    public boolean canScrollHorizontally() {
        // With one item or none, horizontal scrolling is refused, so a single banner cannot be
        // dragged.
        return getItemCount() > 1;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams(){
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The snap helper follows the RecyclerView this manager is attached to, and it is released
        // on detach.
        snapHelper.attachToRecyclerView(view);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        snapHelper.attachToRecyclerView(null);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        layoutItems(recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx,
                                    RecyclerView.Recycler recycler,
                                    RecyclerView.State state) {
        return doScroll(dx, recycler);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView,
                                       RecyclerView.State state,
                                       int position) {
        // Without looping, a target outside 0..count-1 is ignored and does not scroll.
        if (! loop && (position < 0 || position > getItemCount() - 1)) return;
        if (loop && getItemCount() > 0) {
            // Folds any integer into range; with 5 items, -1 gives (-1 + 5) % 5 = 4, and 7 gives
            // (2 + 5) % 5 = 2.
            position = (position % getItemCount() + getItemCount()) % getItemCount();
        }
        final int current = getCurrentPosition() ;
        final int dx;
        // Going from the last item to 0 scrolls one page forward rather than back across the whole
        // row. With 5 items, current 4 and target 0, dx is childWidth instead of -4 * childWidth.
        if (current == getItemCount() - 1 && position == 0 && loop) {
            dx = childWidth;
        } else {
            dx = (position - current) * childWidth;
        }
        recyclerView.smoothScrollBy(dx, 0);
        // The listener gets the target position when the scroll starts, not when it settles.
        if (selectedListener != null) {
            selectedListener.onBannerSelected(position);
        }
    }

    @Override
    public PointF computeScrollVectorForPosition(int position) {
        return null;
    }

    private void layoutItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items, or when state.isPreLayout() holds, every view is recycled and nothing is laid out.
        if (getItemCount() == 0 || state.isPreLayout()) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        // 移除所有的子 View
        detachAndScrapAttachedViews(recycler);
        // 第一次测量，只为了得到 childView 的宽高
        final View anchor = recycler.getViewForPosition(0);
        measureChildWithMargins(anchor, 0, 0);
        childWidth = getDecoratedMeasuredWidth(anchor);
        // This centres the first item; with a total space of 1080 and an item measuring 800, start
        // is 140.
        int start = (orientationHelper.getTotalSpace() - orientationHelper.getDecoratedMeasurement(anchor)) / 2;
        // Adding stops once start passes the end, so only items reaching into the visible width
        // are created.
        for (int i = 0; i < getItemCount() && start <= orientationHelper.getEnd(); i++) {
            // 布局 item
            View view = recycler.getViewForPosition( i);
            addView(view);
            // 测量
            measureChildWithMargins(view, 0, 0);
            // 使用 layout 进行布局
            start += layoutItemAt(view, start);
        }
        View lastView = getChildAt(getChildCount() - 1);
        // When looping and the row overflows on the right, the last item is placed left of the
        // first so that a drag to the right has content.
        if ( loop && lastView != null && orientationHelper.getDecoratedEnd(lastView) > orientationHelper.getEnd()) {
            fillBeforeFirst(recycler);
        }
        updateChildScale();
    }

    /**
     * This handles dx > 0 (content moving left). It appends views after the last child while the
     * last child's end, after the shift, would fall inside the space; positions wrap through
     * (lastPos + 1) % count. It returns the distance actually applied, which RecyclerView treats
     * as consumed.
     */
    private int fillTowardEnd(int dx, RecyclerView.Recycler recycler) {
        while (true) {
            final View lastView = getChildAt(getChildCount() - 1);
            if (orientationHelper.getDecoratedEnd(lastView) - dx < orientationHelper.getTotalSpace()) {
                int lastPos = getPosition(lastView);
                // 最后一个 item 不用循环滚动
                if (! loop && lastPos == getItemCount() - 1) break;
                View nextView = recycler.getViewForPosition((lastPos + 1) % getItemCount());
                addView(nextView);
                measureChildWithMargins(nextView, 0, 0);
                int start = orientationHelper.getDecoratedEnd(lastView);
                layoutDecoratedWithMargins(
                        nextView,
                        start,
                        getChildTop(nextView),
                        start + orientationHelper.getDecoratedMeasurement(nextView),
                        getChildTop(nextView) + getDecoratedMeasuredHeight(nextView)
                );
            } else {
                break;
            }
        }
        final View lastView = getChildAt(getChildCount() - 1);
        int manualDelta = dx;
        int lastEnd = orientationHelper.getDecoratedStart(lastView);
        final boolean isEnd = getPosition(lastView) == getItemCount() - 1;
        // The shift is clamped so the last item's start stops at 0. If that start is 100 and dx is
        // 300, only 100 is applied.
        if (isEnd && lastEnd - dx < 0) {
            manualDelta = lastEnd;
        }
        offsetChildrenHorizontal(-manualDelta);
        // 回收不可见 item
        for (int i = 0; i < getChildCount(); i++) {
            final View view = getChildAt(i);
            // Children whose right edge has gone past 0 are returned to the recycler.
            if (orientationHelper.getDecoratedEnd(view) < 0) {
                removeAndRecycleView(view, recycler);
            }
        }
        return manualDelta;
    }

    /**
     * This handles dx < 0 (content moving right). It prepends views while the first child's start
     * plus |dx| would open a gap at the left; positions wrap through (pos - 1 + count) % count.
     */
    private int fillTowardStart(int dx, RecyclerView.Recycler recycler) {
        while (true) {
            View firstView = getChildAt(0);
            int firstViewPos = getPosition(firstView);
            int firstStart = orientationHelper.getDecoratedStart(firstView);
            if (firstStart + Math.abs(dx) > 0) {
                if (! loop && firstViewPos == 0) break;
                View previous = recycler.getViewForPosition((firstViewPos - 1 + getItemCount()) % getItemCount());
                addView(previous, 0);
                measureChildWithMargins(previous, 0, 0);
                layoutDecoratedWithMargins(
                        previous,
                        firstStart - orientationHelper.getDecoratedMeasurement(previous),
                        getChildTop(previous),
                        firstStart,
                        getChildTop(previous) + getDecoratedMeasuredHeight(previous)
                );
            } else {
                break;
            }
        }
        View firstView = getChildAt(0);
        int firstStart = orientationHelper.getDecoratedEnd(firstView);
        int firstViewPos = getPosition(firstView);
        int manualDelta = dx;
        // At position 0 the shift is capped at the gap between firstStart and the helper's total space.
        if (firstViewPos == 0 && firstStart + Math.abs(dx) > orientationHelper.getTotalSpace()) {
            // With a total space of 1000, item 0's end at 900 and dx of -300, the shift becomes
            // -(1000 - 900) = -100.
            manualDelta = -(orientationHelper.getTotalSpace() - firstStart);
        }
        offsetChildrenHorizontal(-manualDelta);
        // 回收不可见 item
        for (int i = 0; i < getChildCount(); i++) {
            final View view = getChildAt(i);
            // Children starting beyond the right edge of the space are recycled.
            if (orientationHelper.getDecoratedStart(view) > orientationHelper.getTotalSpace()) {
                removeAndRecycleView(view, recycler);
            }
        }
        return manualDelta;
    }

    /**
     * This places the last adapter item flush against the left of the current first child, using
     * childWidth; it does nothing when there are no children.
     */
    private void fillBeforeFirst(RecyclerView.Recycler recycler) {
        View firstView = getChildAt(0);
        if (firstView != null) {
            View previous = recycler.getViewForPosition(getItemCount() - 1);
            addView(previous, 0);
            measureChildWithMargins(previous, 0, 0);
            int start = getChildTop(previous);
            int firstEnd = orientationHelper.getDecoratedStart(firstView);
            layoutDecoratedWithMargins(
                    previous,
                    firstEnd - childWidth,
                    start,
                    firstEnd,
                    start + getDecoratedMeasuredHeight(previous)
            );
        }
    }

    private int getContentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int layoutItemAt(View view, int start) {
        // This returns childWidth instead of the view's own width, so the caller advances by the
        // uniform width.
        layoutDecoratedWithMargins(view, start, getChildTop(view), start + childWidth, getChildTop(view) + getDecoratedMeasuredHeight(view));
        return childWidth;
    }

    /**
     * A delta of 0 adds or moves nothing and returns 0, but the scale is still refreshed.
     */
    private int doScroll(int delta, RecyclerView.Recycler recycler) {
        int manualDelta = delta;
        // 手指从 右侧 向 左侧 滑动，dx > 0; 手指从 左侧 向 右侧 滑动，dx < 0；
        if (delta > 0) {
            manualDelta = fillTowardEnd(delta, recycler);
        } else if (delta < 0) {
            manualDelta = fillTowardStart(delta, recycler);
        }
        updateChildScale();
        return manualDelta;
    }

    private void updateChildScale() {
        // Scaling is skipped entirely if either minimum is 1 or more.
        if (minScaleY >= 1 || minScaleX >= 1) return;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            float position = (getDecoratedRight(view) + getDecoratedLeft(view)) / 2.0f;
            // The distance is measured from half of getEnd() to the child's centre.
            float deltaFromCenter = Math.abs(orientationHelper.getEnd() / 2.0f - position);
            float rate = 1.0f * deltaFromCenter;
            float deltaScaleY = 1 - minScaleY;
            float deltaScaleX = 1 - minScaleX;
            // With getEnd() 1080, childWidth 800 and a child centred at 940, the distance is 400
            // and the ratio 0.5, so the scale is 1 - 0.1 * 0.5 = 0.95.
            view.setScaleX(1 - deltaScaleX * (rate / childWidth));
            view.setScaleY(1 - deltaScaleY * (rate / childWidth));
        }
    }

    // Top offset that centers the child vertically within the padded content area
    private int getChildTop(View view) {
        return (getContentHeight() - getDecoratedMeasuredHeight(view)) / 2 + getPaddingTop();
    }

    /**
     * This returns the adapter position of the first child, in child order, that lies wholly
     * within 0..total space. It returns -1 if none does, for example when items are wider than the
     * space.
     */
    public int getCurrentPosition() {
        for (int i = 0; i < getChildCount(); i++) {
            final View currentView = getChildAt(i);
            if (orientationHelper.getDecoratedStart(currentView) >= 0
                    && orientationHelper.getDecoratedEnd(currentView) <= orientationHelper.getTotalSpace()) {
                return getPosition(currentView);
            }
        }
        return -1;
    }

    public interface OnBannerSelectedListener {
        void onBannerSelected(int position);
    }
}
