// Stand-in for the Tencent IM SDK's TIMMessageStatus: where a message stands in the local store.
package com.tencent.imsdk;

public enum TIMMessageStatus {
    Sending, SendSucc, SendFail, HasDeleted
}
