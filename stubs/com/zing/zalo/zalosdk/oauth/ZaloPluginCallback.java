// Stand-in for the Zalo SDK's ZaloPluginCallback: the answer to a share.
package com.zing.zalo.zalosdk.oauth;

public interface ZaloPluginCallback {
    void onResult(boolean isSuccess, int errorCode, String message, String data);
}
