package com.huawei.hms.common.internal;

import android.os.Parcelable;

import com.huawei.hmf.tasks.CancellationToken;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.support.log.HMSLog;

/**
 * Public base class of TaskApiCall, used to execute an API call on a client.
 *
 * @param <ClientT> AnyClient.
 * @param <ResultT> ResultT: Result type of taskApiCall.
 */
public abstract class TaskApiCall<ClientT extends AnyClient, ResultT> {
    /**
     * Resource uri of the call.
     */
    private final String uri;

    /**
     * The api name.
     */
    private final String apiName;

    /** Parcelable data for passing other types of IPC data. */
    private Parcelable parcelable;

    /**
     * The transaction id of the call.
     */
    private String transactionId;

    /**
     * Token checked before execution; a canceled token skips the call.
     */
    private CancellationToken cancellationToken;

    /**
     * Constructor
     *
     * @param uri resource uri
     * @param apiName api description
     * @param transactionId transaction id
     */
    public TaskApiCall(String uri, String apiName, String transactionId) {
        this.uri = uri;
        this.apiName = apiName;
        // Starts null, so getParcelable returns null until a value is assigned.
        this.parcelable = null;
        this.transactionId = transactionId;
    }

    /**
     * Get the parcelable object
     *
     * @return the parcelable object
     */
    public Parcelable getParcelable() {
        return parcelable;
    }

    public String getApiName() {
        return apiName;
    }

    /**
     * Null when no token has been set.
     */
    public CancellationToken getCancellationToken() {
        return cancellationToken;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getUri() {
        return uri;
    }

    /**
     * Final so subclasses cannot skip the cancellation check; they supply doExecute instead.
     */
    public final void execute(ClientT clientt, ResponseErrorCode responseErrorCode, String str,
        TaskCompletionSource<ResultT> taskCompletionSource) {
        // A null token means the call always runs. When the token reports true, doExecute is
        // skipped and this method never completes taskCompletionSource, so anything waiting on its
        // task gets no result here.
        if (this.cancellationToken == null || !this.cancellationToken.isCancellationRequested()) {
            doExecute(clientt, responseErrorCode, str, taskCompletionSource);
        } else {
            // The uri and transaction id identify which skipped call was logged.
            HMSLog.i("TaskApiCall", "This Task has been canceled, uri:" + uri + ", transactionId:" + transactionId);
        }
    }

    /**
     * Returns the minimum version required to execute this task.
     *
     * @return the minimum version required
     */
    public int getMinVersion() {
        // Fixed default; subclasses override it to require a newer version.
        return 30000300;
    }

    /**
     * This method is invoked from execute(...) when the task has not been canceled.
     *
     * @param clientt - The client instance which invoked this method.
     * @param responseErrorCode - ErrorStatus Resolve.
     * @param str - Callback string (for result).
     * @param taskCompletionSource - the source that receives the result.
     */
    protected abstract void doExecute(ClientT clientt, ResponseErrorCode responseErrorCode, String str,
        TaskCompletionSource<ResultT> taskCompletionSource);
}
