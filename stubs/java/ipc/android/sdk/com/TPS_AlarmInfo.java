/*
 * Stand-in for the IPC camera SDK (ipc.android.sdk, JNI FunclibAgent/PlayCtrlAgent), which no
 * registry serves. The cameras are not rebuilt: ipc.android.sdk.impl.SimulatedIpcDevice holds
 * simulated devices in memory. Plain Java, no native library.
 */
package ipc.android.sdk.com;

import java.nio.ByteBuffer;

/** An alarm from a device (328 bytes): device id (64), alarm type, time (seconds), description (256). */
public class TPS_AlarmInfo {

	private final byte[] szDevId;
	private final int nAlarmType;
	private final int nTime;
	private final byte[] szDesc;

	private TPS_AlarmInfo(byte[] devId, int alarmType, int time, byte[] desc) {
		this.szDevId = devId;
		this.nAlarmType = alarmType;
		this.nTime = time;
		this.szDesc = desc;
	}

	public static TPS_AlarmInfo createObjectByByteBuffer(ByteBuffer buffer) {
		byte[] devId = Structs.read(buffer, 64);
		int type = buffer.getInt();
		int time = buffer.getInt();
		return new TPS_AlarmInfo(devId, type, time, Structs.read(buffer, 256));
	}

	public byte[] getSzDevId() {
		return szDevId.clone();
	}

	public int getnAlarmType() {
		return nAlarmType;
	}

	public byte[] getSzDesc() {
		return szDesc.clone();
	}
}
