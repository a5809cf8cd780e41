// Stand-in for Huawei's hmf tasks CancellationToken: a() is the app's name for whether
// cancellation was asked for.
package com.huawei.hmf.tasks;

public abstract class CancellationToken {
    public abstract boolean a();
}
