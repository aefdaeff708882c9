/*
 * Stand-in for the IPC camera SDK (ipc.android.sdk, JNI FunclibAgent/PlayCtrlAgent), which no
 * registry serves. The cameras are not rebuilt: ipc.android.sdk.impl.SimulatedIpcDevice holds
 * simulated devices in memory. Plain Java, no native library.
 */
package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Answer to a watch request (444 bytes): device id (64), result, whether the stream has sound,
 * video format, sound format, reserved.
 */
public class TPS_AddWachtRsp {

	public static final int SIZE = 444;

	private final byte[] szDevId;
	private final int nResult;
	private final boolean bHasAudio;
	private final TPS_VIDEO_PARAM videoParam;
	private final TPS_AUDIO_PARAM audioParam;

	public TPS_AddWachtRsp(String devId, int result, TPS_VIDEO_PARAM videoParam, TPS_AUDIO_PARAM audioParam) {
		this.szDevId = Structs.fixed(devId, 64);
		this.nResult = result;
		this.bHasAudio = audioParam != null;
		this.videoParam = videoParam != null ? videoParam : new TPS_VIDEO_PARAM("", 0, 0, 0, 0, 0);
		this.audioParam = audioParam != null ? audioParam : new TPS_AUDIO_PARAM("", 0, 0, 0, 0, 0);
	}

	private TPS_AddWachtRsp(byte[] szDevId, int result, boolean hasAudio, TPS_VIDEO_PARAM v, TPS_AUDIO_PARAM a) {
		this.szDevId = szDevId;
		this.nResult = result;
		this.bHasAudio = hasAudio;
		this.videoParam = v;
		this.audioParam = a;
	}

	public static TPS_AddWachtRsp createObjectByByteBuffer(ByteBuffer buffer) {
		byte[] devId = Structs.read(buffer, 64);
		int result = buffer.getInt();
		boolean hasAudio = buffer.getInt() != 0;
		TPS_VIDEO_PARAM v = TPS_VIDEO_PARAM.createObjectByByteBuffer(buffer);
		TPS_AUDIO_PARAM a = TPS_AUDIO_PARAM.createObjectByByteBuffer(buffer);
		return new TPS_AddWachtRsp(devId, result, hasAudio, v, a);
	}

	public ByteBuffer objectToByteBuffer(ByteOrder order) {
		ByteBuffer buffer = ByteBuffer.allocate(SIZE).order(order);
		buffer.put(szDevId).putInt(nResult).putInt(bHasAudio ? 1 : 0);
		videoParam.write(buffer);
		audioParam.write(buffer);
		buffer.rewind();
		return buffer;
	}

	public byte[] getSzDevId() {
		return szDevId.clone();
	}

	/** 0 when the stream was opened. */
	public int getnResult() {
		return nResult;
	}

	public boolean hasAudio() {
		return bHasAudio;
	}

	public TPS_VIDEO_PARAM getVideoParam() {
		return videoParam;
	}

	public TPS_AUDIO_PARAM getAudioParam() {
		return audioParam;
	}

	@Override
	public String toString() {
		return "TPS_AddWachtRsp{dev=" + Structs.text(szDevId) + ", result=" + nResult + ", " + videoParam
				+ (bHasAudio ? ", " + audioParam : "") + "}";
	}
}
