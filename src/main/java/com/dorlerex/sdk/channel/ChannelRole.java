/*
 * Maps each role to the int code sent to native code: TALKER is 0, AUDIENCE is 1.
 */
package com.dorlerex.sdk.channel;

public enum ChannelRole {
    TALKER(0),
    AUDIENCE(1);

    private int mVal = -1;

    private ChannelRole(int value) {
        mVal = value;
    }

    public int value() {
        return mVal;
    }
}
