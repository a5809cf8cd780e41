/*
 * Shows progress by resizing the second child to a share of a 127dp track.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ViewUtil;

public class SegmentProgressView extends RelativeLayout {

    public SegmentProgressView(Context context) {
        this(context, null);
    }

    public SegmentProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Requires at least two children. For example, a rate of 0.5 at density 2 gives 0.5 × 254 =
     * 127px. Only the width in the layout params changes.
     */
    public void setProgress(float rate) {
        LayoutParams lp = (LayoutParams) getChildAt(1).getLayoutParams();
        lp.width = (int) (rate * ViewUtil.dpToPxApp(127.0f));
        LogUtil.error("setProgress:","" + lp.width);
    }
}
