// Stands in for the licence natives of the voice SDK's com.dorlerex.sdk.channel.ChannelFactory (the
// DorleRex library): every licence is refused, so no channel is ever made and GetError tells why.
package standin.nativelib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.dorlerex.sdk.channel.ChannelFactory", isInAndroidSdk = false)
public class ShadowChannelFactory {

    private static String error = "";

    @Implementation
    protected static void SetAppLicense(String appLicense) {
        error = "app license refused";
    }

    @Implementation
    protected static void SetDevLicense(String appkey, String devLicense) {
        error = "dev license refused";
    }

    @Implementation
    protected static String GetError() {
        return error;
    }

    @Implementation
    protected static long nativeGetChannelInstance(Object context) {
        error = "no valid license";
        return 0;
    }
}
