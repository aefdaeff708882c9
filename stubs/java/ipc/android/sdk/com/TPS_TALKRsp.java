/*
 * Stand-in for the IPC camera SDK (ipc.android.sdk, JNI FunclibAgent/PlayCtrlAgent), which no
 * registry serves. The cameras are not rebuilt: ipc.android.sdk.impl.SimulatedIpcDevice holds
 * simulated devices in memory. Plain Java, no native library.
 */
package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Answer to a talk request (112 bytes): device id (64), result, the device's sound format. */
public class TPS_TALKRsp {

	public static final int SIZE = 112;

	private final byte[] szDevId;
	private final int nResult;
	private final TPS_AUDIO_PARAM audioParam;

	public TPS_TALKRsp(String devId, int result, TPS_AUDIO_PARAM audioParam) {
		this(Structs.fixed(devId, 64), result, audioParam);
	}

	private TPS_TALKRsp(byte[] devId, int result, TPS_AUDIO_PARAM audioParam) {
		this.szDevId = devId;
		this.nResult = result;
		this.audioParam = audioParam;
	}

	public static TPS_TALKRsp createObjectByByteBuffer(ByteBuffer buffer) {
		byte[] devId = Structs.read(buffer, 64);
		int result = buffer.getInt();
		return new TPS_TALKRsp(devId, result, TPS_AUDIO_PARAM.createObjectByByteBuffer(buffer));
	}

	public ByteBuffer objectToByteBuffer(ByteOrder order) {
		ByteBuffer buffer = ByteBuffer.allocate(SIZE).order(order);
		buffer.put(szDevId).putInt(nResult);
		(audioParam != null ? audioParam : new TPS_AUDIO_PARAM("", 0, 0, 0, 0, 0)).write(buffer);
		buffer.rewind();
		return buffer;
	}

	public byte[] getSzDevId() {
		return szDevId.clone();
	}

	public int getnResult() {
		return nResult;
	}

	public TPS_AUDIO_PARAM getAudioParam() {
		return audioParam;
	}

	@Override
	public String toString() {
		return "TPS_TALKRsp{dev=" + Structs.text(szDevId) + ", result=" + nResult + ", " + audioParam + "}";
	}
}
