package com.quavovo.hsing.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's visible frame and tells listeners when the soft keyboard opens (with its
 * height) or closes.
 */
public class KeyboardUtil {

    public interface KeyboardChangeListener {
        default void onKeyboardShown(int height) {
        }

        void hideInputBar();
    }

    private final View root;
    private boolean shown;

    public KeyboardUtil(Activity activity) {
        root = activity.getWindow().getDecorView();
    }

    public void addKeyboardChangeListener(final KeyboardChangeListener listener) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                root.getWindowVisibleDisplayFrame(frame);
                int height = root.getRootView().getHeight() - frame.bottom;
                // A covered quarter of the screen or more is the keyboard, less is a bar.
                boolean nowShown = height > root.getRootView().getHeight() / 4;
                if (nowShown == shown) return;
                shown = nowShown;
                if (shown) {
                    listener.onKeyboardShown(height);
                } else {
                    listener.hideInputBar();
                }
            }
        });
    }
}
