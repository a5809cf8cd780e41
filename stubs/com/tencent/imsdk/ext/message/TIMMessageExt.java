// Stand-in for the Tencent IM SDK's TIMMessageExt: a message's local custom int, and its removal
// from the local store.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMLocalStore;
import com.tencent.imsdk.TIMMessage;

public class TIMMessageExt {
    private final TIMMessage msg;

    public TIMMessageExt(TIMMessage msg) {
        this.msg = msg;
    }

    public int getCustomInt() {
        return TIMLocalStore.getCustomInt(msg);
    }

    public void setCustomInt(int value) {
        TIMLocalStore.setCustomInt(msg, value);
    }

    public boolean remove() {
        return TIMLocalStore.remove(msg);
    }
}
