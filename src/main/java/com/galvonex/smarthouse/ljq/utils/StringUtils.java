/*
 * Static text helpers: an e-mail shape check, dot strings, a timestamp for file names, and a
 * reversible escape that keeps '|' and '\' out of names sent in the gateway's commands.
 * utf8Encoding and fromEncodedUnicode are a pair: fromEncodedUnicode reads back what utf8Encoding
 * writes.
 */
package com.galvonex.smarthouse.ljq.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/** Text helpers, among them the escaping of names in the gateway's '|'-separated commands. */
public class StringUtils {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/** "." repeated count times, for the waiting texts. */
	public static String getPoints(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append('.');
		}
		return sb.toString();
	}

	/** The current time as yyyyMMddHHmmss, for file names. */
	public static String getTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	/**
	 * A name as the gateway keeps it: every character outside printable ASCII, and the
	 * separators '|' and '\', written as backslash-u and four hex digits.
	 */
	public static String utf8Encoding(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c < 0x20 || c > 0x7e || c == '|' || c == '\\') {
				// Each UTF-16 unit is escaped on its own, so '|' becomes a backslash, 'u' and
				// 007c, and a character outside the basic plane becomes two escapes.
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Reads back what {@link #utf8Encoding} wrote; other text stays as it is. */
	public static String fromEncodedUnicode(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			// Decodes only a backslash followed by 'u' and four hex digits; any other backslash is
			// copied as it stands.
			if (c == '\\' && text.charAt(i + 1) == 'u' && isHex(text, i + 2)) {
				// Each escape gives back one UTF-16 unit, so the two escapes of a surrogate pair
				// join again into one character.
				sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
				i += 6;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	private static boolean isHex(String s, int from) {
		if (from + 4 > s.length()) {
			return false;
		}
		for (int i = from; i < from + 4; i++) {
			if (Character.digit(s.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
