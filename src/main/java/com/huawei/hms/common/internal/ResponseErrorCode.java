package com.huawei.hms.common.internal;

/**
 * Response error code definition
 */

public interface ResponseErrorCode {
    /**
     * Status of the response, kept apart from the value of getErrorCode.
     */
    int getStatusCode();

    /**
     * Get the error message
     *
     * @return error message
     */
    String getErrorMessage();

    /**
     * Get the error detail
     *
     * @return error detail
     */
    String getErrorDetail();

    /**
     * Get the error code
     *
     * @return error code
     */
    int getErrorCode();
}
