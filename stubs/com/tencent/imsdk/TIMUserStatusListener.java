// Stand-in for the Tencent IM SDK's TIMUserStatusListener: kicked off line or signature expired.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
