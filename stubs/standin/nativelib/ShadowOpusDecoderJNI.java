// Stands in for the Opus decoder natives of JNI.pack.OpusDecoderJNI (no library named): "decoding"
// passes the frame through unchanged, as the encoder stand-in sent PCM.
package standin.nativelib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "JNI.pack.OpusDecoderJNI", isInAndroidSdk = false)
public class ShadowOpusDecoderJNI {

    @Implementation
    protected static long create(int sampleRate, int channelCount) {
        return ShadowAudioJNI.handles.getAndIncrement();
    }

    @Implementation
    protected static int decode(long decoderPtr, byte[] inData, int inLen, byte[] outData) {
        return ShadowAudioJNI.copy(inData, inLen, outData);
    }

    @Implementation
    protected static void destroy(long decoderPtr) {
    }
}
