// Stands in for the buffer natives of com.quavovo.hsing.agora.AgoraImpl (the apm-encryption
// library): pushed accompaniment and voice PCM is taken unchanged and counted as played at once,
// so the play-time report follows what was pushed; releaseBuffer starts over.
package standin.nativelib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.quavovo.hsing.agora.AgoraImpl", isInAndroidSdk = false)
public class ShadowAgoraImpl {

    private static int played;
    private static boolean accompaniment;

    @Implementation
    protected static synchronized boolean pushData(byte[] accmData, int accmLen, byte[] voiceData, int voiceLen) {
        if (accmData != null && accmLen > 0) {
            played += accmLen;
            accompaniment = true;
        }
        return true;
    }

    @Implementation
    protected static synchronized boolean isNoAccomData() {
        return !accompaniment;
    }

    @Implementation
    protected static synchronized int getPlayBytesCount() {
        return played;
    }

    @Implementation
    protected static synchronized void releaseBuffer() {
        played = 0;
        accompaniment = false;
    }

    @Implementation
    protected static synchronized void newSongPrepare() {
        releaseBuffer();
    }
}
