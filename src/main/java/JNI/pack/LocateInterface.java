/*
 * Native calls that set the user's location and sex filter and run paged position queries;
 * setPosQueryOpt sets every query option in one call, and the constructor only writes a log line.
 */
package JNI.pack;

import com.quavovo.hsing.utils.LogUtil;

public class LocateInterface {

	public static  native void SetLocateInfo(double latitude, double longitude, int type);

	public static  native void PosLocateSetSex(int sex);
	public static  native void executePosQuery(int page);
	
	public static  native void setPosQueryOpt(double latitude, double longitude, int sex,int page, int filter,int latest);

	public LocateInterface() {
		LogUtil.log("location=======", "LocateInterface 構造方法");
	}
}
