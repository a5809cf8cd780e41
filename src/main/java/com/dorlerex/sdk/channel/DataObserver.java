/*
 * Callback contract with a per-uid enable query and a sized-buffer delivery method.
 */
package com.dorlerex.sdk.channel;

import java.nio.ByteBuffer;

public interface DataObserver {
    boolean dataEnabled(long uid);

    boolean onData(ByteBuffer data, int size, long uid);
}
