/*
 * Stand-in for the vendor audio player/recorder library (com.android.audio), which no registry
 * serves. Plain Java on android.media.AudioTrack / AudioRecord, no native library.
 */
package com.android.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import java.util.ArrayDeque;

/**
 * Plays the sound of one stream and records the phone's microphone for talking back. Output and
 * talk are half-duplex: {@link #startTalk()} stops the output, {@link #startOutAudio()} starts it
 * again.
 */
public class AudioPlayer {

	private static final String TAG = "AudioPlayer";
	/** Blocks kept while the output is behind; older ones are dropped. */
	private static final int MAX_QUEUED = 50;

	/** Format of the stream's sound. */
	public static class MyAudioParameter {
		public final int sampleRate;
		public final int channels;
		public final int bitsPerSample;

		public MyAudioParameter(int sampleRate, int channels, int bitsPerSample) {
			this.sampleRate = sampleRate > 0 ? sampleRate : 8000;
			this.channels = channels == 2 ? 2 : 1;
			this.bitsPerSample = bitsPerSample > 0 ? bitsPerSample : 16;
		}
	}

	/** Receives the recorded microphone sound (16-bit PCM, mono). */
	public interface MyRecordCallback {
		void recvRecordData(byte[] data, int length, int reserver);
	}

	private final int mIndex;
	private final ArrayDeque<AudioBuffer> mQueue = new ArrayDeque<AudioBuffer>();
	private volatile MyAudioParameter mParameter = new MyAudioParameter(8000, 1, 16);
	private volatile MyRecordCallback mRecordCallback;
	private volatile Thread mOutThread;
	private volatile Thread mInThread;

	public AudioPlayer(int index) {
		mIndex = index;
	}

	/** Takes the stream's format and starts the output. */
	public void initAudioParameter(MyAudioParameter parameter) {
		if (parameter != null) {
			mParameter = parameter;
		}
		stopOutAudio();
		startOutAudio();
	}

	/** Queues sound for the output; dropped while the output is stopped. */
	public void addToBuf(AudioBuffer buffer) {
		if (buffer == null || mOutThread == null) {
			return;
		}
		synchronized (mQueue) {
			if (mQueue.size() >= MAX_QUEUED) {
				mQueue.pollFirst();
			}
			mQueue.addLast(buffer);
			mQueue.notifyAll();
		}
	}

	public synchronized void startOutAudio() {
		if (mOutThread != null) {
			return;
		}
		final MyAudioParameter p = mParameter;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				AudioTrack track = null;
				try {
					int channel = p.channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
					int min = AudioTrack.getMinBufferSize(p.sampleRate, channel, AudioFormat.ENCODING_PCM_16BIT);
					track = new AudioTrack(AudioManager.STREAM_MUSIC, p.sampleRate, channel,
							AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 4096), AudioTrack.MODE_STREAM);
					track.play();
					while (mOutThread == Thread.currentThread()) {
						AudioBuffer buffer;
						synchronized (mQueue) {
							while (mQueue.isEmpty() && mOutThread == Thread.currentThread()) {
								mQueue.wait(200);
							}
							buffer = mQueue.pollFirst();
						}
						if (buffer != null && buffer.length > 0) {
							track.write(buffer.data, 0, buffer.length);
						}
					}
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				} catch (RuntimeException e) {
					Log.w(TAG, "output " + mIndex + " stopped: " + e);
				} finally {
					if (track != null) {
						try {
							track.stop();
						} catch (IllegalStateException ignored) {
							// never started
						}
						track.release();
					}
				}
			}
		}, "AudioPlayer-out-" + mIndex);
		thread.setDaemon(true);
		mOutThread = thread;
		thread.start();
	}

	public synchronized void stopOutAudio() {
		mOutThread = null;
		synchronized (mQueue) {
			mQueue.clear();
			mQueue.notifyAll();
		}
	}

	public void addRecordCallback(MyRecordCallback callback) {
		mRecordCallback = callback;
	}

	public void removeRecordCallback() {
		mRecordCallback = null;
	}

	/** Stops the output and records the microphone, handing each block to the record callback. */
	public synchronized void startTalk() {
		stopOutAudio();
		if (mInThread != null) {
			return;
		}
		final int rate = mParameter.sampleRate;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				AudioRecord record = null;
				try {
					int min = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO,
							AudioFormat.ENCODING_PCM_16BIT);
					int size = Math.max(min, 640);
					record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
							AudioFormat.ENCODING_PCM_16BIT, size);
					record.startRecording();
					byte[] block = new byte[640];
					while (mInThread == Thread.currentThread()) {
						int n = record.read(block, 0, block.length);
						MyRecordCallback callback = mRecordCallback;
						if (n > 0 && callback != null) {
							byte[] copy = new byte[n];
							System.arraycopy(block, 0, copy, 0, n);
							callback.recvRecordData(copy, n, 0);
						} else if (n <= 0) {
							Thread.sleep(40);
						}
					}
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				} catch (RuntimeException e) {
					Log.w(TAG, "recording " + mIndex + " stopped: " + e);
				} finally {
					if (record != null) {
						try {
							record.stop();
						} catch (IllegalStateException ignored) {
							// never started
						}
						record.release();
					}
				}
			}
		}, "AudioPlayer-in-" + mIndex);
		thread.setDaemon(true);
		mInThread = thread;
		thread.start();
	}

	public synchronized void stopInAudio() {
		mInThread = null;
	}
}
