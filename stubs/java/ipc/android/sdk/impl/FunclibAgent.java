/*
 * Stand-in for the IPC camera SDK (ipc.android.sdk, JNI FunclibAgent/PlayCtrlAgent), which no
 * registry serves. The cameras are not rebuilt: SimulatedIpcDevice holds simulated devices in
 * memory. Plain Java, no native library.
 */
package ipc.android.sdk.impl;

import android.util.Log;

import ipc.android.sdk.com.TPS_AUDIO_PARAM;
import ipc.android.sdk.com.TPS_AddWachtRsp;
import ipc.android.sdk.com.TPS_AudioData;
import ipc.android.sdk.com.TPS_PtzInfo;
import ipc.android.sdk.com.TPS_VIDEO_PARAM;
import ipc.android.sdk.com.UserRight;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The network side of the SDK: signs in to devices, opens and closes their streams, sends
 * pan/tilt commands and talk sound. Answers and stream data come back through the
 * {@link IFunclibAgentCB} callback, on the SDK's own threads.
 */
public class FunclibAgent {

	/** Message types of {@link IFunclibAgentCB#msgRspCB}. */
	public static final int TPS_MSG_RSP_LOGIN = 8193;
	public static final int TPS_MSG_RSP_LOGIN_FAILED = 8194;
	public static final int TPS_MSG_RSP_ADDWATCH = 8196;
	/** Media types of {@link IFunclibAgentCB#mediaRecvCB}. */
	public static final int MEDIA_VIDEO = 0;
	public static final int MEDIA_AUDIO = 1;

	private static final String TAG = "FunclibAgent";
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final int AUDIO_TICK_MS = 40;
	private static FunclibAgent instance;

	public interface IFunclibAgentCB {
		/** Answers to XML commands. */
		int cmdRspCB(int nMsgType, String devId, String xml);

		/** Answers and notices, as the SDK's structures in native byte order. */
		int msgRspCB(int nMsgType, byte[] pData, int nDataLen);

		/**
		 * Stream data of a watched device.
		 *
		 * @param pDevId     the device id, zero-padded
		 * @param nMediaType {@link #MEDIA_VIDEO} or {@link #MEDIA_AUDIO}
		 * @param isKey      1 for a key frame
		 * @param timestamp  milliseconds
		 */
		int mediaRecvCB(byte[] pDevId, int nMediaType, byte[] pFrameData, int nDataLen, int isKey, double timestamp);
	}

	private volatile IFunclibAgentCB mCallback;
	private volatile boolean mInitialized;
	private final Map<String, String> mLogins = new HashMap<String, String>();
	private final Map<String, Watch> mWatches = new HashMap<String, Watch>();

	public static synchronized FunclibAgent getInstance() {
		if (instance == null) {
			instance = new FunclibAgent();
		}
		return instance;
	}

	/** Starts the network layer; 0 on success. */
	public int initAgent() {
		mInitialized = true;
		return 0;
	}

	public void setIFunclibAgentCB(IFunclibAgentCB callback) {
		mCallback = callback;
	}

	/**
	 * Signs in to a device and reports TPS_MSG_RSP_LOGIN (with a {@link UserRight}) or
	 * TPS_MSG_RSP_LOGIN_FAILED before returning.
	 *
	 * @return 0 signed in, -1 device unreachable (or the agent not started), -2 wrong account
	 */
	public int LoginAgent(String user, String password, String devId, short port) {
		SimulatedIpcDevice device = SimulatedIpcDevice.find(devId);
		int result = !mInitialized || device == null ? -1 : device.checkLogin(user, password);
		IFunclibAgentCB cb = mCallback;
		if (result == 0) {
			synchronized (mLogins) {
				mLogins.put(device.getDevId(), user);
			}
			if (cb != null) {
				byte[] data = new UserRight(user, 0xFFFF, true, true, true).objectToByteBuffer(ByteOrder.nativeOrder())
						.array();
				cb.msgRspCB(TPS_MSG_RSP_LOGIN, data, data.length);
			}
		} else if (cb != null) {
			cb.msgRspCB(TPS_MSG_RSP_LOGIN_FAILED, null, 0);
		}
		return result;
	}

	private SimulatedIpcDevice signedIn(String devId) {
		SimulatedIpcDevice device = SimulatedIpcDevice.find(devId);
		if (device == null) {
			return null;
		}
		synchronized (mLogins) {
			return mLogins.containsKey(device.getDevId()) && device.isOnline() ? device : null;
		}
	}

	/**
	 * Opens the stream of a signed-in device: TPS_MSG_RSP_ADDWATCH ({@link TPS_AddWachtRsp})
	 * comes first, then the stream data through mediaRecvCB until {@link #StopWatchAgent}.
	 *
	 * @return 0 when the request was sent, -1 when the device is not signed in
	 */
	public int AddWatchAgent(String devId, int nStreamType, int nChannel) {
		SimulatedIpcDevice device = signedIn(devId);
		if (device == null) {
			IFunclibAgentCB cb = mCallback;
			if (cb != null) {
				byte[] data = new TPS_AddWachtRsp(devId, -1, null, null).objectToByteBuffer(ByteOrder.nativeOrder())
						.array();
				cb.msgRspCB(TPS_MSG_RSP_ADDWATCH, data, data.length);
			}
			return -1;
		}
		StopWatchAgent(devId);
		Watch watch = new Watch(device);
		synchronized (mWatches) {
			mWatches.put(device.getDevId(), watch);
		}
		watch.start();
		return 0;
	}

	/** @return 0 when a stream was closed, -1 when none was open */
	public int StopWatchAgent(String devId) {
		Watch watch;
		synchronized (mWatches) {
			watch = mWatches.remove(devId == null ? null : devId.trim());
		}
		if (watch == null) {
			return -1;
		}
		watch.running = false;
		if (Thread.currentThread() != watch) {
			try {
				watch.join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return 0;
	}

	/** Closes the talk channel; there is none open without a talk request, so -1 then. */
	public int StopTalkAgent(String devId) {
		return signedIn(devId) == null ? -1 : 0;
	}

	/**
	 * Sends a pan/tilt command ({@link TPS_PtzInfo#toXMLString()}).
	 *
	 * @return 0 sent, -1 device not signed in, -2 not a command
	 */
	public int PTZActionAgent(String devId, String xml) {
		SimulatedIpcDevice device = signedIn(devId);
		if (device == null) {
			return -1;
		}
		TPS_PtzInfo ptz = TPS_PtzInfo.fromXMLString(xml);
		if (ptz == null) {
			return -2;
		}
		device.ptz(ptz.getCmd(), ptz.gethSpeed(), ptz.getvSpeed());
		return 0;
	}

	/** Sends talk sound ({@link TPS_AudioData} bytes) to a signed-in device; the simulated device has no speaker. */
	public int InputAudioDataAgent(String devId, byte[] audioData) {
		SimulatedIpcDevice device = signedIn(devId);
		if (device == null || audioData == null || audioData.length < 8) {
			return -1;
		}
		return 0;
	}

	/** Closes every stream, signs out of every device and stops the network layer. */
	public void free() {
		List<String> watched;
		synchronized (mWatches) {
			watched = new ArrayList<String>(mWatches.keySet());
		}
		for (String devId : watched) {
			StopWatchAgent(devId);
		}
		synchronized (mLogins) {
			mLogins.clear();
		}
		mCallback = null;
		mInitialized = false;
	}

	/** The stream of one device: the watch answer, then video and sound until stopped. */
	private class Watch extends Thread {
		private final SimulatedIpcDevice device;
		volatile boolean running = true;

		Watch(SimulatedIpcDevice device) {
			super("FunclibAgent-watch-" + device.getDevId());
			this.device = device;
			setDaemon(true);
		}

		@Override
		public void run() {
			boolean audio = device.hasAudio();
			int fps = device.getFrameRate();
			TPS_VIDEO_PARAM video = new TPS_VIDEO_PARAM(PlayCtrlAgent.CODEC_RAW_I420, device.getWidth(),
					device.getHeight(), fps, 0, fps * 2);
			TPS_AUDIO_PARAM sound = audio
					? new TPS_AUDIO_PARAM(PlayCtrlAgent.CODEC_G711, SimulatedIpcDevice.SAMPLE_RATE, 16, 1,
							1000 / AUDIO_TICK_MS, 64000)
					: null;
			byte[] rsp = new TPS_AddWachtRsp(device.getDevId(), 0, video, sound)
					.objectToByteBuffer(ByteOrder.nativeOrder()).array();
			IFunclibAgentCB cb = mCallback;
			if (cb == null) {
				return;
			}
			cb.msgRspCB(TPS_MSG_RSP_ADDWATCH, rsp, rsp.length);

			byte[] devId = new byte[64];
			byte[] id = device.getDevId().getBytes(UTF8);
			System.arraycopy(id, 0, devId, 0, Math.min(id.length, 63));
			long start = System.currentTimeMillis();
			long nextVideo = start;
			int frameNo = 0;
			while (running && device.isOnline()) {
				long now = System.currentTimeMillis();
				cb = mCallback;
				if (cb == null) {
					break;
				}
				try {
					if (now >= nextVideo) {
						byte[] frame = device.encodeVideoFrame(frameNo, now);
						cb.mediaRecvCB(devId, MEDIA_VIDEO, frame, frame.length, frameNo % (fps * 2) == 0 ? 1 : 0,
								now - start);
						frameNo++;
						nextVideo += 1000 / fps;
					}
					if (audio) {
						byte[] block = device.encodeAudioBlock();
						cb.mediaRecvCB(devId, MEDIA_AUDIO, block, block.length, 0, now - start);
					}
				} catch (RuntimeException e) {
					Log.w(TAG, "stream callback failed: " + e);
				}
				try {
					Thread.sleep(AUDIO_TICK_MS);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	}
}
