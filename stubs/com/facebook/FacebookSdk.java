// Stand-in for the Facebook SDK's FacebookSdk: tells whether an activity request code is one of
// the range the SDK uses for its own activities.
package com.facebook;

public class FacebookSdk {
    private static final int REQUEST_CODE_BASE = 0xface;
    private static final int REQUEST_CODE_COUNT = 100;

    public static boolean isFacebookRequestCode(int requestCode) {
        return requestCode >= REQUEST_CODE_BASE && requestCode < REQUEST_CODE_BASE + REQUEST_CODE_COUNT;
    }
}
