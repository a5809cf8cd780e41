/*
 * Builds a ScrollableListView through an overridable factory and shows this adapter's rows in it
 * via PullToRequestBaseAdapter. An inline scroll listener keeps isAtBottom and scrolling current
 * and forwards each scroll to onListScroll. When scrolling stops, it informs the stop listener or
 * redraws the rows. Pull-down readiness comes from the list and pull-up from isAtBottom.
 * requestRefresh notifies both the owning view and the list.
 */
package com.mob.tools.gui;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

public abstract class PullToRequestListAdapter extends PullToRequestBaseListAdapter {
	private ScrollableListView listView;
	private boolean isAtBottom;
	private boolean scrolling;
	private OnListStopScrollListener stopScrollListener;
	private PullToRequestBaseAdapter adapter;

	public PullToRequestListAdapter(PullToRequestView view) {
		super(view);
		// createListView runs inside the constructor, before subclass field initialisers, so
		// overrides must not rely on those fields.
		this.listView = createListView(getContext());
		listView.setOnScrollListener(new OnScrollListener() {
			private int firstVisibleItem;
			private int visibleItemCount;
			
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				this.firstVisibleItem = firstVisibleItem;
				this.visibleItemCount = visibleItemCount;
				
				View lastVisibleItem = view.getChildAt(visibleItemCount - 1);
				
				// At the bottom only when the final item is visible and its bottom edge is no
				// lower than the list's bottom.
				isAtBottom = (firstVisibleItem + visibleItemCount == totalItemCount) && lastVisibleItem != null && lastVisibleItem.getBottom() <= view.getBottom(); 
				onListScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				scrolling = (scrollState == OnScrollListener.SCROLL_STATE_FLING);
				// Idle means scrolling has fully stopped, and the range saved by the latest
				// onScroll is reported.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					if (stopScrollListener != null) {
						stopScrollListener.onStopScroll(firstVisibleItem, visibleItemCount);
					} else if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		this.adapter = new PullToRequestBaseAdapter(this);
		listView.setAdapter(adapter);
	}
	
	public ListView getListView() {
		return listView;
	}
	
	protected ScrollableListView createListView(Context context) {
		return new ScrollableListView(context);
	}
	
	public Scrollable getScrollable() {
		return listView;
	}
	
	public boolean isScrolling() {
		return scrolling;
	}
	
	@Override
	public boolean canPullDown() {
		return listView.isReadyToPull();
	}

	@Override
	public boolean canPullUp() {
		return isAtBottom;
	}
	
	public void onListScroll(Scrollable view, int start, int count, int total) {
		// 列表滚动监听
	}

	@Override
	public void requestRefresh() {
		super.requestRefresh();
		// Also redraws the rows so that the list picks up changed counts.
		adapter.notifyDataSetChanged();
	}

}
