package com.huawei.hmf.tasks;

public interface CancellationToken {
}
