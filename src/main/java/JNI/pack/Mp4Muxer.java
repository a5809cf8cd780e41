/*
 * Native MP4 writer: createMp4File opens the output, H.264 and AAC tracks are added from their
 * header bytes, timestamped samples are written to each track, and closeMp4File finishes the file.
 */
package JNI.pack;

public class Mp4Muxer {
    //视频
    public native static int createMp4File(String filepath);
    public native static int mp4AddH264Track(byte[]sps, int lsps, int w, int h, float fps);
    public native static int mp4WriteH264Data(byte[] data, int nLen, long nPts);
    public native static int closeMp4File();

    //音频
    public native static int mp4AddAACTrack(byte[]heaac, int len);
    public native static int mp4WriteAACData(byte[] data, int nLen, long nPts);

    static {
        System.loadLibrary("mp4v2");
    }
}
