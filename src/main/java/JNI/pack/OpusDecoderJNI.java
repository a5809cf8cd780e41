/*
 * Native Opus decoder: create returns a long pointer, which decode and destroy then take as their
 * first argument.
 */
package JNI.pack;

public class OpusDecoderJNI {
    public static native long create(int sampleRate, int channelCount);
    public static native int decode(long decoderPtr, byte[] inData, int inLen, byte[] outData);
    public static native void destroy(long decoderPtr);
}
