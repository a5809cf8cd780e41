// Stand-in for Huawei HMS's AnyClient: the client type the app's copy of TaskApiCall runs against.
package com.huawei.hms.common.internal;

public interface AnyClient {
}
