/*
 * Native pixel-format helpers from the PixelDeal-jni library. They convert between NV12, packed
 * semi-planar, RGB32 and I420 layouts, crop frames, rotate NV12 frames by 90, 180 or 270 degrees
 * (one rotation mirrored), and pack RGBA bytes into int ARGB or ABGR arrays. Each call reads one
 * array and writes into another that the caller supplies, with width and height passed explicitly
 * where the layout needs them.
 */
package JNI.pack;

public class PixelDeal {
	public native static  int nv12mttoi420(byte[] nv12, byte[] i420);
	public native static  int YUV420PackedSemiPlanar32mtoi420(byte[] nv21, byte[] i420);
	public native static  int rgb32toi420(int width, int height, byte[] rgb, byte[] i420, int ttype);
	public native static  int rgb32tonv12(int width, int height, byte[] rgb, byte[] nv12, int ttype);
	public native static  int yuv420Crop(byte[] i_nv21, int i_width, int i_height, byte[] o_nv21, int i_dstper, int i_srcper);
	/**
	 * The crop origin and output size are passed as separate values, so the crop rectangle is not
	 * tied to the input dimensions.
	 */
	public native static  int nv12Crop(byte[] i_nv21, int i_width, int i_height, int dstLeft, int dstTop, byte[] o_nv21, int dstWidth, int dstHeight);

	public native static int nv12Rotate90(byte[] input, int width, int height, byte[] output);
	public native static int nv12Rotate180(byte[] input, int width, int height, byte[] output);
	public native static int nv12Rotate270(byte[] input, int width, int height, byte[] output);
	public native static int nv12Rotate270Mirror(byte[] input, int width, int height, byte[] output);

	public native static void rgbToARGB(byte[] srcRgba, int[] dstArgb);
	public native static void rgbToABGR(byte[] srcRgba, int[] dstAbgr);

	static {
        System.loadLibrary("PixelDeal-jni");
    }
}
