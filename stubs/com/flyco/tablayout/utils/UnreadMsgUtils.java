// Stand-in for FlycoTabLayout's UnreadMsgUtils: setSize(view, size) turns a badge into a plain dot of
// that size in pixels.
package com.flyco.tablayout.utils;

import android.view.ViewGroup;

import com.flyco.tablayout.widget.MsgView;

public class UnreadMsgUtils {
    public static void setSize(MsgView msgView, int size) {
        if (msgView == null) return;
        msgView.setText("");
        ViewGroup.LayoutParams lp = msgView.getLayoutParams();
        if (lp != null) {
            lp.width = size;
            lp.height = size;
            msgView.setLayoutParams(lp);
        }
    }
}
