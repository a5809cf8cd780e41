/*
 * Mutable holder pairing a uid with its vad and volume values.
 */
package com.dorlerex.sdk.channel;

public class VolumeInfo {
    public long uid;
    public int vad;
    public int volume;

    /**
     * The no-argument form leaves uid at 0 and both vad and volume at -1.
     */
    public VolumeInfo() {
        uid = 0L;
        vad = -1;
        volume = -1;
    }

    public VolumeInfo(long uid, int vad, int volume) {
        this.uid = uid;
        this.vad = vad;
        this.volume = volume;
    }
}
