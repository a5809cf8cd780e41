// Stands in for the native request-signing key of com.quavovo.hsing.utils.SignKeyUtil: the key is
// empty, and the HTTP stand-in checks no signature.
package standin.nativelib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.quavovo.hsing.utils.SignKeyUtil", isInAndroidSdk = false)
public class ShadowSignKeyUtil {

    @Implementation
    protected static String getSignKey() {
        return "";
    }
}
