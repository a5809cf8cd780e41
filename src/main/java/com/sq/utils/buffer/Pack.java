package com.sq.utils.buffer;

import java.nio.ByteBuffer;

/**
 * A growing byte buffer for the draw game's stroke packets: values are put one after another in
 * the buffer's byte order, toBytes gives what was put, getBuffer the buffer itself (positioned
 * after the last value, so a reader flips it first).
 */
public class Pack {
    private ByteBuffer buffer = ByteBuffer.allocate(64);

    private void ensure(int more) {
        if (buffer.remaining() < more) {
            ByteBuffer bigger = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + more));
            buffer.flip();
            bigger.put(buffer);
            buffer = bigger;
        }
    }

    public void putByte(byte value) {
        ensure(1);
        buffer.put(value);
    }

    public void putShort(short value) {
        ensure(2);
        buffer.putShort(value);
    }

    public void putInt(int value) {
        ensure(4);
        buffer.putInt(value);
    }

    public void putFloat(float value) {
        ensure(4);
        buffer.putFloat(value);
    }

    public void putBytes(byte[] bytes) {
        ensure(bytes.length);
        buffer.put(bytes);
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public byte[] toBytes() {
        byte[] bytes = new byte[buffer.position()];
        System.arraycopy(buffer.array(), 0, bytes, 0, bytes.length);
        return bytes;
    }
}
