// Stands in for the audio natives of JNI.pack.AudioJNI (the apm-encryption library): the sound
// changer, reverb and resampler pass 16-bit PCM through unchanged, the LAME encoder and decoder
// copy their input, mixing adds the two sources with their gains, and mono becomes stereo by
// doubling each sample. Beat files (native content handling) keep Robolectric's default: nothing
// is read or saved.
package standin.nativelib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicLong;

@Implements(className = "JNI.pack.AudioJNI", isInAndroidSdk = false)
public class ShadowAudioJNI {

    static final AtomicLong handles = new AtomicLong(1);

    @Implementation
    protected static long createSoundChanger(int sampleRate, int channel) {
        return handles.getAndIncrement();
    }

    @Implementation
    protected static int processSoundChanger(byte[] src, int readByte, byte[] dst, long handle) {
        return copy(src, readByte, dst);
    }

    @Implementation
    protected static long initReverb(int sampleRate, int channels, int reverbType) {
        return handles.getAndIncrement();
    }

    /** The data is processed in place; unchanged here. */
    @Implementation
    protected static int reverb(long handle, byte[] src, int dataSize) {
        return dataSize;
    }

    @Implementation
    protected static boolean initLameDecoder() {
        return true;
    }

    @Implementation
    protected static boolean initLameEncoder(int sampleRate, int bitRate, int channel) {
        return true;
    }

    /** "Encodes" the PCM in the first buffer into the second: a copy. */
    @Implementation
    protected static int lameEncoding(byte[] pcm, byte[] mp3Out) {
        return copy(pcm, pcm != null ? pcm.length : 0, mp3Out);
    }

    @Implementation
    protected static int lameDecoding(byte[] in, byte[] wavOut, int encodedSize) {
        return copy(in, encodedSize, wavOut);
    }

    @Implementation
    protected static int resampleProcess(byte[] src, int sourceSize, byte[] target) {
        return copy(src, sourceSize, target);
    }

    @Implementation
    protected static int mixAudio(byte[] a, float gainA, byte[] b, float gainB, byte[] target, float gain, int size) {
        for (int i = 0; i + 1 < size && i + 1 < target.length; i += 2) {
            float v = (sample(a, i) * gainA + sample(b, i) * gainB) * gain;
            int s = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(v)));
            target[i] = (byte) s;
            target[i + 1] = (byte) (s >> 8);
        }
        return size;
    }

    @Implementation
    protected static int toStereo(byte[] src, byte[] target) {
        int n = 0;
        for (int i = 0; i + 1 < src.length && n + 3 < target.length; i += 2) {
            target[n++] = src[i];
            target[n++] = src[i + 1];
            target[n++] = src[i];
            target[n++] = src[i + 1];
        }
        return n;
    }

    @Implementation
    protected static int getSampleRate() {
        return 44100;
    }

    private static int sample(byte[] pcm, int i) {
        return pcm != null && i + 1 < pcm.length ? (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)) : 0;
    }

    static int copy(byte[] src, int len, byte[] dst) {
        if (src == null || dst == null) {
            return 0;
        }
        int n = Math.max(0, Math.min(len, Math.min(src.length, dst.length)));
        System.arraycopy(src, 0, dst, 0, n);
        return n;
    }
}
