/*
 * A banner: a frame holding an RExLoopRecyclerView and a page indicator pinned bottom-centre.
 * setAdapter and the adapter's change callback reset to position 0, size the indicator and restart
 * auto play. Auto play reposts a runnable on a Handler every delayTime ms to call
 * scrollToNextPage. It pauses while the list is scrolling and resumes when the list is idle. Page
 * changes reported by the list move the indicator's selection. dispatchTouchEvent asks ancestors
 * not to intercept gestures, stopping at the first ViewPager above it.
 */
package com.quavovo.hsing.views.banner;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.IndicatorView;

public class BannerView extends FrameLayout implements RPagerSnapHelper.OnPageListener{
    protected IndicatorView indicator;
    protected RExLoopRecyclerView recyclerView;
    protected RecyclerView.Adapter adapter;
    /**
     * When above 0, the height is this ratio times the width; otherwise normal measuring applies.
     */
    protected float heightRatio;

    private  int currentPosition=0;
    /**
     * This is the delay in milliseconds before each automatic page turn, and it is read at each
     * repost.
     */
    protected long delayTime=3000;
    protected boolean autoPlay = true;

    Handler handler = new Handler();
    public boolean interceptTouch = true;

    protected  RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            currentPosition = 0;
            // The indicator count is updated only for more than one item; with fewer, it keeps its
            // earlier count.
            if (adapter.getItemCount() > 1) {
                indicator.setCount(adapter.getItemCount());
            }
            recyclerView.scrollToPosition(currentPosition);
            startAutoPlay();
        }
    };

    private final Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the timer chain. It starts again only through
            // startAutoPlay, from attach, an adapter change or a scroll going idle.
            if (! autoPlay
                    || adapter == null
                    || adapter.getItemCount() <= 1) {
                return;
            }
            recyclerView.scrollToNextPage();
            handler.postDelayed(autoPlayRunnable, delayTime);
        }
    };

    public BannerView(@NonNull Context context) {
        this(context, null);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(autoPlayRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (interceptTouch) {
            ViewParent parent = this;
            // Each ancestor below the first ViewPager is asked not to intercept on ACTION_DOWN and
            // released on ACTION_UP or ACTION_CANCEL; the walk stops at the root or at that
            // ViewPager.
            do {
                parent = parent.getParent();
                if (parent == null) return super.dispatchTouchEvent(ev);
                if (parent instanceof ViewPager) {
                    return super.dispatchTouchEvent(ev);
                }
                switch (ev.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        parent.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        parent.requestDisallowInterceptTouchEvent(false);
                        break;
                }
            } while (parent != null);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoPlay();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightRatio > 0) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            // For example, a width of 1080 and a ratio of 0.5 force an exact height of 540.
            super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) (heightRatio * w), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // The old adapter is unregistered so its changes no longer reset this banner.
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(dataObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerAdapterDataObserver(dataObserver);
            if (this.adapter.getItemCount() > 1) {
                indicator.setCount(adapter.getItemCount());
            }
        } else {
            // A null adapter clears the indicator.
            indicator.setCount(0);
        }

        currentPosition = 0;
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(currentPosition);
        startAutoPlay();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
        // requestLayout makes onMeasure apply the new ratio.
        requestLayout();
    }

    public void setIndicatorBottomMargin(float dp) {
        // The cast relies on the indicator being added with FrameLayout params in initView.
        LayoutParams lp = (LayoutParams)indicator.getLayoutParams();
        lp.bottomMargin = ViewUtil.dpToPxApp(dp);
        indicator.setLayoutParams(lp);
    }

    public void setInterceptTouchEvent(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams p) {
        super.setLayoutParams(p);
    }


    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void startAutoPlay() {
        // Removing first keeps a single timer chain, however often this runs from attach, adapter
        // changes and scroll idle. A detached banner posts nothing; attaching starts it again.
        handler.removeCallbacks(autoPlayRunnable);
        if (isAttachedToWindow()) {
            handler.postDelayed(autoPlayRunnable, delayTime);
        }
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The one- and two-argument constructors chain to the three-argument one, so each constructor
     * runs this once.
     */
    protected void initView() {
        recyclerView = new RExLoopRecyclerView(getContext());
        recyclerView.setOnPageListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A drag or settle stops the timer, so no page turn fires mid-gesture; idle
                // restarts it with a full delay.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    startAutoPlay();
                } else {
                    stopAutoPlay();
                }
            }
        });

        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indicator = new IndicatorView(getContext());
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        lp.bottomMargin = ViewUtil.dpToPxApp(10.0f);
        addView(indicator, lp);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    public void onPageChanged(int oldPos, int newPos) {
        // The page position from the list is stored and mirrored in the indicator.
        currentPosition = newPos;
        indicator.setSelectedIndex(newPos);
    }
}
