/*
 * Computes MD5 digests as 32 lowercase hex characters. The input is either the bytes of a file,
 * read in 2048-byte chunks, or the bytes of a string in a chosen or default charset.
 */
package com.quavovo.hsing.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
	public static String hashFile(String path) throws IOException, NoSuchAlgorithmException {
		File file = new File(path);
		if (file.exists()) {
			MessageDigest digest = newMd5Digest();
			InputStream in = new FileInputStream(file);
			// The finally closes the stream even when a read throws.
			try {
				byte[] buf = new byte[2048];
				int len = -1;
				while ((len = in.read(buf)) != -1) {
					digest.update(buf, 0, len);
				}
			} finally {
				in.close();
			}
			return toHex(digest.digest());
		} else {
			// A missing path gives the empty string instead of an exception; a path that names an
			// existing directory still throws from FileInputStream.
			return "";
		}
	}

	public static String hash(String text) throws UnsupportedEncodingException, NoSuchAlgorithmException  {
		return hash(text, null);
	}

	public static String hash(String text, String charset) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		byte[] buffer;
		if (charset != null && !"".equals(charset)) {
			buffer = text.getBytes(charset);
		} else {
			// A null or empty charset falls back to the platform default encoding.
			buffer = text.getBytes();
		}

		MessageDigest digest = newMd5Digest();
		digest.update(buffer);

		return toHex(digest.digest());
	}

	private static String toHex(byte[] bytes) {
		char digits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		char chars[] = new char[32]; // 32 for MD5, 40 for SHA1
		int p = 0;
		// Fixed at the 16 bytes of an MD5 digest.
		for (int i = 0; i < 16; i++) { // 16 for MD5, 20 for SHA1
			byte b = bytes[i];
			// The byte widens with its sign, so the mask keeps a single nibble: the byte 0xA7
			// gives the digits 'a' and then '7'.
			chars[p++] = digits[b >>> 4 & 0xf];
			chars[p++] = digits[b & 0xf];
		}
		return new String(chars);
	}

	private static MessageDigest newMd5Digest() throws NoSuchAlgorithmException {
		return MessageDigest.getInstance("MD5");
	}
}
