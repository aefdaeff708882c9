/*
 * Parses the date strings of the camera record search, and gives the current time.
 */
package com.galvonex.smarthouse.ljq.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates of the camera record search ("yyyy-MM-dd HH:mm"). */
public class DateUtil {

	private static final String FORMAT = "yyyy-MM-dd HH:mm";

	/**
	 * @param str a date as "yyyy-MM-dd HH:mm" (fields may be unpadded, e.g. "2017-3-5 9:0")
	 * @return the date, or null when str is not such a date
	 */
	public static Date formatStr(String str) {
		if (str == null) {
			return null;
		}
		// A new formatter is made on each call, since SimpleDateFormat is not safe to share
		// between threads.
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT, Locale.getDefault());
		// Strict parsing rejects out-of-range fields, such as month 13, instead of rolling them
		// into the next year.
		sdf.setLenient(false);
		try {
			return sdf.parse(str.trim());
		} catch (ParseException e) {
			// The failure is logged and turned into null, so callers must check the result for
			// null.
			LogUtils.e("DateUtil", "bad date: " + str);
			return null;
		}
	}

	/** @return now */
	public static Date getCurrentDate() {
		return new Date();
	}
}
