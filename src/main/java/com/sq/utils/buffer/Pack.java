package com.sq.utils.buffer;

<<<<<<< HEAD
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * A growing byte packer: values are written one after another (big-endian, as ByteBuffer writes
 * them). DrawCore packs draw points with it and reads a received packet back through getBuffer().
=======
import java.nio.ByteBuffer;

/**
 * A growing byte buffer for the draw game's stroke packets: values are put one after another in
 * the buffer's byte order, toBytes gives what was put, getBuffer the buffer itself (positioned
 * after the last value, so a reader flips it first).
>>>>>>> room
 */
public class Pack {
    private ByteBuffer buffer = ByteBuffer.allocate(64);

    private void ensure(int more) {
        if (buffer.remaining() < more) {
            ByteBuffer bigger = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + more));
<<<<<<< HEAD
            ((Buffer) buffer).flip();
=======
            buffer.flip();
>>>>>>> room
            bigger.put(buffer);
            buffer = bigger;
        }
    }

<<<<<<< HEAD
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
=======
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
>>>>>>> room
    }

    public void putBytes(byte[] bytes) {
        ensure(bytes.length);
        buffer.put(bytes);
    }

<<<<<<< HEAD
    // The buffer as written so far (position at its end); callers flip it to read it back.
=======
>>>>>>> room
    public ByteBuffer getBuffer() {
        return buffer;
    }

    public byte[] toBytes() {
<<<<<<< HEAD
        byte[] out = new byte[buffer.position()];
        System.arraycopy(buffer.array(), 0, out, 0, out.length);
        return out;
=======
        byte[] bytes = new byte[buffer.position()];
        System.arraycopy(buffer.array(), 0, bytes, 0, bytes.length);
        return bytes;
>>>>>>> room
    }
}
