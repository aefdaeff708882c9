/*
 * Returns the default zone's standard offset from UTC in hours, rounded to one decimal place.
 */
package com.cyviren.cloud.sdk.util;

import java.text.DecimalFormat;
import java.util.Calendar;

public class TimeZoneUtils {
	/**
	 * 获取当前时区
	 *
	 * @return 当前时区
	 */
	public static float getTimeZoneOffset() {
		Calendar calendar = Calendar.getInstance();
		int rawOffset = calendar.get(Calendar.ZONE_OFFSET);
		// ZONE_OFFSET excludes daylight saving; +5:30 is 19800000 ms, which is 5500 after the int
		// divisions and 5.5 after dividing by 1000f, formatted as "5.5"; a zero offset formats as
		// ".0".
		float offset = rawOffset / 60 / 60 / 1000f;
		DecimalFormat decimalFormat = new DecimalFormat("#.0");
		String str = decimalFormat.format(offset);
		return FloatParser.parseFloatSafe(str);
	}
}
