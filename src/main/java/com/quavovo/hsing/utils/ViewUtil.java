/*
 * Static helpers for converting dp to pixels, reading screen, status-bar and navigation-bar sizes,
 * hit-testing a point against a view and hiding the soft keyboard. dpToPxApp and the getScreen*
 * methods take their context from the HSingApplication instance, while the deprecated variants use
 * the caller's context. getNavigationBarHeight depends on hasNavigationBar, which inspects the
 * decor view of ActivityUtil's top activity.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.quavovo.hsing.HSingApplication;

import java.lang.reflect.Field;

public class ViewUtil {

    /**
     * @param dp dp值
     * @return px值
     * @deprecated 请调用dpToPxApp
     * @see #dpToPxApp(float)
     */
    @Deprecated
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * scale + 0.5f);
    }

    public static float dpToPxFloat(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The float result keeps the 0.5 offset: 10dp at density 2 gives 20.5.
        return dp * scale + 0.5f;
    }

    /**
     * 获取屏幕宽度
     *
     * @deprecated 请调用 getScreenWidth
     * @see #getScreenWidth()
     */
    @Deprecated
    public static int getDisplayWidth(Context context) {
        @SuppressWarnings("deprecation")
        int displayWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getWidth();
        return displayWidth;
    }

    // 获取状态栏高度
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        Class<?> dimenClass;
        try {
            // Reads the status_bar_height id from the internal R$dimen class by reflection. Any
            // failure prints the trace and leaves the result at 0.
            dimenClass = Class.forName("com.android.internal.R$dimen");
            Object obj = dimenClass.newInstance();
            Field field = dimenClass.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusBarHeight;
    }

    /**
     * Application的context进行px<->dp转换
     *
     * @return px值
     */
    public static int dpToPxApp(float dp) {
        Context context = HSingApplication.getInstance();
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 获取屏幕宽度
     *
     * @return px
     */
    @SuppressWarnings("deprecation")
    public static int getScreenWidth() {
        Context context = HSingApplication.getInstance();
        int displayWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getWidth();
        return displayWidth;
    }

    public static boolean isPointInView(View view, int x, int y) {
        int[] locations = new int[2];
        view.getLocationInWindow(locations);
        // All four bounds are exclusive, so a point exactly on an edge counts as outside. x and y
        // must be in window coordinates, as returned by getLocationInWindow.
        return x > locations[0] && x < locations[0] + view.getWidth() && y > locations[1] && y < locations[1] + view
                .getHeight();
    }

    public static boolean hasNavigationBar() {
        boolean hasSoftNav = false;
        Activity topActivity = ActivityUtil.getTopActivity();
        // With no top activity, the method assumes a navigation bar is present.
        if (topActivity == null) {
            return true;
        }
        ViewGroup decorView = (ViewGroup) topActivity
                .getWindow()
                .getDecorView();
        // Looks for a visible decor child whose resource entry name is navigationBarBackground;
        // children without an id are skipped.
        int childCount = decorView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = decorView.getChildAt(i);
            int id = childAt.getId();
            if (id == View.NO_ID) {
                continue;
            }
            String resourceEntryName = HSingApplication.getInstance()
                    .getResources()
                    .getResourceEntryName(id);
            if ("navigationBarBackground".equals(resourceEntryName)) {
                if (childAt.getVisibility() == View.VISIBLE) {
                    hasSoftNav = true;
                    break;
                }
            }
        }
        // Even when that background is visible, the bar counts as absent if the decor view's
        // system UI flags hide navigation.
        if (hasSoftNav) {
            int systemUiVisibility = decorView.getSystemUiVisibility();
            hasSoftNav = (systemUiVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
        }

        return hasSoftNav;
    }

    /**
     * 隐藏软键盘
     *
     * @param context 上下文
     * @param view    任一View
     * @return 键盘是否隐藏，虽然键盘存在，但是hide failed时返回false
     */
    public static Boolean hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns false when there is no InputMethodManager; the flag value 0 means no extra hide
        // conditions.
        return imm != null && imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 获取屏幕高度
     *
     * @deprecated 请调用 getScreenHeight
     * @see #getScreenHeight()
     */
    @Deprecated
    public static int getDisplayHeight(Context context) {
        @SuppressWarnings("deprecation")
        int displayHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getHeight();
        return displayHeight;
    }

    /**
     * 获取屏幕高度
     *
     * @return px
     */
    @SuppressWarnings("deprecation")
    public static int getScreenHeight() {
        Context context = HSingApplication.getInstance();
        int displayHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getHeight();
        return displayHeight;
    }

    /**
     * 获取底部虚拟键盘的高度
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        if (hasNavigationBar()) {
            Resources res = context.getResources();
            // Looks up the framework dimen by name. An id of 0 means not found and leaves the
            // result at 0, as does the case where hasNavigationBar returns false.
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }
}
