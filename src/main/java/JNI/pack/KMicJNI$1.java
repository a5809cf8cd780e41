package JNI.pack;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.KMicItem;

import java.util.List;

/**
 * Type token for List<KMicItem>, so Gson keeps the element type at runtime.
 */
final class KMicJNI$1 extends TypeToken<List<KMicItem>> {
}
