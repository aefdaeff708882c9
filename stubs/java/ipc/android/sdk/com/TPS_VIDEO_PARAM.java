/*
 * Stand-in for the IPC camera SDK (ipc.android.sdk, JNI FunclibAgent/PlayCtrlAgent), which no
 * registry serves. The cameras are not rebuilt: ipc.android.sdk.impl.SimulatedIpcDevice holds
 * simulated devices in memory. Plain Java, no native library.
 */
package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Video format of a stream: codec name (16 bytes), width, height, frame rate, bit rate, key interval. */
public class TPS_VIDEO_PARAM {

	public static final int SIZE = 40;

	private final byte[] szCodec;
	private final int nWidth;
	private final int nHeight;
	private final int nFrameRate;
	private final int nBitRate;
	private final int nKeyInterval;

	public TPS_VIDEO_PARAM(String codec, int width, int height, int frameRate, int bitRate, int keyInterval) {
		this.szCodec = Structs.fixed(codec, 16);
		this.nWidth = width;
		this.nHeight = height;
		this.nFrameRate = frameRate;
		this.nBitRate = bitRate;
		this.nKeyInterval = keyInterval;
	}

	public static TPS_VIDEO_PARAM createObjectByByteBuffer(ByteBuffer buffer) {
		String codec = Structs.text(Structs.read(buffer, 16));
		TPS_VIDEO_PARAM p = new TPS_VIDEO_PARAM(codec, buffer.getInt(), buffer.getInt(), buffer.getInt(),
				buffer.getInt(), buffer.getInt());
		buffer.getInt();
		return p;
	}

	void write(ByteBuffer buffer) {
		buffer.put(szCodec).putInt(nWidth).putInt(nHeight).putInt(nFrameRate).putInt(nBitRate).putInt(nKeyInterval)
				.putInt(0);
	}

	public ByteBuffer objectToByteBuffer(ByteOrder order) {
		ByteBuffer buffer = ByteBuffer.allocate(SIZE).order(order);
		write(buffer);
		buffer.rewind();
		return buffer;
	}

	public int getnFrameRate() {
		return nFrameRate;
	}

	@Override
	public String toString() {
		return "TPS_VIDEO_PARAM{" + Structs.text(szCodec) + " " + nWidth + "x" + nHeight + "@" + nFrameRate + "}";
	}
}
