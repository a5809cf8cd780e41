package com.quavovo.hsing.views.banner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal pager of banners: one page a swipe, and scrollToNextPage wraps from the last page back
 * to the first.
 */
public class RExLoopRecyclerView extends RecyclerView {
    private final RPagerSnapHelper snapHelper = new RPagerSnapHelper();

    public RExLoopRecyclerView(Context context) {
        this(context, null);
    }

    public RExLoopRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        snapHelper.attachToRecyclerView(this);
    }

    public void setOnPageListener(RPagerSnapHelper.OnPageListener listener) {
        snapHelper.setOnPageListener(listener);
    }

    public void scrollToNextPage() {
        if (getAdapter() == null || getAdapter().getItemCount() == 0) {
            return;
        }
        int next = (snapHelper.getCurrentPage() + 1) % getAdapter().getItemCount();
        if (next == 0) {
            scrollToPosition(0);
        } else {
            smoothScrollToPosition(next);
        }
        snapHelper.setCurrentPage(next);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        snapHelper.setCurrentPage(position);
    }
}
