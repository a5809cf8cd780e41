/*
 * Builds a ScrollableGridView that shows this adapter's rows through PullToRequestBaseAdapter. A
 * GridScrollListener writes the package-visible isAtBottom and scrolling fields. Pull-down
 * readiness comes from the grid, and pull-up is allowed only while the last item is fully visible.
 */
package com.mob.tools.gui;

public abstract class PullToRequestGridAdapter extends PullToRequestBaseListAdapter {

	ScrollableGridView gridView;
	boolean isAtBottom;
	boolean scrolling;
	OnListStopScrollListener stopScrollListener;
	PullToRequestBaseAdapter adapter;
	
	protected PullToRequestGridAdapter(PullToRequestView view) {
		super(view);
		gridView = new ScrollableGridView(getContext());
		GridScrollListener listener = new GridScrollListener();
		listener.outer = this;
		gridView.setOnScrollListener(listener);
		adapter = new PullToRequestBaseAdapter(this);
		gridView.setAdapter(adapter);
	}
	@Override
	public boolean canPullDown() {
		return gridView.isReadyToPull();
	}

	@Override
	public boolean canPullUp() {
		return isAtBottom;
	}

	@Override
	public Scrollable getScrollable() {
		return gridView;
	}
	
	
	/**
	 * Receives every grid scroll with its visible range; it does nothing unless overridden.
	 */
	public void onListScroll(Scrollable view, int start, int count, int total) {
		// 列表滚动监听
	}
	

}
