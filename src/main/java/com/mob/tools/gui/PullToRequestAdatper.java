/*
 * Base class for the content of a PullToRequestView. Subclasses supply the scrollable body, header
 * and footer, and decide when a pull down or up may begin. The empty hooks let them react to pull
 * position, state, pulls and completion. requestRefresh reports data changes to the owning view.
 */
package com.mob.tools.gui;

import android.content.Context;
import android.view.View;

public abstract class PullToRequestAdatper {

	private Context context;
	private PullToRequestView pullView;
	
	public PullToRequestAdatper(PullToRequestView view) {
		context = view.getContext();
		pullView = view;
	}
	
	public Context getContext() {
		return context;
	}
	
	public abstract Scrollable getScrollable();
	
	public void requestRefresh() {
		pullView.onDataChanged();
	}
	
	public void onPositionChanged(int position) {
		// 默认什么都不做
	}
	
	public void onStateChanged(int state) {
		// 默认什么都不做
	}
	
	public abstract View getHeaderView();
	
	public abstract View getFooterView();
	
	public abstract boolean canPullDown();
	
	public abstract boolean canPullUp();
	
	public void onPullDown() {
		// 默认什么都不做
	}
	
	public void onPullUp() {
		// 默认什么都不做
	}
	
	public void onRefreshComplete() {
		// 默认什么都不做
	}
	
}
