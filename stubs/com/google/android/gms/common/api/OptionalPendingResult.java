// Stand-in for Play services' OptionalPendingResult, under the names the app calls: c() tells
// whether the result is there now, b() gives it, a(callback) hands it on when it comes.
package com.google.android.gms.common.api;

public class OptionalPendingResult<R> {
    private final R result;

    public OptionalPendingResult(R result) {
        this.result = result;
    }

    public boolean c() {
        return true;
    }

    public R b() {
        return result;
    }

    public void a(ResultCallback<R> callback) {
        callback.a(result);
    }
}
