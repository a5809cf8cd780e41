package com.quavovo.hsing.views.banner;

import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a horizontal list one page at a time and tells its listener when the page settled on
 * changes.
 */
public class RPagerSnapHelper extends PagerSnapHelper {

    public interface OnPageListener {
        void onPageChanged(int oldPos, int newPos);
    }

    private OnPageListener pageListener;
    private int currentPage;

    private final RecyclerView.OnScrollListener idleListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                View snap = findSnapView(recyclerView.getLayoutManager());
                if (snap != null) {
                    setCurrentPage(recyclerView.getLayoutManager().getPosition(snap));
                }
            }
        }
    };

    public void setOnPageListener(OnPageListener listener) {
        this.pageListener = listener;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    void setCurrentPage(int page) {
        if (page != currentPage) {
            int old = currentPage;
            currentPage = page;
            if (pageListener != null) {
                pageListener.onPageChanged(old, page);
            }
        }
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(idleListener);
            recyclerView.addOnScrollListener(idleListener);
        }
    }
}
