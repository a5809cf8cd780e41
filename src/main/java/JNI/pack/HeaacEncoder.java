/*
 * Declares private native open, encode and close calls backed by the heaac library, which is
 * loaded when the class initializes.
 */
package JNI.pack;

public class HeaacEncoder {
	private native static int open(int sampleRate, int channel,int bitRate);
	private native static int encode(byte[] pcm, int pcmLen, byte[] aacframe);
	private native static int close();
	static {
        System.loadLibrary("heaac");
    }
}
