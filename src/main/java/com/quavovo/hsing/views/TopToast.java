/*
 * Shows a single message strip that drops down below an anchor view and dismisses itself after two
 * seconds. All state is static. The popup is built on the first show, its dismiss listener cancels
 * the pending timeout and clears the references, and the next show rebuilds it with that call's
 * context. Calls made while it is showing are ignored, so a new message never replaces one already
 * on screen. The timeout runs on the main looper.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;
import com.yinlang.app.R;

public class TopToast {
    /**
     * One popup at a time, built with the Context of the show call that creates it and released
     * when it is dismissed; while it exists, later contexts are not used for it.
     */
    private static PopupWindow popup;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static DismissTask dismissTask = new DismissTask();
    private static TextView messageView = null;

    private static void createPopup(Context ctx) {
        // 初始化popupWindow
        LinearLayout layout = (LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.top_toast, null);
        messageView = layout.findViewById(R.id.top_toast_tv);
        popup = new BasePopupWindow(ctx);
        popup.setContentView(layout);
        popup.setBackgroundDrawable(ctx.getResources().getDrawable(R.color.bg_red_95a));
        popup.setOutsideTouchable(false);
        popup.setAnimationStyle(R.style.AnimationMessage);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Without this, a pending task left by an earlier dismissal could close a popup
                // shown later before its two seconds were up.
                mainHandler.removeCallbacks(dismissTask);
                popup = null;
                messageView = null;
            }
        });
    }

    public static void show(Context ctx, View anchor, int message) {
        show(ctx, anchor, HSingApplication.getResString(message));
    }

    /**
     * 顶部滑下提示
     */
    public static void show(Context ctx, View anchor, String msg) {
        if (popup == null) {
            createPopup(ctx);
        }
        if (popup != null && !popup.isShowing()) {
            messageView.setText(msg);
            popup.showAsDropDown(anchor, 0, 0);
            mainHandler.postDelayed(dismissTask, 2000);
        }
    }

    static class DismissTask implements Runnable {
        @Override
        public void run() {
            if (popup != null) {
                if (popup.isShowing()) {
                    try {
                        // Failures while dismissing are printed and not rethrown.
                        popup.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }
}
