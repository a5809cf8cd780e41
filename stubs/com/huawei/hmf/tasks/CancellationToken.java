// Stand-in for Huawei's hmf tasks CancellationToken: isCancellationRequested() tells whether
// cancellation was asked for.
package com.huawei.hmf.tasks;

public abstract class CancellationToken {
    public abstract boolean isCancellationRequested();
}
