/*
 * Stand-in for the MacroVideo IPC camera SDK (com.macrovideo.sdk), which no registry serves.
 * The cameras are not rebuilt: SimulatedCamera holds simulated cameras in memory and the SDK
 * classes answer from them. Plain Java, no native library.
 */
package com.macrovideo.sdk.objects;

import java.util.ArrayList;

/**
 * Answer of an alarm message request: a result code and the messages found.
 */
public class AlarmMessageResult {

	private final int nReuslt;
	private final ArrayList<AlarmMessage> list;

	public AlarmMessageResult(int nReuslt, ArrayList<AlarmMessage> list) {
		this.nReuslt = nReuslt;
		this.list = list == null ? new ArrayList<AlarmMessage>() : list;
	}

	public int getnReuslt() {
		return nReuslt;
	}

	/** Never null; empty when the request failed. */
	public ArrayList<AlarmMessage> getList() {
		return list;
	}
}
