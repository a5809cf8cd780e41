// Stand-in for Play services' OptionalPendingResult: isDone() tells whether the result is there
// now, get() gives it, setResultCallback(callback) hands it on when it comes.
package com.google.android.gms.common.api;

public class OptionalPendingResult<R> {
    private final R result;

    public OptionalPendingResult(R result) {
        this.result = result;
    }

    public boolean isDone() {
        return true;
    }

    public R get() {
        return result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
