/*
 * Stand-in for the MacroVideo IPC camera SDK (com.macrovideo.sdk), which no registry serves.
 * The cameras are not rebuilt: SimulatedCamera holds simulated cameras in memory and the SDK
 * classes answer from them. Plain Java, no native library.
 */
package com.macrovideo.sdk.setting;

/** A camera's clock: its time as "yyyy-MM-dd HH:mm:ss", time type and time zone index. */
public class DateTimeInfo {

	private final int nResult;
	private final String strTime;
	private final int nTimeType;
	private final int nTimeZoneIndex;

	public DateTimeInfo(int nResult, String strTime, int nTimeType, int nTimeZoneIndex) {
		this.nResult = nResult;
		this.strTime = strTime;
		this.nTimeType = nTimeType;
		this.nTimeZoneIndex = nTimeZoneIndex;
	}

	public int getnResult() {
		return nResult;
	}

	public String getStrTime() {
		return strTime;
	}

	public int getnTimeType() {
		return nTimeType;
	}

	public int getnTimeZoneIndex() {
		return nTimeZoneIndex;
	}
}
