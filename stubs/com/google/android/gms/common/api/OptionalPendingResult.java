package com.google.android.gms.common.api;

public interface OptionalPendingResult<R> {
}
