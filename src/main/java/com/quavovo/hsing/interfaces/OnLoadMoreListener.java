package com.quavovo.hsing.interfaces;

/**
 * RecyclerView - item convert load more data
 */
public interface OnLoadMoreListener {
    /**
     * Takes no arguments, so the listener must track its own paging state.
     */
    void onLoadMore();
}
