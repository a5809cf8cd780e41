/*
 * Runs a page change on a MobViewPager: it moves owner to position, with an animation unless
 * instant is set.
 */
package com.mob.tools.gui;

class ScrollRunnable implements Runnable {
	MobViewPager owner;
	int position;
	boolean instant;
	
	public void run() {
		owner.setCurrentScreen(position, instant);
	}
}
