// Stand-in for Huawei's hmf tasks TaskCompletionSource: where a task's result goes. The app's copy
// of the HMS base classes only hands it on.
package com.huawei.hmf.tasks;

public class TaskCompletionSource<TResult> {
}
