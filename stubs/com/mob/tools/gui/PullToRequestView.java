// Stand-in for MobTools' PullToRequestView: the pull-to-refresh frame around a Scrollable; when
// its adapter's data changes it lays itself out again.
package com.mob.tools.gui;

import android.content.Context;
import android.widget.RelativeLayout;

public class PullToRequestView extends RelativeLayout {
    public PullToRequestView(Context context) {
        super(context);
    }

    public void onDataChanged() {
        requestLayout();
        invalidate();
    }
}
