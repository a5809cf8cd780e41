/*
 * Contract for wrapped server responses: status code, error text, payload and success flag.
 */
package com.quavovo.hsing.utils.net;

/**
 * 网络请求返回封装bean接口
 */
public interface IRes<T> {
    int getStatusCode();
    String getErrorMessage();
    T getResponseData();
    boolean isSuccess();
}
