// Stands in for the heart-match client natives of JNI.pack.HeartMatchJNI (no library named): each
// call goes to MatchServer as the app's client, the account logged in through the gateway stand-in.
package standin.nativelib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "JNI.pack.HeartMatchJNI", isInAndroidSdk = false)
public class ShadowHeartMatchJNI {

    private static int self() {
        return Accounts.currentUid();
    }

    @Implementation
    protected static boolean joinService(String addr, int port, String icon, String deviceId, String dynamicKey,
                                         int matchType, String extra) {
        MatchServer.join(self(), icon, extra);
        return self() != 0;
    }

    @Implementation
    protected static boolean leaveService() {
        return MatchServer.leave(self());
    }

    @Implementation
    protected static void selectMusic(String musicJson, String reqId) {
        MatchServer.chooseMusic(self(), musicJson);
    }

    @Implementation
    protected static void selectMatchTarget(int userId) {
        MatchServer.selectTarget(self(), userId);
    }

    @Implementation
    protected static boolean sendText(int uid, String text, String extra) {
        return MatchServer.text(self(), uid, text, extra);
    }

    @Implementation
    protected static void heartLike(int toid) {
        MatchServer.like(self(), toid);
    }

    @Implementation
    protected static void stopSing() {
        MatchServer.stopSing(self());
    }

    @Implementation
    protected static void cancelMatch() {
        MatchServer.cancel(self());
    }

    @Implementation
    protected static void getDynamicKey(int type) {
        MatchServer.dynamicKey(self());
    }

    @Implementation
    protected static String getUserInfo(int uid) {
        return MatchServer.userInfo(uid);
    }
}
