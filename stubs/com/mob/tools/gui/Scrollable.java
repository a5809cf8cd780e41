// Stand-in for MobTools' Scrollable: the scrolling content of a pull-to-request view.
package com.mob.tools.gui;

public interface Scrollable {
    /** True when the content is scrolled to its top, so a pull down may start. */
    boolean isReadyToPull();
}
