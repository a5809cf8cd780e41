/*
 * Declares private native RTMP calls: connect takes a URL and a publish flag, media goes out
 * through writeRtmpData, writeASC and writePPSAndSPS, and isConnect and disconnect manage the
 * link.
 */
package JNI.pack;

import java.util.concurrent.locks.ReentrantLock;

public class LibRtmpInterface {
	private native static int connect(String url, boolean enablePublish);

	private native static int writeRtmpData(int i_type, boolean i_keyframe, byte[] i_buf, int i_length);

	private native static int writeASC(byte[] i_buf, int i_length);

	private native static int writePPSAndSPS(byte []sps, byte []pps);

	private native static boolean isConnect();
	
	private native static String disconnect();

    static {
		new ReentrantLock();
    }
}
