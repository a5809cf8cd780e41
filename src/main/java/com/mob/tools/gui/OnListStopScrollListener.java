/*
 * Receives the first visible position and the visible item count when a list or grid stops
 * scrolling.
 */
package com.mob.tools.gui;

public interface OnListStopScrollListener {

	public void onStopScroll(int start, int count);
	
}
