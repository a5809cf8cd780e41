package com.km.base.ui;

import android.app.Activity;

/**
 * What a presenter may ask of its screen. isActive is false once the screen is finishing or its
 * view is gone; EventBus skips such subscribers.
 */
public interface BaseView {
    Activity getActivity();

    boolean isActive();

    void finish();

    void showLoading();

    void hideLoading();

    void showToast(CharSequence message);

    void showToast(int resId);

    /**
     * A failed load; screens without an error state show the message as a toast.
     */
    default void showError(String message) {
        showToast(message);
    }

    /**
     * A load that returned nothing.
     */
    default void showEmpty() {
    }
}
