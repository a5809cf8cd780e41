// Stand-in for FlycoTabLayout's OnTabSelectListener: told when a tab is picked or picked again.
// The app implements it under two sets of names (onTabSelect or b, onTabReselect or a); the tab
// layouts call the first, which hands on to the second unless overridden.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    default void onTabSelect(int position) {
        b(position);
    }

    default void onTabReselect(int position) {
        a(position);
    }

    default void b(int position) {
    }

    default void a(int position) {
    }
}
