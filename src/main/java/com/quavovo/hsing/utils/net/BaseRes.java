/*
 * Holds a JSON response split into a status object and a typed payload. The status code and error
 * text are read from response_status, and a missing status counts as success with code 0.
 */
package com.quavovo.hsing.utils.net;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.Keep;
import com.yinlang.app.R;

public class BaseRes<T> implements IRes<T>{
    /**
     * "response_status": {
     *    "code":0,
     *    "error":""
     * }
     */
    @Keep
    public ResStatus response_status;

    /**
     * "response_data": {
     *        //结构根据具体接口返回
     *        ...
     * }
     */
    @Keep
    public T response_data;

    @Override
    public int getStatusCode() {
        return response_status == null ? 0 : response_status.code;
    }

    @Override
    public String getErrorMessage() {
        // With no status, the message is the app's unknown-error string, even though isSuccess
        // reports true in that case.
        return response_status == null ? HSingApplication.getResString(R.string.unknown_error)
                : response_status.error;
    }

    @Override
    public T getResponseData() {
        return response_data;
    }

    @Override
    public boolean isSuccess() {
        // This agrees with getStatusCode, which also yields 0 when the status is missing.
        return response_status == null || response_status.code == 0;
    }
}
