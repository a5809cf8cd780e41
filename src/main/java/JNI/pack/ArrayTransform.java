/*
 * Declares native converters from byte arrays to int or short arrays and from int arrays back to
 * bytes, backed by the ArrayTransform-jni library.
 */
package JNI.pack;

public class ArrayTransform {
	public native static int byteToInt(byte[] srcArray,int[] dstArray);
	public native static int byteToShort(byte[] srcArray,short[] dstArray);
	public native static int intToByte(int[] srcArray,byte[] dstArray);

	static {
        System.loadLibrary("ArrayTransform-jni");
    }
}
