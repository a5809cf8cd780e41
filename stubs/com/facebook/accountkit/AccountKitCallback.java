package com.facebook.accountkit;

public interface AccountKitCallback<T> {
}
