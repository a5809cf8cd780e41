package JNI.pack;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Keeps the type List<Integer> at runtime so Gson can parse integer arrays.
 */
final class KRoomJNI$3 extends TypeToken<List<Integer>> {
}
