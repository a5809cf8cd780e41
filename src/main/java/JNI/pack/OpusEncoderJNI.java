/*
 * Native Opus encoder addressed by the long pointer that create returns. encode writes into a
 * caller's output buffer, encodeToNetwork takes input with an explicit size, and the two static
 * helpers simply forward to destroy and encodeToNetwork.
 */
package JNI.pack;

public class OpusEncoderJNI {
    public static native long create(int sampleRate, int channelCount, int bitrate);
    public static native void destroy(long encoderPtr);
    public static native int encode(long encoderPtr, byte[] input, byte[] output);
    public static native int encodeToNetwork(long encoderPtr, byte[] input, int inputSize);

    public static void releaseEncoder(long encoderPtr) {
        destroy(encoderPtr);
    }


    /**
     * totalSize is passed instead of audioData.length, so a partly filled buffer can be sent.
     */
    public static int encodeAndSend(long encoderPtr, byte[] audioData, int totalSize) {
        return encodeToNetwork(encoderPtr, audioData, totalSize);
    }
}
