/*
 * Stand-in for the MacroVideo IPC camera SDK (com.macrovideo.sdk), which no registry serves.
 * The cameras are not rebuilt: SimulatedCamera holds simulated cameras in memory and the SDK
 * classes answer from them. Plain Java, no native library.
 */
package com.macrovideo.sdk.custom;

/**
 * What the app knows of one camera: its id, name, address, account and how it was saved.
 */
public class DeviceInfo {

	private int nDevID;
	private String strName = "";
	private String strIP = "";
	private int nPort;
	private String strUsername = "";
	private String strPassword = "";
	private String strMac = "";
	private int nSaveType;
	private String strMRServer = "";
	private int nMRPort;

	public DeviceInfo() {
	}

	public DeviceInfo(int nID, int nDevID, String strName, String strIP, int nPort, String strUsername,
			String strPassword, String strMac, String strDomain, int nSaveType) {
		this.nDevID = nDevID;
		this.strName = strName;
		this.strIP = strIP;
		this.nPort = nPort;
		this.strUsername = strUsername;
		this.strPassword = strPassword;
		this.strMac = strMac;
		this.nSaveType = nSaveType;
	}

	public int getnDevID() {
		return nDevID;
	}

	public void setnDevID(int nDevID) {
		this.nDevID = nDevID;
	}

	public String getStrName() {
		return strName;
	}

	public void setStrName(String strName) {
		this.strName = strName;
	}

	public String getStrIP() {
		return strIP;
	}

	public void setStrIP(String strIP) {
		this.strIP = strIP;
	}

	public int getnPort() {
		return nPort;
	}

	public String getStrUsername() {
		return strUsername;
	}

	public void setStrUsername(String strUsername) {
		this.strUsername = strUsername;
	}

	public String getStrPassword() {
		return strPassword;
	}

	public void setStrPassword(String strPassword) {
		this.strPassword = strPassword;
	}

	public String getStrMac() {
		return strMac;
	}

	public void setStrMac(String strMac) {
		this.strMac = strMac;
	}

	public int getnSaveType() {
		return nSaveType;
	}

	/** Relay (MR) server of a demo device; empty for devices the user added. */
	public String getStrMRServer() {
		return strMRServer;
	}

	public int getnMRPort() {
		return nMRPort;
	}

	@Override
	public String toString() {
		return "DeviceInfo{nDevID=" + nDevID + ", strName=" + strName + ", strIP=" + strIP + ", nPort=" + nPort
				+ ", strUsername=" + strUsername + ", strMac=" + strMac + ", nSaveType=" + nSaveType + "}";
	}
}
