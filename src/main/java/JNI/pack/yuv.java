/*
 * Static bindings to the native "yuv" library, converting frames between YUV layouts (I420, NV12,
 * NV21, YV12) and packed RGB orders, plus combining and swapping frames. Every method writes into
 * a caller-allocated destination array and returns the native int result.
 */
package JNI.pack;

public class yuv {
    static {
        // Loaded in the static initializer so the library is linked before any conversion is
        // called; a load failure surfaces as UnsatisfiedLinkError.
        System.loadLibrary("yuv");
    }

    /**
     * Destination arrays must fit the target layout: a 640x480 I420 frame is 640*480*3/2 = 460800
     * bytes, while RGB24 needs 640*480*3 = 921600.
     */
    public static native int i420torgb24(byte[] src_i420, byte[] dst_rgb24, int width, int height);

    public static native int i420toargb(byte[] src_i420, byte[] dst_argb, int dst_width, int dst_height);

    /**
     * int[] buffers hold one packed pixel per element, so a 640x480 frame needs 307200 ints.
     */
    public static native int i420toargbint(byte[] src_i420, int[] dst_argb, int dst_width, int dst_height);

    public static native int argbtoi420(byte[] src_argb, byte[] dst_i420, int width, int height, boolean border);

    public static native int i420torgba(byte[] src_i420, byte[] dst_rgba, int width, int height);

    public static native int nv12toargb(byte[] src_nv12, byte[] dst_argb, int width, int height);

    public static native int nv12toargbint(byte[] src_nv12, int[] dst_argb, int width, int height);

    public static native int argbtonv12(byte[] src_argb, byte[] dst_nv12, int width, int height);

    public static native int i420tonv12(byte[] src_i420, byte[] dst_nv12, int width, int height);

    public static native int i420tonv21(byte[] src_i420, byte[] dst_nv21, int width, int height);

    public static native int argbtonv21(byte[] src_argb, byte[] dst_nv21, int width, int height);

    public static native int intargbtonv12(int[] src_argb, byte[] dst_nv12, int width, int height);

    public static native int nv21toargb(byte[] src_nv21, byte[] dst_argb, int width, int height);

    public static native int yv12toargbint(byte[] src_yv12, int[] dst_argb, int width, int height);

    public static native int nv21toargbint(byte[] src_nv21, int[] dst_argb, int width, int height);

    public static native int intargbtoyv12(int[] src_argb, byte[] dst_yv12, int width, int height);

    public static native int intargbtoi420(int[] src_argb, byte[] dst_i420, int width, int height);

    public static native int i420tobgra(byte[] src_i420, byte[] dst_bgra, int width, int height);

    public static native int bgratoi420(byte[] src_bgra, byte[] dst_i420, int width, int height);

    /**
     * Takes two pairs of I420 buffers, each pair with its own width and height.
     */
    public static native int frontCombine(byte[] src_i420data0, byte[] src_i420data1, int srcwidth0, int srcheight0, byte[] src_i420data2, byte[] src_i420data3, int srcwidth1, int srcheight1);

    public static native int backCombine(byte[] src_i420data0, byte[] src_i420data1, int srcwidth0, int srcheight0, byte[] src_i420data2, byte[] src_i420data3, int srcwidth1, int srcheight1);

    public static native int intargbtonv21(int[] src_argb, byte[] dst_nv21, int width, int height);

    public static native int rgbatoi420(byte[] src_rgba, byte[] dst_i420, int width, int height);

    public static native int i420toabgr(byte[] src_i420, byte[] dst_abgr, int width, int height);

    public static native int abgrtoi420(byte[] src_abgr, byte[] dst_i420, int width, int height);

    public static native int swapnv21(byte[] in, byte[] dst, int width, int height);

    /**
     * reverse is passed through to the native code unchanged.
     */
    public static native int nv21toyuv420p(byte[] in, byte[] dst, int width, int height, boolean reverse);

}
