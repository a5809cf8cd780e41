/*
 * Wraps one native H.264 decoder instance that the constructor creates for a given hardware type.
 * Data is fed through feedH264Data, frames are decoded into a caller's direct ByteBuffer, and
 * getWidth, getHeight and getOutputByteSize describe the output.
 */
package JNI.pack;

import java.nio.ByteBuffer;

public class H264Decoder {
    static {
        System.loadLibrary("videodecoder");
    }

    private native void nativeInit(int hwType);
    private native void nativeDestroy();

    public H264Decoder(int hwType) {
        nativeInit(hwType);
    }

    public native int feedH264Data(ByteBuffer data, int length, long ptsUs);
    public native boolean isFrameReady();
    public native long decodeFrameToDirectBuffer(ByteBuffer outputRgbaDirectBuffer);
    public native int getOutputByteSize();
    public native int getWidth();
    public native int getHeight();

    @Override
    protected void finalize() throws Throwable {
        // Native state is destroyed only when the garbage collector finalizes this object.
        nativeDestroy();
        super.finalize();
    }
}
