/*
 * Stand-in for the IPC camera SDK (ipc.android.sdk, JNI FunclibAgent/PlayCtrlAgent), which no
 * registry serves. The cameras are not rebuilt: ipc.android.sdk.impl.SimulatedIpcDevice holds
 * simulated devices in memory. Plain Java, no native library.
 */
package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** A notice from a device (548 bytes): device id (64), result, text (480). */
public class TPS_NotifyInfo {

	public static final int SIZE = 548;

	private final byte[] szDevId;
	private final int nResult;
	private final byte[] szInfo;

	public TPS_NotifyInfo(String devId, int result, String info) {
		this(Structs.fixed(devId, 64), result, Structs.fixed(info, 480));
	}

	private TPS_NotifyInfo(byte[] devId, int result, byte[] info) {
		this.szDevId = devId;
		this.nResult = result;
		this.szInfo = info;
	}

	public static TPS_NotifyInfo createObjectByByteBuffer(ByteBuffer buffer) {
		byte[] devId = Structs.read(buffer, 64);
		int result = buffer.getInt();
		return new TPS_NotifyInfo(devId, result, Structs.read(buffer, 480));
	}

	public ByteBuffer objectToByteBuffer(ByteOrder order) {
		ByteBuffer buffer = ByteBuffer.allocate(SIZE).order(order);
		buffer.put(szDevId).putInt(nResult).put(szInfo);
		buffer.rewind();
		return buffer;
	}

	public byte[] getSzDevId() {
		return szDevId.clone();
	}

	public int getnResult() {
		return nResult;
	}

	@Override
	public String toString() {
		return "TPS_NotifyInfo{dev=" + Structs.text(szDevId) + ", result=" + nResult + ", info=" + Structs.text(szInfo)
				+ "}";
	}
}
