/*
 * Stand-in for the IPC camera SDK (ipc.android.sdk, JNI FunclibAgent/PlayCtrlAgent), which no
 * registry serves. The cameras are not rebuilt: ipc.android.sdk.impl.SimulatedIpcDevice holds
 * simulated devices in memory. Plain Java, no native library.
 */
package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** What a signed-in account may do (48 bytes): user name (32), rights mask, PTZ, talk, playback. */
public class UserRight {

	public static final int SIZE = 48;

	private final byte[] szUserName;
	private final int nRight;
	private final int nPtz;
	private final int nTalk;
	private final int nPlayback;

	public UserRight(String userName, int right, boolean ptz, boolean talk, boolean playback) {
		this(Structs.fixed(userName, 32), right, ptz ? 1 : 0, talk ? 1 : 0, playback ? 1 : 0);
	}

	private UserRight(byte[] userName, int right, int ptz, int talk, int playback) {
		this.szUserName = userName;
		this.nRight = right;
		this.nPtz = ptz;
		this.nTalk = talk;
		this.nPlayback = playback;
	}

	public static UserRight createObjectByByteBuffer(ByteBuffer buffer) {
		byte[] name = Structs.read(buffer, 32);
		return new UserRight(name, buffer.getInt(), buffer.getInt(), buffer.getInt(), buffer.getInt());
	}

	public ByteBuffer objectToByteBuffer(ByteOrder order) {
		ByteBuffer buffer = ByteBuffer.allocate(SIZE).order(order);
		buffer.put(szUserName).putInt(nRight).putInt(nPtz).putInt(nTalk).putInt(nPlayback);
		buffer.rewind();
		return buffer;
	}

	public String getUserName() {
		return Structs.text(szUserName);
	}

	@Override
	public String toString() {
		return "UserRight{user=" + getUserName() + ", right=" + nRight + ", ptz=" + nPtz + ", talk=" + nTalk
				+ ", playback=" + nPlayback + "}";
	}
}
