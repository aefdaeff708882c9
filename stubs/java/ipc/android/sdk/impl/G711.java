/*
 * Stand-in for the IPC camera SDK (ipc.android.sdk, JNI FunclibAgent/PlayCtrlAgent), which no
 * registry serves. The cameras are not rebuilt: SimulatedIpcDevice holds simulated devices in
 * memory. Plain Java, no native library.
 */
package ipc.android.sdk.impl;

/** G.711 A-law, the sound coding of the devices. */
final class G711 {

	private G711() {
	}

	static byte linearToALaw(short pcm) {
		int sign = (~pcm >> 8) & 0x80;
		int value = pcm;
		if (sign == 0) {
			value = -value;
		}
		if (value > 32635) {
			value = 32635;
		}
		int encoded;
		if (value >= 256) {
			int exponent = 7;
			for (int mask = 0x4000; (value & mask) == 0 && exponent > 1; mask >>= 1) {
				exponent--;
			}
			int mantissa = (value >> (exponent + 3)) & 0x0F;
			encoded = (exponent << 4) | mantissa;
		} else {
			encoded = value >> 4;
		}
		return (byte) ((encoded ^ sign ^ 0x55) & 0xFF);
	}

	static short aLawToLinear(byte alaw) {
		int a = (alaw & 0xFF) ^ 0x55;
		int t = (a & 0x0F) << 4;
		int seg = (a & 0x70) >> 4;
		switch (seg) {
			case 0:
				t += 8;
				break;
			case 1:
				t += 0x108;
				break;
			default:
				t += 0x108;
				t <<= seg - 1;
				break;
		}
		return (short) ((a & 0x80) != 0 ? t : -t);
	}

	/** A-law bytes to 16-bit little-endian PCM. */
	static byte[] decode(byte[] alaw, int length) {
		byte[] pcm = new byte[length * 2];
		for (int i = 0; i < length; i++) {
			short s = aLawToLinear(alaw[i]);
			pcm[2 * i] = (byte) (s & 0xFF);
			pcm[2 * i + 1] = (byte) ((s >> 8) & 0xFF);
		}
		return pcm;
	}
}
