package com.quavovo.hsing.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base of the app's popups: focusable, closed by a tap outside, and while shown over an Activity
 * it dims that Activity's window to half alpha. Both can be turned off.
 */
public class BasePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    protected Context context;
    private boolean backgroundDim = true;

    public BasePopupWindow() {
        super();
        init();
    }

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        setFocusable(true);
        setOutsideTouchable(true);
        // Outside taps reach the popup only when it has a background.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(this);
    }

    public void setBackgroundDim(boolean dim) {
        this.backgroundDim = dim;
    }

    /**
     * With false, only the popup's own views close it.
     */
    public void setOutsideTouchDismiss(boolean dismiss) {
        setFocusable(dismiss);
        setOutsideTouchable(dismiss);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        dim(parent, 0.5f);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        dim(anchor, 0.5f);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        dim(null, 1f);
    }

    /**
     * Called once the popup has closed, however it was closed.
     */
    @Override
    public void onDismiss() {
    }

    private void dim(View view, float alpha) {
        if (!backgroundDim) {
            return;
        }
        Context ctx = context != null ? context : view != null ? view.getContext() : null;
        if (ctx instanceof Activity) {
            context = ctx;
            WindowManager.LayoutParams params = ((Activity) ctx).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) ctx).getWindow().setAttributes(params);
        }
    }
}
