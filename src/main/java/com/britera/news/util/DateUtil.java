package com.britera.news.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text helpers for the time pickers and their range checks.
 */
public class DateUtil {

	/** Pattern of the pickers' bounds and results, e.g. "2018-06-01 08:30". */
	public static final String PATTERN_MINUTE = "yyyy-MM-dd HH:mm";

	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", PATTERN_MINUTE, "yyyy-MM-dd" };

	/**
	 * Now as "yyyy-MM-dd HH:mm".
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat(PATTERN_MINUTE, Locale.CHINA).format(new Date());
	}

	/**
	 * True when endTime lies after startTime. Both may be "yyyy-MM-dd HH:mm:ss",
	 * "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; text that fits none of them gives false.
	 */
	public static boolean compareTime(String startTime, String endTime) {
		Date start = parse(startTime);
		Date end = parse(endTime);
		if (start == null || end == null) {
			return false;
		}
		return end.getTime() > start.getTime();
	}

	/**
	 * The text as a date, trying the longest pattern first, or null.
	 */
	public static Date parse(String text) {
		if (text == null) {
			return null;
		}
		String value = text.trim();
		for (String pattern : PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
			format.setLenient(false);
			try {
				return format.parse(value);
			} catch (ParseException e) {
				// next pattern
			}
		}
		return null;
	}
}
