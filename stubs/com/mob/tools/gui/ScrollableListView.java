// Stand-in for MobTools' ScrollableListView: a ListView that says when it is at its top.
package com.mob.tools.gui;

import android.content.Context;
import android.widget.ListView;

public class ScrollableListView extends ListView implements Scrollable {
    public ScrollableListView(Context context) {
        super(context);
    }

    public boolean isReadyToPull() {
        return getChildCount() == 0
                || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
    }
}
