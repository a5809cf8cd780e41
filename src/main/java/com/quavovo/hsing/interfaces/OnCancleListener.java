/*
 * Single no-argument callback, onCancel, for listeners notified of a cancellation.
 */
package com.quavovo.hsing.interfaces;

public interface OnCancleListener {
    public void onCancel();
}
