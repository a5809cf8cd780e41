// Stand-in for Play services' ResultCallback: onResult(result) is told the result of a pending
// call.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
