package JNI.pack;

import androidx.collection.ArrayMap;

import com.orhanobut.logger.Logger;
import com.sq.match.MatchCore;
import com.sq.match.entity.Music;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.DeviceUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.gson.JsonParser;

import java.util.Map;

/**
 * @ClassName HeartMatchJNI
 * @Destription 心动匹配jni
 **/
public class HeartMatchJNI {
    /**
     * joinMatchService sends this as the match type, so set it before joining.
     */
    public static int matchType;
    /**
     * Starts empty and is sent unchanged by joinMatchService.
     */
    public static String dynamicKey = "";
    /**
     * The heart service's address, from the match game info the home page loads.
     */
    public static String serviceHost;
    public static int servicePort;

    static {
        // Runs once on class load, so MatchCore is initialized before any native method here is
        // called.
        MatchCore.getInstance();
    }

    //加入匹配
    public static void joinMatchService() {
        // Any failure, including a null user info reaching getSex, is printed and swallowed; the
        // caller gets no sign that joining failed.
        try {
            NewUserInfo userInfo = NewUserInfoUtil.getInstance().getUserInfo();

            Map<String, Object> mpExtra = new ArrayMap<>();

            //性别
            mpExtra.put("sex", userInfo.getSex());

            joinService(serviceHost, servicePort, userInfo.avatar,
                    DeviceUtil.getDeviceId(HSingApplication.getInstance()), dynamicKey, matchType, JsonParser.toJson(mpExtra));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //取消匹配
    public static native void cancelMatch();

    //点歌
    public static void chooseMusic(Music music) {
        // No request id is sent with the selection.
        selectMusic(JsonParser.toJson(music), null);
    }

    /**
     * 点歌
     * @param musicJson
     * @param reqId
     */
    private static native void selectMusic(String musicJson, String reqId);

    public static native void selectMatchTarget(int userId);

    //停止唱歌
    public static native void stopSing();

    //获取用户信息
    public static KRoomUserInfo fetchUserInfo(int uid) {
        String mUserJson = getUserInfo(uid);
        Logger.d("HeartMatchJNI getKUserInfo uid=%d,res=%s", uid, mUserJson);
        // Unlike KRoomJNI.getRoomUserInfo, no empty-string or zero-uid check is made before or after
        // parsing.
        KRoomUserInfo userInfo = JsonParser.fromJson(mUserJson, KRoomUserInfo.class);
        return userInfo;
    }

    //离开匹配
    public static native boolean leaveService();
    //获取动态key
    public static native void getDynamicKey(int type);
    public static native boolean sendText(int uid, String text, String extra);
    //点赞
    public static native void heartLike(int toid);

    /**
     * 加入匹配房
     * @param addr
     * @param port
     * @param icon
     * @param dviceID
     * @param dynamicKey
     * @param matchType
     * @param extra
     * @return
     */
    private static native boolean joinService(String addr, int port, String icon, String dviceID, String dynamicKey, int matchType, String extra);
    private static native String getRoomInfo();
    private static native String getUserInfo(int uid);
}
