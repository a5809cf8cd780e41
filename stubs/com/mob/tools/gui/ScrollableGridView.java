// Stand-in for MobTools' ScrollableGridView: a GridView that says when it is at its top.
package com.mob.tools.gui;

import android.content.Context;
import android.widget.GridView;

public class ScrollableGridView extends GridView implements Scrollable {
    public ScrollableGridView(Context context) {
        super(context);
    }

    public boolean isReadyToPull() {
        return getChildCount() == 0
                || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
    }
}
