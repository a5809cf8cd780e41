package com.huawei.hmf.tasks;

public class TaskCompletionSource<T> {
}
