// Stand-in for Play services' ResultCallback, under the name the app implements: a(result) is
// told the result of a pending call.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void a(R result);
}
