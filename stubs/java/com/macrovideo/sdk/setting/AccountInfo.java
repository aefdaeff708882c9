/*
 * Stand-in for the MacroVideo IPC camera SDK (com.macrovideo.sdk), which no registry serves.
 * The cameras are not rebuilt: SimulatedCamera holds simulated cameras in memory and the SDK
 * classes answer from them. Plain Java, no native library.
 */
package com.macrovideo.sdk.setting;

/** Answer of an account change. */
public class AccountInfo {

	private final int nResult;
	private final int nUserID;
	private final String strUserName;

	public AccountInfo(int nResult, int nUserID, String strUserName) {
		this.nResult = nResult;
		this.nUserID = nUserID;
		this.strUserName = strUserName;
	}

	public int getnResult() {
		return nResult;
	}

	public int getnUserID() {
		return nUserID;
	}

	public String getStrUserName() {
		return strUserName;
	}
}
