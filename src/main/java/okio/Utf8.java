/*
 * Final class with only a private constructor, so it cannot be instantiated.
 */
package okio;

public final class Utf8
{
  private Utf8() {}
}
