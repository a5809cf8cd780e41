/*
 * Shows a horizontal row of pages from a ViewPagerAdapter with at most three children: the pages
 * left of, at and right of currentIndex. Page i is laid out at x = i * width, so changing the
 * group's scroll offset moves between pages. Touch input drags the offset directly. On release,
 * setCurrentScreen animates a Scroller to a page chosen by fling speed or by the nearest half
 * width. computeScroll drives that animation. When it ends, computeScroll derives currentIndex
 * from the final offset and calls updateChildViews, which rotates the three children and reports
 * onScreenChanged to the adapter.
 */
package com.mob.tools.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * MobViewPager是一个类似于ViewPager的控件。
 * 
 */
public class MobViewPager extends ViewGroup {
	private ViewPagerAdapter adapter;
	private int currentIndex;
	private int pageCount;
	private View leftView;
	private View currentView;
	private View rightView;
	private int touchSlop;
	private float lastX;
	private float lastY;
	/**
	 * 0 while idle; 1 while a horizontal drag owns the touch stream or a running animation has
	 * been caught by a down event.
	 */
	private int dragState;
	private int maxFlingVelocity;
	/**
	 * Horizontal speed in pixels per second at the last drag release, kept for later
	 * setCurrentScreen calls to shorten their animation.
	 */
	private int flingVelocity;
	private VelocityTracker velocityTracker;
	private Scroller scroller;
	/**
	 * Set by each scroll request. updateChildViews rebuilds every child only for instant jumps.
	 */
	private boolean isInstant;
	/**
	 * Width at the previous layout, used to re-align the scroll offset after a resize.
	 */
	private int lastWidth;

	public MobViewPager(Context context) {
		this(context, null);
	}

	public MobViewPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MobViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScroller(context);
	}
	
	private void initScroller(Context context){
		scroller = new Scroller(context, new Interpolator() {
			public float getInterpolation(float t) {
				// Ease-out curve that starts at twice linear speed and slows to zero at t = 1; for
				// example, t = 0.5 gives 0.75.
				return (2.0f - t) * t;
			}
		});
		dragState = 0;
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setAdapter(ViewPagerAdapter adapter) {
		// Detach the previous adapter before attaching this pager to the new one.
		if (this.adapter != null) {
			this.adapter.setViewPager(null);
		}
		this.adapter = adapter;
		if (this.adapter != null) {
			this.adapter.setViewPager(this);
		}

		if (adapter == null){
			currentIndex = 0;
			removeAllViews();
			return;
		}
		
		pageCount = adapter.getCount();
		if (pageCount <= 0){
			currentIndex = 0;
			removeAllViews();
			return;
		}
		
		// If the new adapter has fewer pages than the current index, jump to the last page. The
		// children are then rebuilt from the new adapter.
		int oldIndex = currentIndex;
		if (pageCount <= currentIndex) {
			currentIndex = pageCount - 1;
			scrollToCurrentPage();
		}
			// Children are recycled through getView, which receives the previous view of the same
			// slot as convertView.
			removeAllViews();
			if(currentIndex > 0){
				leftView = adapter.getView(currentIndex - 1, leftView, this);
				addView(leftView);
			}
			currentView = adapter.getView(currentIndex, currentView, this);
			addView(currentView);
			if(currentIndex < pageCount - 1){
				rightView = adapter.getView(currentIndex + 1, rightView, this);
				addView(rightView);
			}
		// Here a screen change is reported only when the index was clamped to a shorter adapter.
		if (oldIndex != currentIndex) {
			adapter.onScreenChanged(currentIndex, oldIndex);
		}
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		if (adapter == null || pageCount <= 0)
			return;
		int width = right - left;
		int height = bottom - top;
		// Pages sit side by side in content coordinates. At width 480, page 2 spans 960 to 1440,
		// and the scroll offset brings it on screen.
		int start = currentIndex * width;
		if(currentIndex > 0){
			leftView.layout(start - width, 0, start, height);
		}
		currentView.layout(start, 0, start + width, height);
		if(currentIndex < pageCount - 1){
			rightView.layout(start + width, 0, start + width + width, height);
		}
		// After a width change the old offset no longer matches page boundaries, so it is
		// recomputed. The first layout, with old width 0, skips this.
		if(lastWidth != getWidth()){
			int oldWidth = lastWidth;
			lastWidth = getWidth();
			if(oldWidth == 0){
				return;
			}
			scrollToCurrentPage();
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (adapter == null || pageCount <= 0)
			return;
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// Every child is forced to exactly the pager's measured size.
		int measuredWidthSpec = MeasureSpec.makeMeasureSpec(width,
				MeasureSpec.EXACTLY);
		int measuredHeightSpec = MeasureSpec.makeMeasureSpec(height,
				MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			view.measure(measuredWidthSpec, measuredHeightSpec);
		}
	}

	protected void dispatchDraw(Canvas canvas) {
		if (adapter == null || pageCount <= 0)
			return;
		long drawingTime = getDrawingTime();
		if(currentIndex > 0){
			drawChild(canvas, leftView, drawingTime);
		}
		drawChild(canvas, currentView, drawingTime);
		if(currentIndex < pageCount - 1){
			drawChild(canvas, rightView, drawingTime);
		}
	}

	public boolean dispatchUnhandledMove(View focused, int direction) {
		if (adapter == null){
			return super.dispatchUnhandledMove(focused, direction);
		}
		// A focus move that cannot go further left or right turns the page with an animation
		// instead. At the first or last page the default handling applies.
		if (direction == View.FOCUS_LEFT){
			if (currentIndex > 0){
				setCurrentScreen(currentIndex - 1, false);
				return true;
			}
		}else if (direction == View.FOCUS_RIGHT){
			if (currentIndex < pageCount - 1){
				setCurrentScreen(currentIndex + 1, false);
				return true;
			}
		}
		return super.dispatchUnhandledMove(focused, direction);
	}

	public int getCurrentScreen() {
		return currentIndex;
	}

	/**
	 * Starts a zero-duration scroll so that the next computeScroll snaps to currentIndex. Focus is
	 * cleared first if the current page holds it.
	 */
	private void scrollToCurrentPage() {
		isInstant = true;
		if (currentView != null) {
            View focusedChild = getFocusedChild();
            if (focusedChild == currentView) {
            	currentView.clearFocus();
            }
        }
		int screenPosition = currentIndex * getWidth();
		int moveDistance = screenPosition - getScrollX();
		scroller.abortAnimation();
		if(moveDistance != 0){
			scroller.startScroll(getScrollX(), 0, moveDistance, 0, 0);
		}
		invalidate();
	}
	
	/**
	 * Starts a scroll from the current offset toward page index without changing currentIndex.
	 * computeScroll sets and clamps the index once the scroller finishes.
	 */
	final void setCurrentScreen(int index, boolean instant) {
		int newPosition = index;
		this.isInstant = instant;
		
		if (currentView != null) {
            View focusedChild = getFocusedChild();
            if (focusedChild == currentView) {
            	currentView.clearFocus();
            }
        }

		int screenPosition = newPosition * getWidth();
		int moveDistance = screenPosition - getScrollX();
		scroller.abortAnimation();
		if(moveDistance != 0){
			int duration = 0;
			if(!instant){
				// The default duration is half a millisecond per pixel, so 480 px gives 240 ms.
				duration = Math.abs(moveDistance) / 2;
				if(flingVelocity != 0){
					int rVelocity = Math.abs(flingVelocity);
					int rDistance = Math.abs(moveDistance);
					// Time in ms to cover distance d from speed v under a deceleration of 10. For
					// v = 1000 and d = 480 this gives about 481, more than 240, so 240 stays. If
					// v*v < 20*d the root is NaN, the cast yields 0, and the default also stays.
					int rDuration = (int) ((rVelocity - Math.sqrt(rVelocity*rVelocity - rDistance*20)) * 1000.0d / 10.); 
					if(rDuration != 0 && rDuration <= duration){
						duration = rDuration;
					}
				}
			}
			scroller.startScroll(getScrollX(), 0, moveDistance, 0, duration);
		}
		invalidate();
	}

	/**
	 * A drag begins only when horizontal travel exceeds both the touch slop and the vertical
	 * travel. lastX is then reset so that scrolling starts from this point.
	 */
	private void startDragIfNeeded(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		int distance = (int) Math.abs(x - lastX);
		int yDistance = (int) Math.abs(y - lastY);
		if ((yDistance < distance) && (distance > touchSlop)) {
			dragState = 1;
			lastX = x;
		}
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
        if (action == MotionEvent.ACTION_MOVE && dragState !=0){
            return true;
        }
        if(velocityTracker == null){
        	velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev);
                return dragState != 0;
            case MotionEvent.ACTION_DOWN:
            	lastX = ev.getX();
            	lastY = ev.getY();
            	// A down event during an unfinished animation claims the gesture at once, so the
            	// user can catch a moving page.
            	dragState = scroller.isFinished() ? 0 : 1;
            	return dragState != 0;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            	if(velocityTracker != null){
	                velocityTracker.recycle();
	                velocityTracker = null;
            	}
                // Falls through to the default case, so release or cancel returns false once
                // dragState is cleared.
                dragState = 0;
            default:
                return dragState != 0;
        }
	}
	
	private void scrollByDrag(MotionEvent ev) {
		if (adapter == null) return;
		float x = ev.getX();
		// diff is positive when the finger moves left, which scrolls toward later pages.
		int diff = (int) (lastX - x);
		lastX = x;
		if(diff < 0){
			if(getScrollX() > 0){
                scrollBy(Math.max(-getScrollX(), diff), 0);
			}
		}else if(diff > 0){
			if(getChildCount() != 0){
				// Room left before the last child's right edge reaches the view's right edge. For
				// example, an edge at 1440 with scrollX 900 and width 480 allows 60 more pixels.
				int screen = (getChildAt(getChildCount() - 1).getRight() - getScrollX()) - getWidth();
				if(screen > 0){
					scrollBy(Math.min(screen, diff), 0);
				}
			}
		}
	}
	
	public boolean onTouchEvent(MotionEvent ev) {
		if (adapter == null){
			return false;
		}
		if(velocityTracker == null){
			velocityTracker = VelocityTracker.obtain();
		}
        velocityTracker.addMovement(ev);
        int action = ev.getAction();
        float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (dragState != 0) {
				if (!scroller.isFinished()){
                    scroller.abortAnimation();
                }
				lastX = x;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragState == 1) {
				scrollByDrag(ev);
			}else if (onInterceptTouchEvent(ev) && dragState == 1) {
				scrollByDrag(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragState == 1) {
				velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
                flingVelocity = (int) velocityTracker.getXVelocity();
				// A positive velocity means the finger moved right, so a fast rightward fling goes
				// back one page. Below 500 px/s in either direction, the nearest page wins.
				if((flingVelocity > 500) && (currentIndex > 0)){
                    setCurrentScreen(currentIndex - 1, false);
				}else if((flingVelocity < -500) && (currentIndex < pageCount - 1)){
                    setCurrentScreen(currentIndex + 1, false);
				}else{
                	// Rounds to the nearest page: scrollX 700 at width 480 gives (700 + 240) / 480
                	// = 1.
                	int whichScreen = (getScrollX() + (getWidth() / 2)) / getWidth();
                    setCurrentScreen(whichScreen, false);
                }
				if(velocityTracker != null){
	                velocityTracker.recycle();
	                velocityTracker = null;
				}
			}
			dragState = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			dragState = 0;
			break;
		}
		return true;
	}
	
	public void computeScroll() {
		if (adapter == null || pageCount <= 0)
			return;
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}else{
			int oldIndex = currentIndex;
			int currX = scroller.getCurrX();
			int width = getWidth();
			// Rounds the final offset to the nearest page: currX 1000 at width 480 gives index 2
			// with remainder 40, so it stays 2. The clamps keep the index inside 0..pageCount-1.
			int index = currX / width;
			int diff = currX % width;
			if(diff > (width / 2)){
				index++;
			}
			index = Math.min(index, pageCount - 1);
			index = Math.max(0, index);
			currentIndex = index;
			if(oldIndex != currentIndex){
				updateChildViews(oldIndex);
			}
		}
		if(adapter != null){
			// The adapter gets a fractional page position on every frame; for example, 1.5 means
			// halfway between pages 1 and 2.
			float offset = (float)getScrollX() / getWidth();
			adapter.onScreenScrolling(offset);
		}
	}
	
	private void updateChildViews(int oldIndex){
		if (adapter == null) return;
		//如果是立即布置孩子，但是孩子的跨度超过两页就全部移除并重新添加
		if (isInstant && (Math.abs(oldIndex - currentIndex) > 2)) {
			removeAllViews();
			if(currentIndex > 0){
				leftView = adapter.getView(currentIndex - 1, leftView, this);
				addView(leftView);
			}
			currentView = adapter.getView(currentIndex, currentView, this);
			addView(currentView);
			if(currentIndex < pageCount - 1){
				rightView = adapter.getView(currentIndex + 1, rightView, this);
				addView(rightView);
			}
		}else if(currentIndex > oldIndex){
			for (int i = 0; i < (currentIndex - oldIndex); i++) {
				int nextIndex = oldIndex + i + 1;
				View newLeftView = leftView;
				leftView = currentView;
				currentView = rightView;
				// A left slot exists to drop only when all three children are present; at the
				// first page there are two.
				if (getChildCount() >= 3) {
					removeViewAt(0);
				}
				if(nextIndex < pageCount - 1){
					rightView = adapter.getView(nextIndex + 1, newLeftView, this);
					addView(rightView);
				}else{
					rightView = newLeftView;
				}
			}
		}else{
			// Backward moves mirror the forward case: slot 2 is dropped and its view is recycled
			// as the new left page, inserted at slot 0.
			for (int i = 0; i < (oldIndex - currentIndex); i++) {
				int nextIndex = oldIndex - i - 1;
				View newRightView = rightView;
				rightView = currentView;
				currentView = leftView;
				if (getChildCount() >= 3) {
					removeViewAt(2);
				}
				if(nextIndex > 0){
					leftView = adapter.getView(nextIndex - 1, newRightView, this);
					addView(leftView, 0);
				}else{
					leftView = newRightView;
				}
			}
		}
		adapter.onScreenChanged(currentIndex, oldIndex);
	}
}
