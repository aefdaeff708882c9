package com.smart.yijiasmarthouse.scene;

/**
 * The days of a timer's week, in the order of TimerDTO's Day1..Day7 (bit 0 to bit 6 of the week
 * byte): Monday first, Sunday last.
 */
public enum WeekDay {
	MONDAY("周一"),
	TUESDAY("周二"),
	WEDNESDAY("周三"),
	THURSDAY("周四"),
	FRIDAY("周五"),
	SATURDAY("周六"),
	SUNDAY("周日");

	private final String text;

	WeekDay(String text) {
		this.text = text;
	}

	/**
	 * The day's short display name, e.g. "周一".
	 */
	public String intern() {
		return text;
	}
}
