/*
 * Stand-in for the IPC camera SDK (ipc.android.sdk, JNI FunclibAgent/PlayCtrlAgent), which no
 * registry serves. The cameras are not rebuilt: SimulatedIpcDevice holds simulated devices in
 * memory. Plain Java, no native library.
 */
package ipc.android.sdk.impl;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A simulated IPC device: account, picture (colour bars moved by the pan/tilt head, a square in
 * the device's colour and a marker walking along the bottom every ten seconds) and a 440 Hz tone
 * as sound.
 *
 * <p>Devices are added in code ({@link #add}) or, at start-up, from the system property
 * {@value #PROPERTY}: entries separated by ';', each {@code devId,user,password[,name]} (the
 * name is the user's label; the device does not report it).
 */
public final class SimulatedIpcDevice {

	public static final String PROPERTY = "ipcsdk.sim.devices";

	/** Magic of the video frames the devices send: 'S' 'I' 'M' 'V', width, height, frame number, then I420. */
	static final int FRAME_MAGIC = 0x53494D56;
	static final int FRAME_HEADER = 16;
	static final int SAMPLE_RATE = 8000;
	/** Samples in one sound block (40 ms). */
	static final int AUDIO_BLOCK = 320;

	private static final int PTZ_LIMIT = 100;
	private static final Map<String, SimulatedIpcDevice> DEVICES = new LinkedHashMap<String, SimulatedIpcDevice>();

	static {
		String value = System.getProperty(PROPERTY);
		if (value != null) {
			for (String entry : value.split(";")) {
				String[] f = entry.split(",", -1);
				if (f.length >= 3 && f[0].trim().length() > 0) {
					add(f[0].trim(), f[1].trim(), f[2], f.length > 3 ? f[3].trim() : f[0].trim());
				}
			}
		}
	}

	private final String devId;
	private final String user;
	private final String password;
	private final boolean online = true;
	private final boolean hasAudio = true;
	private final int width = 320;
	private final int height = 180;
	private final int frameRate = 12;

	private double pan;
	private double tilt;
	private int moveX;
	private int moveY;
	private long lastMotion = System.currentTimeMillis();
	private long audioSample;

	private SimulatedIpcDevice(String devId, String user, String password, String name) {
		this.devId = devId;
		this.user = user == null ? "admin" : user;
		this.password = password == null ? "" : password;
	}

	public static SimulatedIpcDevice add(String devId, String user, String password, String name) {
		SimulatedIpcDevice device = new SimulatedIpcDevice(devId, user, password, name);
		synchronized (DEVICES) {
			DEVICES.put(devId, device);
		}
		return device;
	}

	public static SimulatedIpcDevice find(String devId) {
		synchronized (DEVICES) {
			return devId == null ? null : DEVICES.get(devId.trim());
		}
	}

	public static void clear() {
		synchronized (DEVICES) {
			DEVICES.clear();
		}
	}

	public String getDevId() {
		return devId;
	}

	public synchronized boolean isOnline() {
		return online;
	}

	public synchronized boolean hasAudio() {
		return hasAudio;
	}

	public synchronized int getWidth() {
		return width;
	}

	public synchronized int getHeight() {
		return height;
	}

	public synchronized int getFrameRate() {
		return frameRate;
	}

	/** @return 0 signed in, -1 unreachable, -2 wrong user name or password */
	public synchronized int checkLogin(String user, String password) {
		if (!online) {
			return -1;
		}
		if (user == null || !user.equals(this.user) || !(password == null ? "" : password).equals(this.password)) {
			return -2;
		}
		return 0;
	}

	// ------------------------------------------------------------------ pan/tilt

	/** "left", "right", "up", "down" move at the given speed until "stop". */
	public synchronized void ptz(String cmd, int hSpeed, int vSpeed) {
		updateMotion();
		int h = Math.max(1, Math.min(10, hSpeed));
		int v = Math.max(1, Math.min(10, vSpeed));
		if ("left".equals(cmd)) {
			moveX = -h;
			moveY = 0;
		} else if ("right".equals(cmd)) {
			moveX = h;
			moveY = 0;
		} else if ("up".equals(cmd)) {
			moveX = 0;
			moveY = -v;
		} else if ("down".equals(cmd)) {
			moveX = 0;
			moveY = v;
		} else {
			moveX = 0;
			moveY = 0;
		}
	}

	private void updateMotion() {
		long now = System.currentTimeMillis();
		double seconds = (now - lastMotion) / 1000.0;
		lastMotion = now;
		pan = Math.max(-PTZ_LIMIT, Math.min(PTZ_LIMIT, pan + moveX * 4 * seconds));
		tilt = Math.max(-PTZ_LIMIT, Math.min(PTZ_LIMIT, tilt + moveY * 4 * seconds));
	}


	// ------------------------------------------------------------------ stream

	/** One video frame as the device sends it. */
	byte[] encodeVideoFrame(int frameNo, long time) {
		int w;
		int h;
		int p;
		int t;
		synchronized (this) {
			updateMotion();
			w = width;
			h = height;
			p = (int) Math.round(pan);
			t = (int) Math.round(tilt);
		}
		ByteBuffer frame = ByteBuffer.allocate(FRAME_HEADER + w * h * 3 / 2);
		frame.putInt(FRAME_MAGIC).putInt(w).putInt(h).putInt(frameNo);
		byte[] data = frame.array();
		int shiftX = p * w / (2 * PTZ_LIMIT);
		int shiftY = t * h / (2 * PTZ_LIMIT);
		int marker = (int) ((time / 1000) % 10) * w / 10;
		int band = h / 8;
		int own = devId.hashCode();
		int uBase = FRAME_HEADER + w * h;
		int vBase = uBase + (w / 2) * (h / 2);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int Y;
				int U;
				int V;
				if (y >= h - band) {
					Y = (x >= marker && x < marker + w / 10) ? 235 : 32;
					U = 128;
					V = 128;
				} else if (x < w / 6 && y < h / 4) {
					Y = 120;
					U = 64 + ((own >> 8) & 0x7F);
					V = 64 + (own & 0x7F);
				} else {
					int bar = mod(x + shiftX, w) * 8 / w;
					Y = 220 - bar * 22 - mod(y + shiftY, h) * 40 / h;
					U = 128 + (int) (90 * Math.cos(bar * Math.PI / 4));
					V = 128 + (int) (90 * Math.sin(bar * Math.PI / 4));
				}
				data[FRAME_HEADER + y * w + x] = (byte) Y;
				if ((x & 1) == 0 && (y & 1) == 0) {
					int ci = (y / 2) * (w / 2) + x / 2;
					data[uBase + ci] = (byte) U;
					data[vBase + ci] = (byte) V;
				}
			}
		}
		return data;
	}

	/** One 40 ms block of sound: a 440 Hz tone, A-law coded. */
	synchronized byte[] encodeAudioBlock() {
		byte[] block = new byte[AUDIO_BLOCK];
		for (int i = 0; i < AUDIO_BLOCK; i++) {
			double s = Math.sin(2 * Math.PI * 440 * (audioSample + i) / SAMPLE_RATE);
			block[i] = G711.linearToALaw((short) (s * 8000));
		}
		audioSample += AUDIO_BLOCK;
		return block;
	}

	private static int mod(int a, int b) {
		int m = a % b;
		return m < 0 ? m + b : m;
	}
}
