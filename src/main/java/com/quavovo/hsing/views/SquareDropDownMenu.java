/*
 * Popup menu that dismisses itself when any view it is set on is clicked, then reports that view
 * and the integer in its tag. Failures while showing or dismissing are logged instead of thrown.
 */
package com.quavovo.hsing.views;

import android.view.View;

import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;

public class SquareDropDownMenu extends BasePopupWindow implements View.OnClickListener{
    private OnMenuClickListener menuClickListener;

    public interface OnMenuClickListener {
        void onMenuItemClick(View v, int resId);
    }

    @Override
    public void onClick(View v) {
        dismiss();

        // The tag must hold an Integer: a null tag fails on unboxing and another type fails the
        // cast, after the popup has already closed.
        int resId = (int) v.getTag();
        if (menuClickListener != null) {
            menuClickListener.onMenuItemClick(v, resId);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            LogUtil.info("BaseDialog", e.getMessage());
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtil.info("BaseDialog", e.getMessage());
        }
    }

    public static class DropDownMenuItem {
    }
}
