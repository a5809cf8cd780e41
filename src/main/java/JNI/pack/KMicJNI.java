/*
 * Static native calls for a mic queue and mic seats. They cover starting and stopping items,
 * joining and leaving the queue, reordering, retiming and removing entries, mic mode, type and
 * status, voice data, and list syncing. There is no Java logic around them, so each result comes
 * straight from the native layer.
 */
package JNI.pack;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.KMicItem;

import java.util.List;

public class KMicJNI {
	static {
		new Gson();
	}

	public static native boolean start(int itemId);

	public static native boolean stop(int itemId);

	public static native boolean joinQueue(int mypId, int itemId, String itemName, String cover, int coin);

	public static native boolean leaveQueue();
	
	public static native int getCurItemId();
	public static native boolean removeItem(int uid, int itemId);
	public static native boolean changeOrder(int i_fromUid, int i_toUid);
	public static native boolean changeTime(int i_uid, int i_start);
	public static native boolean clear();

	public static native boolean setMicMode(int micMode);

	public static native void watch(int uid);

	public static native int getMicMode();
	
	// 获取始创uid
	public static native int getCreator(int i_uid);

	/**
	 * KRoomJNI also declares setJitterGap with the same parameters, but that version returns
	 * nothing, while this one returns an int.
	 */
	public static native int setJitterGap(float voicegap, int islive);

	// 获取语音数据
	public static native int getVoiceData(byte[] i_data, int[] i_index);

	public static native int getHostVoiceData(byte[] i_data, int[] i_index, int i_uid);

	// 获取麦序类型
	public static native int getMicType(int pos);

	// 获取麦位状态
	public static native int getMicStatus(int i_index);

	public static native int preSendGift();

	private native static String getItem(int index);

	private native static String getItemList();

    public static native boolean syncList();

	/**
	 * Keeps the generic type List<KMicItem> at runtime so that Gson can parse a JSON array of
	 * items despite type erasure.
	 */
	static final class KMicItemListType extends TypeToken<List<KMicItem>> {
	}
}
