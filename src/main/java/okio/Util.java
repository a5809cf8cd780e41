/*
 * Stateless static helpers: a byte-range bounds check, an unchecked rethrow of any throwable, a
 * byte-array region comparison, and byte-order reversal of int, long and short values.
 */
package okio;

import java.nio.charset.Charset;

final class Util
{
  /**
   * UTF-8 is a charset every Java platform must support, so this lookup cannot fail.
   */
  public static final Charset a = Charset.forName("UTF-8");
  
  private Util() {}
  
  public static void a(long size, long offset, long byteCount)
  {
    // Or-ing offset and byteCount tests both for negativity at once, and subtracting avoids
    // overflow in offset + byteCount; size 10, offset 8, byteCount 3 throws.
    if (((offset | byteCount) < 0L) || (offset > size) || (size - offset < byteCount)) {
      throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s", new Object[] { Long.valueOf(size), Long.valueOf(offset), Long.valueOf(byteCount) }));
    }
  }
  
  // Rethrows any throwable without wrapping or declaring it.
  @SuppressWarnings("unchecked")
	public static void a(Throwable throwable) {
	    Util.<RuntimeException>b(throwable);
	    throw null;
	  }

@SuppressWarnings("unchecked")
private static <T extends Throwable> void b(Throwable t) throws T
	    {
	      throw (T)t;
	    }

  public static boolean a(byte[] left, int leftOffset, byte[] right, int rightOffset, int byteCount) { for (int i = 0; i < byteCount; i++) {
      if (left[(i + leftOffset)] != right[(i + rightOffset)]) {
        return false;
      }
    }
    return true;
  }

  public static int a(int value)
  {
    // E.g. 0x11223344 becomes 0x44332211; >>> keeps the top byte from sign-extending.
    return ((value & 0xFF) << 24 | (value & 0xFF00) << 8 | (value & 0xFF0000) >>> 8 | (value & 0xFF000000) >>> 24);
  }

  public static long a(long value)
  {
    return ((value & 0xFFL) << 56 | (value & 0xFF00L) << 40 | (value & 0xFF0000L) << 24 | (value & 0xFF000000L) << 8 | (value & 0xFF00000000L) >>> 8 | (value & 0xFF0000000000L) >>> 24 | (value & 0xFF000000000000L) >>> 40 | (value & 0xFF00000000000000L) >>> 56);
  }

  public static short a(short value)
  {
    int i = value & 0xFFFF;
    return (short)((i & 0xFF) << 8 | (i & 0xFF00) >>> 8);
  }
}
