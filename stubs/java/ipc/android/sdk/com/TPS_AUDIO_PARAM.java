/*
 * Stand-in for the IPC camera SDK (ipc.android.sdk, JNI FunclibAgent/PlayCtrlAgent), which no
 * registry serves. The cameras are not rebuilt: ipc.android.sdk.impl.SimulatedIpcDevice holds
 * simulated devices in memory. Plain Java, no native library.
 */
package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Sound format of a stream: encoder name (16 bytes), sample rate, sample bits, channels, frame rate, bit rate. */
public class TPS_AUDIO_PARAM {

	public static final int SIZE = 44;

	private final byte[] audio_encoder;
	private final int samplerate;
	private final int samplebitswitdh;
	private final int channels;
	private final int framerate;
	private final int bitrate;

	public TPS_AUDIO_PARAM(String encoder, int samplerate, int samplebitswitdh, int channels, int framerate,
			int bitrate) {
		this.audio_encoder = Structs.fixed(encoder, 16);
		this.samplerate = samplerate;
		this.samplebitswitdh = samplebitswitdh;
		this.channels = channels;
		this.framerate = framerate;
		this.bitrate = bitrate;
	}

	public static TPS_AUDIO_PARAM createObjectByByteBuffer(ByteBuffer buffer) {
		String encoder = Structs.text(Structs.read(buffer, 16));
		TPS_AUDIO_PARAM p = new TPS_AUDIO_PARAM(encoder, buffer.getInt(), buffer.getInt(), buffer.getInt(),
				buffer.getInt(), buffer.getInt());
		Structs.read(buffer, 8);
		return p;
	}

	void write(ByteBuffer buffer) {
		buffer.put(audio_encoder).putInt(samplerate).putInt(samplebitswitdh).putInt(channels).putInt(framerate)
				.putInt(bitrate).put(new byte[8]);
	}

	public ByteBuffer objectToByteBuffer(ByteOrder order) {
		ByteBuffer buffer = ByteBuffer.allocate(SIZE).order(order);
		write(buffer);
		buffer.rewind();
		return buffer;
	}

	/** Encoder name, zero-padded to 16 bytes (e.g. "G711"). */
	public byte[] getAudio_encoder() {
		return audio_encoder.clone();
	}

	public int getSamplerate() {
		return samplerate;
	}

	public int getSamplebitswitdh() {
		return samplebitswitdh;
	}

	public int getChannels() {
		return channels;
	}

	public int getFramerate() {
		return framerate;
	}

	@Override
	public String toString() {
		return "TPS_AUDIO_PARAM{" + Structs.text(audio_encoder) + " " + samplerate + "Hz " + samplebitswitdh + "bit "
				+ channels + "ch}";
	}
}
