package JNI.pack;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.KRoomUserInfo;

import java.util.List;

/**
 * Keeps List<KRoomUserInfo> at runtime so Gson can parse arrays of users.
 */
final class KRoomJNI$6 extends TypeToken<List<KRoomUserInfo>> {
}
