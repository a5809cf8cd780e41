/*
 * Recording callbacks: start, stop, and an error with an int code.
 */
package com.quavovo.hsing.interfaces;

public interface OnRecordBtCallback {
    public void onRecordStart();

    public void onRecordStop();

    public void onRecordError(int error);
}
