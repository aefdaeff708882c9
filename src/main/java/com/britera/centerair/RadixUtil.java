/*
 * Formats ints as four-digit hex and expands hex text into bit strings, so the unit bitmaps can be
 * read one character per bit.
 */
package com.britera.centerair;

import java.util.Locale;

/**
 * Number base helpers for the central air-conditioner frames. Values travel as four hex digits
 * ("0104" for 260) and the unit bitmaps as hex words that are read bit by bit.
 */
public class RadixUtil {

	/**
	 * The value as upper-case hex, padded with zeros to at least four digits: 260 gives "0104",
	 * 300 gives "012C". Values wider than four digits keep all their digits.
	 */
	public static String getHexString(int value) {
		// A negative value gives its full two's-complement form, so -1 gives "FFFFFFFF".
		return String.format(Locale.US, "%04X", value);
	}

	/**
	 * Each hex digit becomes four binary digits, so "0005" gives "0000000000000101". Characters
	 * that are not hex digits are skipped; null or empty text gives "".
	 */
	public static String hexString2binaryString(String hexString) {
		if (hexString == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		String hex = hexString.trim();
		for (int i = 0; i < hex.length(); i++) {
			// Upper- and lower-case digits both count; any other character gives -1.
			int digit = Character.digit(hex.charAt(i), 16);
			if (digit < 0) {
				continue;
			}
			String bits = Integer.toBinaryString(digit);
			// Pads each digit to four bits: 5 gives "101", which becomes "0101". Without the
			// padding the bits of later digits would shift.
			for (int j = bits.length(); j < 4; j++) {
				sb.append('0');
			}
			sb.append(bits);
		}
		return sb.toString();
	}
}
