/*
 * Stand-in for the MacroVideo IPC camera SDK (com.macrovideo.sdk), which no registry serves.
 * The cameras are not rebuilt: this class holds simulated cameras in memory and the SDK classes
 * answer from them. Plain Java, no native library.
 */
package com.macrovideo.sdk.custom;

import com.macrovideo.sdk.objects.AlarmMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A simulated camera: identity, account, settings, pan/tilt position, the recordings on its card
 * and the alarms it raised. The static part is the set of cameras the SDK can reach.
 *
 * <p>Cameras are added in code ({@link #add}) or, at start-up, from the system property
 * {@value #PROPERTY}: entries separated by ';', each {@code devId,name,user,password[,ip[,mac]]},
 * e.g. {@code -Dmacrovideo.sim.cameras=10001,Door,admin,,127.0.0.1,00:11:22:33:44:55}.
 */
public final class SimulatedCamera {

	/** Result codes the SDK answers with. */
	public static final int RESULT_SUCCESS = 256;
	public static final int RESULT_FAIL_SERVER_CONNECT = -257;
	public static final int RESULT_FAIL_USER_NOEXIST = -260;
	public static final int RESULT_FAIL_PWD_ERROR = -261;
	public static final int RESULT_FAIL_USER_EMPTY = -273;

	/** Values the record settings use. */
	public static final int FRAME_SIZE_HD = 1001;
	public static final int FRAME_SIZE_SD = 1003;
	public static final int AUDIO_ON = 1000;
	public static final int LANGUAGE_ZH = 1000;

	public static final String PROPERTY = "macrovideo.sim.cameras";

	/** Length of one automatic recording. */
	private static final int SEGMENT_SECONDS = 600;
	/** Length of the recording an alarm starts. */
	private static final int ALARM_RECORD_SECONDS = 30;
	/** Card space one minute of recording takes, in MB. */
	private static final int MB_PER_MINUTE = 8;
	private static final int PTZ_LIMIT = 100;
	/** Automatic recordings are written out for at most this far back at a time. */
	private static final long MAX_CATCH_UP_MS = 7L * 24 * 3600 * 1000;

	private static final Map<Integer, SimulatedCamera> CAMERAS = new LinkedHashMap<Integer, SimulatedCamera>();

	static {
		loadFromProperty(System.getProperty(PROPERTY));
	}

	// identity and reachability
	private final int devId;
	private final String name;
	private String ip;
	private String mac;
	private String username;
	private String password;
	private boolean online = true;
	private final boolean ptz = true;
	private final boolean reversePri = true;

	// picture
	private int pan;
	private int tilt;
	private boolean imageFlipped;
	private final int[][] presets = new int[4][];

	// record settings
	private boolean autoRecord = true;
	private boolean alarmRecord = true;
	private int fullRecordOP = 1300;
	private int frameSize = FRAME_SIZE_HD;
	private int audioEnable = AUDIO_ON;
	private int diskSizeMB = 30528;

	// alarm and voice prompt settings
	private final boolean hasAlarmConfig = true;
	private boolean mainAlarmSwitch = true;
	private final boolean hasVoicePromptsConfig = true;
	private boolean alarmVoiceSwitch = true;
	private boolean voicePromptsMainSwitch = true;
	private int language = LANGUAGE_ZH;
	private final boolean hasExIOConfig = false;
	private int ioMode = 0;
	private boolean motionAlarmSwitch = true;
	private boolean pirAlarmSwitch = false;
	private boolean smokeAlarmSwitch = false;

	// clock
	private long clockOffset;
	private int timeType = 0;
	private int timeZoneIndex = 0;

	// storage card and alarms
	private final List<RecordFileInfo> recordFiles = new ArrayList<RecordFileInfo>();
	private final List<AlarmMessage> alarms = new ArrayList<AlarmMessage>();
	private long nextSegmentStart;
	private int nextFileId = 1;

	private SimulatedCamera(int devId, String name, String user, String password, String ip, String mac) {
		this.devId = devId;
		this.name = name == null ? String.valueOf(devId) : name;
		this.username = user == null ? "admin" : user;
		this.password = password == null ? "" : password;
		this.ip = ip == null ? "" : ip;
		this.mac = mac == null ? "" : mac;
		this.nextSegmentStart = System.currentTimeMillis();
	}

	// ---------------------------------------------------------------- the set of cameras

	/** Adds (or replaces) a camera and returns it. */
	public static SimulatedCamera add(int devId, String name, String user, String password, String ip, String mac) {
		SimulatedCamera camera = new SimulatedCamera(devId, name, user, password, ip, mac);
		synchronized (CAMERAS) {
			CAMERAS.put(devId, camera);
		}
		return camera;
	}

	public static SimulatedCamera find(int devId) {
		synchronized (CAMERAS) {
			return CAMERAS.get(devId);
		}
	}

	public static List<SimulatedCamera> all() {
		synchronized (CAMERAS) {
			return new ArrayList<SimulatedCamera>(CAMERAS.values());
		}
	}

	public static void clear() {
		synchronized (CAMERAS) {
			CAMERAS.clear();
		}
	}

	static void loadFromProperty(String value) {
		if (value == null || value.trim().length() == 0) {
			return;
		}
		for (String entry : value.split(";")) {
			String[] f = entry.split(",", -1);
			if (f.length < 4) {
				continue;
			}
			try {
				add(Integer.parseInt(f[0].trim()), f[1].trim(), f[2].trim(), f[3], f.length > 4 ? f[4].trim() : "",
						f.length > 5 ? f[5].trim() : "");
			} catch (NumberFormatException ignored) {
				// an entry without a numeric id is skipped
			}
		}
	}

	/**
	 * The camera a DeviceInfo names, or null when no camera with that id is reachable.
	 */
	public static SimulatedCamera reach(DeviceInfo info) {
		if (info == null) {
			return null;
		}
		SimulatedCamera camera = find(info.getnDevID());
		return camera != null && camera.isOnline() ? camera : null;
	}

	/**
	 * Checks an account against a camera the way the device does.
	 *
	 * @return {@link #RESULT_SUCCESS} or one of the RESULT_FAIL codes
	 */
	public static int login(DeviceInfo info) {
		SimulatedCamera camera = reach(info);
		if (camera == null) {
			return RESULT_FAIL_SERVER_CONNECT;
		}
		return camera.checkLogin(info.getStrUsername(), info.getStrPassword());
	}

	// ---------------------------------------------------------------- identity and account

	public int getDevId() {
		return devId;
	}

	public synchronized String getName() {
		return name;
	}

	public synchronized String getIp() {
		return ip;
	}

	public synchronized String getMac() {
		return mac;
	}

	public synchronized String getUsername() {
		return username;
	}

	public synchronized String getPassword() {
		return password;
	}

	public synchronized void setAccount(String user, String password) {
		this.username = user;
		this.password = password == null ? "" : password;
	}

	public synchronized int checkLogin(String user, String pwd) {
		if (!online) {
			return RESULT_FAIL_SERVER_CONNECT;
		}
		if (user == null || user.length() == 0) {
			return RESULT_FAIL_USER_EMPTY;
		}
		if (!user.equals(username)) {
			return RESULT_FAIL_USER_NOEXIST;
		}
		if (!(pwd == null ? "" : pwd).equals(password)) {
			return RESULT_FAIL_PWD_ERROR;
		}
		return RESULT_SUCCESS;
	}

	public synchronized boolean isOnline() {
		return online;
	}

	/** An offline camera answers nothing: every call gets {@link #RESULT_FAIL_SERVER_CONNECT}. */
	public synchronized void setOnline(boolean online) {
		this.online = online;
	}

	public synchronized boolean hasPtz() {
		return ptz;
	}

	/** Whether the camera turns the picture itself (else the app mirrors it). */
	public synchronized boolean hasReversePri() {
		return reversePri;
	}

	// ---------------------------------------------------------------- picture and pan/tilt

	public synchronized int getPan() {
		return pan;
	}

	public synchronized int getTilt() {
		return tilt;
	}

	/** Moves the head by the given steps, within its limits. */
	public synchronized void move(int panSteps, int tiltSteps) {
		pan = Math.max(-PTZ_LIMIT, Math.min(PTZ_LIMIT, pan + panSteps));
		tilt = Math.max(-PTZ_LIMIT, Math.min(PTZ_LIMIT, tilt + tiltSteps));
	}

	public synchronized void setPreset(int index) {
		presets[index] = new int[] {pan, tilt};
	}

	/** @return false when the preset was never saved */
	public synchronized boolean gotoPreset(int index) {
		if (presets[index] == null) {
			return false;
		}
		pan = presets[index][0];
		tilt = presets[index][1];
		return true;
	}

	public synchronized void flipImage() {
		imageFlipped = !imageFlipped;
	}

	/**
	 * Draws the picture the camera sees at the given camera time: colour bars moved by the pan
	 * and tilt position, a square in the camera's own colour, and a marker that walks along the
	 * bottom once every ten seconds of camera time.
	 *
	 * @return ARGB pixels, row by row
	 */
	public int[] renderFrame(int width, int height, long cameraTime) {
		int p;
		int t;
		boolean flipped;
		synchronized (this) {
			p = pan;
			t = tilt;
			flipped = imageFlipped;
		}
		return drawTestPattern(devId, width, height, cameraTime, p, t, flipped);
	}

	static int[] drawTestPattern(int id, int width, int height, long time, int pan, int tilt, boolean flipped) {
		final int[] bars = {0xFFFFFFFF, 0xFFFFFF00, 0xFF00FFFF, 0xFF00FF00, 0xFFFF00FF, 0xFFFF0000, 0xFF0000FF,
				0xFF101010};
		int[] px = new int[width * height];
		int shiftX = pan * width / (2 * PTZ_LIMIT);
		int shiftY = tilt * height / (2 * PTZ_LIMIT);
		int own = (int) (0xFF000000L | ((id * 2654435761L) & 0xFFFFFF));
		int marker = (int) ((time / 1000) % 10) * width / 10;
		int band = height / 8;
		for (int y = 0; y < height; y++) {
			int sy = flipped ? height - 1 - y : y;
			for (int x = 0; x < width; x++) {
				int c;
				if (sy >= height - band) {
					c = (x >= marker && x < marker + width / 10) ? 0xFFFFFFFF : 0xFF202020;
				} else if (x < width / 6 && sy < height / 4) {
					c = own;
				} else {
					int bx = mod(x + shiftX, width) * bars.length / width;
					int dim = mod(sy + shiftY, height) * 96 / height;
					int b = bars[bx];
					int r = Math.max(0, ((b >> 16) & 0xFF) - dim);
					int g = Math.max(0, ((b >> 8) & 0xFF) - dim);
					int bl = Math.max(0, (b & 0xFF) - dim);
					c = 0xFF000000 | (r << 16) | (g << 8) | bl;
				}
				px[y * width + x] = c;
			}
		}
		return px;
	}

	private static int mod(int a, int b) {
		int m = a % b;
		return m < 0 ? m + b : m;
	}

	// ---------------------------------------------------------------- clock

	public synchronized long now() {
		return System.currentTimeMillis() + clockOffset;
	}

	public synchronized String timeString() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now());
	}

	public synchronized void setTime(long cameraTime, int timeType, int timeZoneIndex) {
		this.clockOffset = cameraTime - System.currentTimeMillis();
		this.timeType = timeType;
		this.timeZoneIndex = timeZoneIndex;
	}

	public synchronized int getTimeType() {
		return timeType;
	}

	public synchronized int getTimeZoneIndex() {
		return timeZoneIndex;
	}

	// ---------------------------------------------------------------- record settings

	public synchronized boolean isAutoRecord() {
		return autoRecord;
	}

	public synchronized boolean isAlarmRecord() {
		return alarmRecord;
	}

	public synchronized int getFullRecordOP() {
		return fullRecordOP;
	}

	public synchronized int getFrameSize() {
		return frameSize;
	}

	public synchronized int getAudioEnable() {
		return audioEnable;
	}

	public synchronized int getDiskSizeMB() {
		return diskSizeMB;
	}

	public synchronized int getDiskRemainMB() {
		materializeRecordings();
		long seconds = 0;
		for (RecordFileInfo f : recordFiles) {
			seconds += f.getuFileTimeLen();
		}
		return (int) Math.max(0, diskSizeMB - seconds * MB_PER_MINUTE / 60);
	}

	/** 1 while the camera is recording, else 0. */
	public synchronized int getRecordStat() {
		return diskSizeMB > 0 && autoRecord ? 1 : 0;
	}

	public synchronized void setRecordSettings(boolean autoRecord, boolean alarmRecord, int fullRecordOP,
			int frameSize, int audioEnable) {
		// recordings made under the old setting are written out before it changes
		materializeRecordings();
		this.autoRecord = autoRecord;
		this.alarmRecord = alarmRecord;
		this.fullRecordOP = fullRecordOP;
		this.frameSize = frameSize;
		this.audioEnable = audioEnable;
	}

	// ---------------------------------------------------------------- alarm and voice prompts

	public synchronized boolean isHasAlarmConfig() {
		return hasAlarmConfig;
	}

	public synchronized boolean isMainAlarmSwitch() {
		return mainAlarmSwitch;
	}

	public synchronized boolean isHasVoicePromptsConfig() {
		return hasVoicePromptsConfig;
	}

	public synchronized boolean isAlarmVoiceSwitch() {
		return alarmVoiceSwitch;
	}

	public synchronized boolean isVoicePromptsMainSwitch() {
		return voicePromptsMainSwitch;
	}

	public synchronized int getLanguage() {
		return language;
	}

	public synchronized boolean isHasExIOConfig() {
		return hasExIOConfig;
	}

	public synchronized int getIoMode() {
		return ioMode;
	}

	public synchronized boolean isMotionAlarmSwitch() {
		return motionAlarmSwitch;
	}

	public synchronized boolean isPirAlarmSwitch() {
		return pirAlarmSwitch;
	}

	public synchronized boolean isSmokeAlarmSwitch() {
		return smokeAlarmSwitch;
	}

	/**
	 * Keeps the switches the app sends. What the camera supports (alarm, voice prompt and IO
	 * configuration) is its own and does not change: a switch of an unsupported group is ignored.
	 */
	public synchronized void setAlarmSettings(boolean mainAlarmSwitch, boolean alarmVoiceSwitch,
			boolean voicePromptsMainSwitch, int language, int ioMode, boolean motionAlarmSwitch) {
		if (hasAlarmConfig) {
			this.mainAlarmSwitch = mainAlarmSwitch;
			this.motionAlarmSwitch = motionAlarmSwitch;
		}
		if (hasVoicePromptsConfig) {
			this.alarmVoiceSwitch = alarmVoiceSwitch;
			this.voicePromptsMainSwitch = voicePromptsMainSwitch;
			this.language = language;
		}
		if (hasExIOConfig) {
			this.ioMode = ioMode;
		}
	}

	// ---------------------------------------------------------------- recordings

	/** Puts a recording on the card (camera time). */
	public synchronized RecordFileInfo addRecordFile(long start, int seconds, int type) {
		String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(start)
				+ (type == RecordFileInfo.TYPE_ALARM ? "_A" : "") + ".mp4";
		RecordFileInfo file = new RecordFileInfo(nextFileId++, fileName, seconds, type, start);
		recordFiles.add(file);
		return file;
	}

	/** Writes out the automatic recordings finished since the last look. */
	private void materializeRecordings() {
		long now = now();
		// a clock set far ahead does not fill the card with a year of recordings at once
		nextSegmentStart = Math.max(nextSegmentStart, now - MAX_CATCH_UP_MS);
		while (nextSegmentStart + SEGMENT_SECONDS * 1000L <= now) {
			if (autoRecord && diskSizeMB > 0) {
				addRecordFile(nextSegmentStart, SEGMENT_SECONDS, RecordFileInfo.TYPE_AUTO);
			}
			nextSegmentStart += SEGMENT_SECONDS * 1000L;
		}
	}

	/**
	 * The recordings of one type (0 = all) that start within [from, to] (camera time).
	 */
	public synchronized List<RecordFileInfo> findRecordFiles(int type, long from, long to) {
		materializeRecordings();
		List<RecordFileInfo> result = new ArrayList<RecordFileInfo>();
		for (RecordFileInfo f : recordFiles) {
			if ((type == 0 || f.getnFileType() == type) && f.getlStartTime() >= from && f.getlStartTime() <= to) {
				result.add(f);
			}
		}
		return result;
	}

	public synchronized RecordFileInfo findRecordFile(int fileId) {
		for (RecordFileInfo f : recordFiles) {
			if (f.getnFileID() == fileId) {
				return f;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- alarms

	/**
	 * The camera raises an alarm at the given camera time. With the main alarm switch off nothing
	 * happens (null); with alarm recording on, a recording starts at that time.
	 *
	 * @param type 200 motion, 600 infrared, 601 smoke, 602 door, 603 gas, 604 SOS, 605 unlock,
	 *             606 tamper
	 */
	public synchronized AlarmMessage raiseAlarm(int type, long time) {
		if (!mainAlarmSwitch || (type == 200 && !motionAlarmSwitch)) {
			return null;
		}
		AlarmMessage alarm = new AlarmMessage(devId, type, time, null);
		alarms.add(alarm);
		if (alarmRecord && diskSizeMB > 0) {
			addRecordFile(time, ALARM_RECORD_SECONDS, RecordFileInfo.TYPE_ALARM);
		}
		return alarm;
	}

	/** The alarms raised at or after the given time, oldest first. */
	public synchronized List<AlarmMessage> alarmsSince(long time) {
		List<AlarmMessage> result = new ArrayList<AlarmMessage>();
		for (AlarmMessage a : alarms) {
			if (a.getLSaveTime() >= time) {
				result.add(a);
			}
		}
		return result;
	}

	public synchronized boolean hasAlarm(long saveTime, int type) {
		for (AlarmMessage a : alarms) {
			if (a.getLSaveTime() == saveTime && a.getnAlarmType() == type) {
				return true;
			}
		}
		return false;
	}

	/** Start of the given day (camera calendar) plus a time of day. */
	public static long dayTime(int year, int month0, int day, int hour, int minute, int second) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month0, day, hour, minute, second);
		return c.getTimeInMillis();
	}
}
