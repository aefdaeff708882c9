/*
 * Stand-in for the IPC camera SDK (ipc.android.sdk, JNI FunclibAgent/PlayCtrlAgent), which no
 * registry serves. The cameras are not rebuilt: ipc.android.sdk.impl.SimulatedIpcDevice holds
 * simulated devices in memory. Plain Java, no native library.
 */
package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/** Fixed-length, zero-padded strings of the SDK's structures. */
final class Structs {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private Structs() {
	}

	static byte[] fixed(String s, int length) {
		byte[] out = new byte[length];
		if (s != null) {
			byte[] b = s.getBytes(UTF8);
			System.arraycopy(b, 0, out, 0, Math.min(b.length, length - 1));
		}
		return out;
	}

	static byte[] read(ByteBuffer buffer, int length) {
		byte[] out = new byte[length];
		buffer.get(out);
		return out;
	}

	static String text(byte[] fixed) {
		int n = 0;
		while (n < fixed.length && fixed[n] != 0) {
			n++;
		}
		return new String(fixed, 0, n, UTF8);
	}
}
