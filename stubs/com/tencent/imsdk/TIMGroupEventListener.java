// Stand-in for the Tencent IM SDK's TIMGroupEventListener: group tips (the local store has no groups).
package com.tencent.imsdk;

public interface TIMGroupEventListener {
    void onGroupTipsEvent(TIMGroupTipsElem elem);
}
