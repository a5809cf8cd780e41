/*
 * Relays scroll callbacks from the grid of a PullToRequestGridAdapter to that adapter, keeping its
 * isAtBottom and scrolling flags current and forwarding each scroll to onListScroll. outer must be
 * set before the grid sends its first callback.
 */
package com.mob.tools.gui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class GridScrollListener implements OnScrollListener {
	PullToRequestGridAdapter outer;
	private int firstVisibleItem;
	private int visibleItemCount;
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;

		View lastVisibleItem = view.getChildAt(visibleItemCount - 1);

		// The grid is at its bottom only when the last item is among the visible ones and that
		// child's bottom edge is not below the list's own bottom.
		outer.isAtBottom = ((firstVisibleItem + visibleItemCount) == totalItemCount)
				&& lastVisibleItem != null
				&& lastVisibleItem.getBottom() <= view.getBottom();
		outer.onListScroll(outer.gridView, firstVisibleItem, visibleItemCount,
				totalItemCount);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		outer.scrolling = (scrollState == OnScrollListener.SCROLL_STATE_FLING);
		// When scrolling stops, the range saved by the latest onScroll goes to the stop listener,
		// or the rows are redrawn if there is none.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			if (outer.stopScrollListener != null) {
				outer.stopScrollListener.onStopScroll(firstVisibleItem,
						visibleItemCount);
			} else if (outer.adapter != null) {
				outer.adapter.notifyDataSetChanged();
			}
		}
	}
}
