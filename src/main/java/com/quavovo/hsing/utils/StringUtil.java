/*
 * String helpers for display: a weighted length where characters at or above 0xff count double,
 * localized error messages from numeric codes, compact "k" formatting of large counts, cutting
 * text to a weighted length, and a GBK byte count.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;
import android.util.Log;

import com.quavovo.hsing.HSingApplication;
import com.yinlang.app.R;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class StringUtil {

	/**
	 * Counts each UTF-16 unit, so "ab中" gives 1 + 1 + 2 = 4, 0xff itself counts as two, and a
	 * surrogate pair counts as four.
	 */
	public static int getCharLength(String chr) {
		if (TextUtils.isEmpty(chr)) {
			return 0;
		}
		int charLength = 0;
		for (int index = 0; index < chr.length(); index++) {
			if (chr.charAt(index) < 0xff) {
				charLength++;
			} else {
				charLength += 2;
			}
		}
		return charLength;
	}

	/**
	 * Most codes give the localized text plus the code, so 600 becomes that message followed by
	 * "(600)". Codes without a case get the unknown-error text with the code.
	 */
	public static String getErrorMessage(int errorCode) {
		HSingApplication.getInstance();
		String errorDes = "";
		switch (errorCode) {
			case 500:
				errorDes = HSingApplication.getResString(R.string.server_error_500);
				break;
			// these messages are returned without the code suffix
			case 401:
			case 404:
				return HSingApplication.getResString(R.string.password_error_401_and_404);
			case 402:
				return HSingApplication.getResString(R.string.account_blockade);
			case 600:
				errorDes = HSingApplication.getResString(R.string.server_error_600);
				break;
			case 601:
				errorDes = HSingApplication.getResString(R.string.server_error_601);
				break;
			case 602:
				errorDes = HSingApplication.getResString(R.string.server_error_602);
				break;
			case 603:
				errorDes = HSingApplication.getResString(R.string.server_error_603);
				break;
			case 604:
				errorDes = HSingApplication.getResString(R.string.server_error_604);
				break;
			case 605:
				errorDes = HSingApplication.getResString(R.string.server_error_605);
				break;
			case 606:
				errorDes = HSingApplication.getResString(R.string.server_error_606);
				break;
			case 105:
				errorDes = HSingApplication.getResString(R.string.domain_name_parse_error_105);
				break;
			default:
				errorDes = HSingApplication.getResString(R.string.unknown_error);
				break;
		}
		return errorDes + "(" + errorCode + ")";
	}

	private static DecimalFormat decimalFormat = new DecimalFormat();

	static {
		System.getProperty("line.separator");
		decimalFormat.setMaximumFractionDigits(1);
		decimalFormat.setGroupingSize(0);
		decimalFormat.setRoundingMode(RoundingMode.FLOOR);
	}

	/**
	 * Counts under 10000, negatives included, are shown as plain digits, for example 9999 as
	 * "9999"; from 10000 on they go to formatThousands.
	 */
	public static String formatCount(int count) {
		if (count >= 10000) {
			return formatThousands(count);
		} else {
			return String.valueOf(count);
		}

	}


	/**
	 * Needs at least two digits, which holds because formatCount only passes values of 10000 or
	 * more.
	 */
	public static String formatThousands(int count) {
		if (decimalFormat == null) {
			decimalFormat = new DecimalFormat();
			decimalFormat.setMaximumFractionDigits(1);
			decimalFormat.setGroupingSize(0);
			decimalFormat.setRoundingMode(RoundingMode.FLOOR);
		}

		BigDecimal bigDecimal = new BigDecimal(count);
		String str = bigDecimal.toString();
		char[] chars = str.toCharArray();
		// The tens digit decides the rounding, because the floor format drops everything below
		// hundreds. 12345 has tens digit 4 and gives 12.345, floored to "12.3k"; 12355 has tens
		// digit 5, so 0.1 is added to give 12.455, floored to "12.4k".
		int tensDigit = Integer.parseInt(chars[chars.length - 2] + "");
		String ret = "";
		if (tensDigit >= 5) {
			ret = decimalFormat.format(count * 0.001 + 0.1) + "k";
		} else {
			ret = decimalFormat.format(count * 0.001) + "k";
		}

		return ret;
	}

	// multi-byte characters count as two
	public static String truncateByBytes(String str, int len) {
		// Stops at the first character that would pass len, even if later ones are shorter. For
		// "ab中c" with len 3, a counts 1 and b counts 2, then 中 would make 4, so the result is
		// "ab".
		StringBuffer sb = new StringBuffer();
		String ch;
		int strLength = str.length();
		int weightedCount = 0;
		for (int i = 0; i < strLength; i++) {
			ch = str.substring(i, i + 1);
			try {
				int byteLength = ch.getBytes("utf-8").length;

				if (byteLength == 1) {
					weightedCount++;
				} else if (byteLength > 1) {
					weightedCount += 2;
				}

				if (weightedCount <= len) {
					sb.append(ch);
					// Logs each appended character at error level.
					Log.e("string", "tem is " + ch + "\tlength is " + weightedCount + "\tsb is " + sb.toString());
				} else {
					break;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				break;
			}
		}

		return sb.toString();
	}

	/**
	 * Encodes to GBK and returns the byte count, so "a中" gives 1 + 2 = 3. If a charset is not
	 * supported it falls back to the character count.
	 */
	public static int getGbkByteLength(String str) {
		if (TextUtils.isEmpty(str)) {
			return 0;
		}
		try {
			byte[] bytesUTF8 = str.getBytes("utf-8");
			String s = new String(bytesUTF8, "utf-8");
			byte[] bytesGBK = s.getBytes("gbk");
			s = new String(bytesGBK, "gbk");
			return bytesGBK.length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str.length();
	}
}
