// Stands in for the proto-jni library's keep-alive natives of JNI.pack.ProtoInterface: the
// gateway stand-in holds no socket, so there is nothing to keep alive or release.
package standin.nativelib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "JNI.pack.ProtoInterface", isInAndroidSdk = false)
public class ShadowProtoInterface {

    /** The native call blocks while it serves the connection; here it only waits a little. */
    @Implementation
    protected void keeplive() throws InterruptedException {
        Thread.sleep(100);
    }

    @Implementation
    protected void releaseKeepLive() {
    }
}
