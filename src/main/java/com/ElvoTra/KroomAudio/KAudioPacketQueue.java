/*
 * Holds an empty packet type; the constructor creates a concurrent queue of packets.
 */
package com.ElvoTra.KroomAudio;

import java.util.concurrent.ConcurrentLinkedQueue;

public class KAudioPacketQueue {

    public KAudioPacketQueue() {
        new ConcurrentLinkedQueue<KAudioPacket>();
    }

    public static class KAudioPacket {
    }

}
