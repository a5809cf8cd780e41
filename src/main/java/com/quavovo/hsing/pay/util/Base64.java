package com.quavovo.hsing.pay.util;

/**
 * Base64 decoding (standard alphabet; characters outside it, such as line breaks, are skipped),
 * as the billing key and the draw game's word packs need it.
 */
public class Base64 {
    /** @throws IllegalArgumentException when the padding is wrong */
    public static byte[] decode(String s) {
        return java.util.Base64.getMimeDecoder().decode(s);
    }
}
