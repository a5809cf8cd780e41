// Stands in for the Opus encoder natives of JNI.pack.OpusEncoderJNI (no library named): "encoding"
// passes the PCM through unchanged; encodeToNetwork sends it into the room, as KRoomJNI.sendVoice.
package standin.nativelib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "JNI.pack.OpusEncoderJNI", isInAndroidSdk = false)
public class ShadowOpusEncoderJNI {

    @Implementation
    protected static long create(int sampleRate, int channelCount, int bitrate) {
        return ShadowAudioJNI.handles.getAndIncrement();
    }

    @Implementation
    protected static void destroy(long encoderPtr) {
    }

    @Implementation
    protected static int encode(long encoderPtr, byte[] input, byte[] output) {
        return ShadowAudioJNI.copy(input, input != null ? input.length : 0, output);
    }

    @Implementation
    protected static int encodeToNetwork(long encoderPtr, byte[] input, int inputSize) {
        return RoomServer.sendVoice(Accounts.currentUid(), input, inputSize);
    }
}
