// Stand-in for MobSDK's OperationCallback: the answer to an operation such as submitting the
// privacy-policy consent.
package com.mob;

public abstract class OperationCallback<T> {
    public void onComplete(T result) {
    }

    public void onFailure(Throwable t) {
    }
}
