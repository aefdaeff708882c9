/*
 * Stand-in for the vendor audio player/recorder library (com.android.audio), which no registry
 * serves. Plain Java on android.media.AudioTrack / AudioRecord, no native library.
 */
package com.android.audio;

/** A block of decoded sound (16-bit PCM, little-endian). */
public class AudioBuffer {

	public final byte[] data;
	public final int length;

	public AudioBuffer(byte[] data, int length) {
		this.length = Math.max(0, Math.min(length, data == null ? 0 : data.length));
		this.data = new byte[this.length];
		if (this.length > 0) {
			System.arraycopy(data, 0, this.data, 0, this.length);
		}
	}
}
