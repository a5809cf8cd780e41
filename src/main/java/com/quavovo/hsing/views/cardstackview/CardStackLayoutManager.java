package com.quavovo.hsing.views.cardstackview;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.views.cardstackview.internal.CardStackSetting;

import java.util.List;

/**
 * Lays the adapter's items out as a stack: the card at the top position in front, up to
 * visibleCount - 1 cards behind it, each smaller by scaleInterval and lower by translationInterval.
 * The top card follows a drag (dragTo) and leaves the stack when let go past the swipe threshold,
 * or when swipe() sends it; the card behind then comes to the top.
 */
public class CardStackLayoutManager extends RecyclerView.LayoutManager {
    private final Context context;
    private final CardStackListener listener;
    private final CardStackSetting setting = new CardStackSetting();
    private int topPosition;
    private int appearedPosition = -1;
    private boolean swiping;

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        float step = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, setting.translationInterval,
                context.getResources().getDisplayMetrics());
        int last = Math.min(topPosition + setting.visibleCount, count) - 1;
        // Added back to front, so the top card is drawn last, over the others.
        for (int position = last; position >= topPosition; position--) {
            View child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            layoutDecoratedWithMargins(child, getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            int depth = position - topPosition;
            float scale = (float) Math.pow(setting.scaleInterval, depth);
            child.setTranslationX(0);
            child.setTranslationY(depth * step);
            child.setRotation(0);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
        if (topPosition < count && appearedPosition != topPosition) {
            appearedPosition = topPosition;
            listener.onCardAppeared(getTopView(), topPosition);
        }
    }

    public View getTopView() {
        return findViewByPosition(topPosition);
    }

    public CardStackSetting getCardStackSetting() {
        return setting;
    }

    public void setStackFrom(StackFrom stackFrom) {
        setting.stackFrom = stackFrom;
    }

    public void setVisibleCount(int visibleCount) {
        setting.visibleCount = visibleCount;
    }

    public void setTranslationInterval(float translationInterval) {
        setting.translationInterval = translationInterval;
    }

    public void setScaleInterval(float scaleInterval) {
        setting.scaleInterval = scaleInterval;
    }

    public void setSwipeThreshold(float swipeThreshold) {
        setting.swipeThreshold = swipeThreshold;
    }

    public void setMaxDegree(float maxDegree) {
        setting.maxDegree = maxDegree;
    }

    public void setDirections(List<Direction> directions) {
        setting.directions = directions;
    }

    public void setSwipeableMethod(SwipeableMethod swipeableMethod) {
        setting.swipeableMethod = swipeableMethod;
    }

    public void setSwipeAnimationSetting(SwipeAnimationSetting swipeAnimationSetting) {
        setting.swipeAnimationSetting = swipeAnimationSetting;
    }

    public void setRewindAnimationSetting(RewindAnimationSetting rewindAnimationSetting) {
        setting.rewindAnimationSetting = rewindAnimationSetting;
    }

    /** Moves the top card by the drag so far and reports its direction and how far it has gone. */
    void dragTo(float dx, float dy) {
        View top = getTopView();
        if (top == null || swiping) return;
        top.setTranslationX(dx);
        top.setTranslationY(dy);
        top.setRotation(setting.maxDegree * dx / Math.max(1, getWidth()));
        listener.onCardDragging(directionOf(dx, dy), ratioOf(top, dx, dy));
    }

    /** The drag ended: the card goes when past the threshold in an allowed direction, else back. */
    void release(float dx, float dy) {
        View top = getTopView();
        if (top == null || swiping) return;
        Direction direction = directionOf(dx, dy);
        if (ratioOf(top, dx, dy) > setting.swipeThreshold && setting.directions.contains(direction)) {
            swipe(direction, setting.swipeAnimationSetting.getDuration() / 2, null);
        } else {
            top.animate().translationX(0).translationY(0).rotation(0).setDuration(200).start();
            listener.onCardCanceled();
        }
    }

    /** Sends the top card off the stack as the swipe animation setting says. */
    void swipe() {
        SwipeAnimationSetting s = setting.swipeAnimationSetting;
        swipe(s.getDirection(), s.getDuration(), s);
    }

    private void swipe(final Direction direction, int duration, SwipeAnimationSetting s) {
        final View top = getTopView();
        if (top == null || swiping) return;
        swiping = true;
        float w = getWidth() * 1.5f;
        float h = getHeight() * 1.5f;
        float x = direction == Direction.Left ? -w : direction == Direction.Right ? w : top.getTranslationX();
        float y = direction == Direction.Top ? -h : direction == Direction.Bottom ? h : top.getTranslationY();
        top.animate().translationX(x).translationY(y).setDuration(duration)
                .setInterpolator(s == null ? null : s.getInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        swiping = false;
                        int gone = topPosition;
                        listener.onCardDisappeared(top, gone);
                        topPosition = gone + 1;
                        listener.onCardSwiped(direction);
                        requestLayout();
                    }
                }).start();
    }

    private static Direction directionOf(float dx, float dy) {
        if (Math.abs(dx) >= Math.abs(dy)) return dx < 0 ? Direction.Left : Direction.Right;
        return dy < 0 ? Direction.Top : Direction.Bottom;
    }

    private static float ratioOf(View v, float dx, float dy) {
        float rx = Math.abs(dx) / Math.max(1, v.getWidth());
        float ry = Math.abs(dy) / Math.max(1, v.getHeight());
        return Math.min(1f, Math.max(rx, ry));
    }
}
