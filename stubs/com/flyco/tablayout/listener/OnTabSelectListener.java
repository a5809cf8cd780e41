// Stand-in for FlycoTabLayout's OnTabSelectListener: told when a tab is picked or picked again.
// The app implements onTabSelect and onTabReselect; the tab layouts call them.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    default void onTabSelect(int position) {
    }

    default void onTabReselect(int position) {
    }
}
