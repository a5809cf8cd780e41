package com.sq.utils.buffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * A growing byte packer: values are written one after another (big-endian, as ByteBuffer writes
 * them). DrawCore packs draw points with it and reads a received packet back through getBuffer().
 */
public class Pack {
    private ByteBuffer buffer = ByteBuffer.allocate(64);

    private void ensure(int more) {
        if (buffer.remaining() < more) {
            ByteBuffer bigger = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + more));
            ((Buffer) buffer).flip();
            bigger.put(buffer);
            buffer = bigger;
        }
    }

    public void putByte(byte b) {
        ensure(1);
        buffer.put(b);
    }

    public void putShort(short s) {
        ensure(2);
        buffer.putShort(s);
    }

    public void putInt(int i) {
        ensure(4);
        buffer.putInt(i);
    }

    public void putFloat(float f) {
        ensure(4);
        buffer.putFloat(f);
    }

    public void putBytes(byte[] bytes) {
        ensure(bytes.length);
        buffer.put(bytes);
    }

    // The buffer as written so far (position at its end); callers flip it to read it back.
    public ByteBuffer getBuffer() {
        return buffer;
    }

    public byte[] toBytes() {
        byte[] out = new byte[buffer.position()];
        System.arraycopy(buffer.array(), 0, out, 0, out.length);
        return out;
    }
}
