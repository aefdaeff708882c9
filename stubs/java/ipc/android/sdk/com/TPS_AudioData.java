/*
 * Stand-in for the IPC camera SDK (ipc.android.sdk, JNI FunclibAgent/PlayCtrlAgent), which no
 * registry serves. The cameras are not rebuilt: ipc.android.sdk.impl.SimulatedIpcDevice holds
 * simulated devices in memory. Plain Java, no native library.
 */
package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** A block of talk sound sent to a device: length, reserved, then the sound bytes. */
public class TPS_AudioData {

	private final int nLen;
	private final byte[] data;
	private final int nReserve;

	public TPS_AudioData(int length, byte[] data, int reserve) {
		this.nLen = Math.max(0, Math.min(length, data == null ? 0 : data.length));
		this.data = new byte[nLen];
		if (nLen > 0) {
			System.arraycopy(data, 0, this.data, 0, nLen);
		}
		this.nReserve = reserve;
	}

	public ByteBuffer objectToByteBuffer(ByteOrder order) {
		ByteBuffer buffer = ByteBuffer.allocate(8 + nLen).order(order);
		buffer.putInt(nLen).putInt(nReserve).put(data);
		buffer.rewind();
		return buffer;
	}
}
