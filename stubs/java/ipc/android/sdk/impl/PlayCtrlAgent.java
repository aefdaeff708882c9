/*
 * Stand-in for the IPC camera SDK (ipc.android.sdk, JNI FunclibAgent/PlayCtrlAgent), which no
 * registry serves. The cameras are not rebuilt: SimulatedIpcDevice holds simulated devices in
 * memory. Plain Java, no native library.
 */
package ipc.android.sdk.impl;

import android.util.Log;

import ipc.android.sdk.com.TPS_AUDIO_PARAM;
import ipc.android.sdk.com.TPS_VIDEO_PARAM;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/**
 * The play library: decodes the stream data of a port and hands each picture (I420) and each
 * block of sound (16-bit PCM) to the {@link IPlayCtrlAgentCB} callback, on the thread that put
 * the data in.
 */
public class PlayCtrlAgent {

	/** Codec names of the stream formats. */
	public static final String CODEC_RAW_I420 = "RAWI420";
	public static final String CODEC_G711 = "G711";
	public static final String CODEC_PCM = "PCM";

	private static final String TAG = "PlayCtrlAgent";
	private static final int MAX_PORTS = 32;
	private static PlayCtrlAgent instance;

	public interface IPlayCtrlAgentCB {
		/**
		 * @param nIsVideo 1 for a picture (I420, nWidth x nHeight), 0 for sound (16-bit PCM)
		 * @param nType    for pictures 1 = key frame, for sound the channel count
		 */
		int decDataCB(int nPort, byte[] pDecData, int nSize, int nWidth, int nHeight, int nTimestamp, int nType,
				int nFrameRate, int nIsVideo, byte[] pUser);
	}

	private static class Port {
		TPS_VIDEO_PARAM video;
		TPS_AUDIO_PARAM audio;
		boolean playing;
	}

	private volatile IPlayCtrlAgentCB mCallback;
	private final Map<Integer, Port> mPorts = new HashMap<Integer, Port>();

	public static synchronized PlayCtrlAgent getInstance() {
		if (instance == null) {
			instance = new PlayCtrlAgent();
		}
		return instance;
	}

	public void setIPlayCtrlAgentCB(IPlayCtrlAgentCB callback) {
		mCallback = callback;
	}

	/** Takes a free port; -1 when all are in use. */
	public int GetProtAgent() {
		synchronized (mPorts) {
			for (int port = 0; port < MAX_PORTS; port++) {
				if (!mPorts.containsKey(port)) {
					mPorts.put(port, new Port());
					return port;
				}
			}
		}
		return -1;
	}

	/**
	 * Gives a port the format of one of its streams.
	 *
	 * @param param       a {@link TPS_VIDEO_PARAM} or {@link TPS_AUDIO_PARAM}, native byte order
	 * @param nStreamType 0 video, 1 sound
	 * @param nBufferSize frames the port may buffer (unused: data is decoded as it comes)
	 * @return 0, or -1 for an unknown port or format
	 */
	public int OpenStreamAgent(int port, byte[] param, int length, int nStreamType, int nBufferSize) {
		if (param == null || length <= 0) {
			return -1;
		}
		ByteBuffer buffer = ByteBuffer.wrap(param, 0, Math.min(length, param.length)).order(ByteOrder.nativeOrder());
		synchronized (mPorts) {
			Port p = mPorts.get(port);
			if (p == null) {
				return -1;
			}
			try {
				if (nStreamType == 0 && length >= TPS_VIDEO_PARAM.SIZE) {
					p.video = TPS_VIDEO_PARAM.createObjectByByteBuffer(buffer);
				} else if (nStreamType == 1 && length >= TPS_AUDIO_PARAM.SIZE) {
					p.audio = TPS_AUDIO_PARAM.createObjectByByteBuffer(buffer);
				} else {
					return -1;
				}
			} catch (RuntimeException e) {
				return -1;
			}
		}
		return 0;
	}

	/** Starts decoding the port's data; data put in before is dropped. */
	public int PlayAgent(int port, int hWnd) {
		synchronized (mPorts) {
			Port p = mPorts.get(port);
			if (p == null) {
				return -1;
			}
			p.playing = true;
		}
		return 0;
	}

	public int StopAgent(int port) {
		synchronized (mPorts) {
			Port p = mPorts.get(port);
			if (p == null) {
				return -1;
			}
			p.playing = false;
		}
		return 0;
	}

	public int FreeProtAgent(int port) {
		synchronized (mPorts) {
			return mPorts.remove(port) == null ? -1 : 0;
		}
	}

	private Port playing(Integer port) {
		if (port == null) {
			return null;
		}
		synchronized (mPorts) {
			Port p = mPorts.get(port);
			return p != null && p.playing ? p : null;
		}
	}

	/**
	 * Decodes one video frame. Data for a port that is not playing, and data that is not a
	 * frame of the port's format, is dropped.
	 *
	 * @return 0 when the frame was taken (decoded or dropped)
	 */
	public int InputVideoDataAgent(Integer port, byte[] data, int length, int isKey, int timestamp) {
		Port p = playing(port);
		if (p == null || p.video == null || data == null || length < SimulatedIpcDevice.FRAME_HEADER) {
			return 0;
		}
		ByteBuffer frame = ByteBuffer.wrap(data, 0, Math.min(length, data.length));
		int magic = frame.getInt();
		int width = frame.getInt();
		int height = frame.getInt();
		frame.getInt();
		int size = width * height * 3 / 2;
		if (magic != SimulatedIpcDevice.FRAME_MAGIC || width <= 0 || height <= 0
				|| frame.remaining() < size) {
			Log.w(TAG, "port " + port + ": not a frame of the stream's format, dropped");
			return 0;
		}
		byte[] yuv = new byte[size];
		frame.get(yuv);
		IPlayCtrlAgentCB cb = mCallback;
		if (cb != null) {
			cb.decDataCB(port, yuv, size, width, height, timestamp, isKey, p.video.getnFrameRate(), 1, null);
		}
		return 0;
	}

	/**
	 * Decodes one block of sound (G.711 A-law or PCM, after the port's sound format).
	 *
	 * @return 0 when the block was taken (decoded or dropped)
	 */
	public int InputAudioDataAgent(Integer port, byte[] data, int length, int timestamp) {
		Port p = playing(port);
		if (p == null || p.audio == null || data == null || length <= 0) {
			return 0;
		}
		int n = Math.min(length, data.length);
		String codec = new String(p.audio.getAudio_encoder()).trim();
		byte[] pcm;
		if (CODEC_G711.equalsIgnoreCase(codec)) {
			pcm = G711.decode(data, n);
		} else if (CODEC_PCM.equalsIgnoreCase(codec)) {
			pcm = new byte[n];
			System.arraycopy(data, 0, pcm, 0, n);
		} else {
			return 0;
		}
		IPlayCtrlAgentCB cb = mCallback;
		if (cb != null) {
			cb.decDataCB(port, pcm, pcm.length, 0, 0, timestamp, p.audio.getChannels(), p.audio.getFramerate(), 0,
					null);
		}
		return 0;
	}

	/** Frees every port. */
	public void free() {
		synchronized (mPorts) {
			mPorts.clear();
		}
		mCallback = null;
	}
}
