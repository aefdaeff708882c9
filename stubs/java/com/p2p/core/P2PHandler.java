/*
 * Stand-in for the Gwell P2P camera SDK's command entry point (com.p2p.core.P2PHandler), which
 * no registry serves. No P2P network is reached: the commands go to the simulated cameras of
 * DeviceSimulator, and each answer is computed from what the camera holds (right or wrong
 * password, settings kept, record files in the asked time range). Answers come back, as from the
 * network, a little later on the main thread through the listeners the app gave to p2pInit.
 * System property "p2p.sim.delayMs" sets that delay (default 50 ms).
 */
package com.p2p.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class P2PHandler {

    private static final String TAG = "P2PHandler";

    /** Reject reasons given to ICallListener.onCallRejected. */
    public static final int REJECT_NOT_CONNECTED = 0;
    public static final int REJECT_PASSWORD = 1;
    public static final int REJECT_OFFLINE = 2;
    public static final int REJECT_NO_RIGHTS = 3;
    public static final int REJECT_NO_FILE = 4;

    private static final P2PHandler INSTANCE = new P2PHandler();

    private Context context;
    private ICallListener callListener;
    private ISettingListener settingListener;
    private volatile boolean connected;
    private volatile String account;

    // the call (live view or playback) in progress
    private DeviceSimulator.Camera callCamera;
    private boolean callAccepted;
    private String playbackFile;
    private int videoMode = 5;

    private String screenShotFile;
    private File recordingFile;
    private long recordingStart;

    public static P2PHandler getInstance() {
        return INSTANCE;
    }

    // ------------------------------------------------------------------ set-up

    /** Keeps the app's listeners; the SDK answers through them from now on. */
    public void p2pInit(Context context, ICallListener callListener, ISettingListener settingListener) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            MediaPlayer.mContext = this.context;
        }
        this.callListener = callListener;
        this.settingListener = settingListener;
    }

    /**
     * Puts the logged-in account on the P2P network; the answer goes to ICallListener.onConnect.
     * The verify codes come from the account login; an account without them cannot connect.
     */
    public boolean p2pConnect(String userId, int code1, int code2) {
        final boolean ok = userId != null && userId.length() > 0 && (code1 != 0 || code2 != 0);
        connected = ok;
        account = ok ? userId : null;
        post(new Runnable() {
            @Override
            public void run() {
                if (callListener != null) {
                    callListener.onConnect(ok);
                }
            }
        });
        return ok;
    }

    public void p2pDisconnect() {
        connected = false;
        account = null;
        endCall();
    }

    public boolean isConnected() {
        return connected;
    }

    public Context getContext() {
        return context;
    }

    // ------------------------------------------------------------------ passwords

    /**
     * The form in which a password travels: a plain number (1-9 digits, no leading 0) as it is,
     * anything else as a 9-digit number made from its MD5. The form of a form is itself.
     */
    public String EntryPassword(String password) {
        if (password == null || password.length() == 0) {
            return "";
        }
        if (password.matches("[1-9][0-9]{0,8}")) {
            return password;
        }
        byte[] d = digest("MD5", password.getBytes(StandardCharsets.UTF_8));
        long v = ((d[0] & 0xffL) << 24 | (d[1] & 0xffL) << 16 | (d[2] & 0xffL) << 8 | (d[3] & 0xffL)) & 0x7fffffffL;
        return String.valueOf(100000000L + v % 900000000L);
    }

    /** The password keyed with the account (HMAC-SHA256), as hex of the given number of bits. */
    public String HTTPEncrypt(String userId, String password, int bits) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            byte[] key = (userId == null || userId.length() == 0 ? "0" : userId).getBytes(StandardCharsets.UTF_8);
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            byte[] out = mac.doFinal((password == null ? "" : password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < out.length && sb.length() * 4 < bits; i++) {
                sb.append(String.format("%02x", out[i] & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ status and passwords

    public void getFriendStatus(final String[] ids, int type) {
        // The type argument is ignored in this stub. An id unknown to DeviceSimulator is reported
        // as offline, type 0, disarmed rather than left out.
        if (!connected || ids == null) {
            ack(null, ISettingListener.CMD_FRIEND_STATUS, ISettingListener.RESULT_NET_ERROR);
            return;
        }
        ack(null, ISettingListener.CMD_FRIEND_STATUS, ISettingListener.RESULT_OK);
        final int[] status = new int[ids.length];
        final int[] types = new int[ids.length];
        final int[] defence = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            DeviceSimulator.Camera c = DeviceSimulator.get(ids[i]);
            if (c != null) {
                synchronized (c) {
                    status[i] = c.online ? 1 : 0;
                    types[i] = c.deviceType;
                    defence[i] = c.online ? c.defence : 0;
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (settingListener != null) {
                    settingListener.onFriendStatus(ids.clone(), status, types, defence, (byte) 1);
                }
            }
        });
    }

    public void checkPassword(String id, String password) {
        DeviceSimulator.Camera c = reach(id);
        int result;
        if (c == null) {
            result = ISettingListener.RESULT_NET_ERROR;
        } else {
            int rights = c.rights(password);
            result = rights == 2 ? ISettingListener.RESULT_OK
                    : rights == 1 ? ISettingListener.RESULT_NO_RIGHTS : ISettingListener.RESULT_PASSWORD_ERROR;
        }
        ack(id, ISettingListener.CMD_CHECK_PASSWORD, result);
    }

    public void setDevicePassword(String id, String oldPassword, String newPassword, String oldPlain, String newPlain) {
        DeviceSimulator.Camera c = owner(id, oldPassword, ISettingListener.CMD_SET_DEVICE_PASSWORD);
        if (c == null) {
            return;
        }
        if (newPassword == null || newPassword.length() == 0) {
            result(id, ISettingListener.CMD_SET_DEVICE_PASSWORD, 1);
            return;
        }
        c.setPassword(newPassword);
        result(id, ISettingListener.CMD_SET_DEVICE_PASSWORD, 0);
    }

    /**
     * Sets the first password of a new camera, found by id or by the last number of its LAN
     * address. A camera that already has a password refuses (result 1).
     */
    public void setInitPassword(String idOrIpTail, String password, String plainPassword, String visitorPassword) {
        DeviceSimulator.Camera c = connected ? DeviceSimulator.find(idOrIpTail) : null;
        if (c == null || !c.online) {
            ack(idOrIpTail, ISettingListener.CMD_SET_INIT_PASSWORD, ISettingListener.RESULT_NET_ERROR);
            return;
        }
        String id = c.id;
        ack(id, ISettingListener.CMD_SET_INIT_PASSWORD, ISettingListener.RESULT_OK);
        if (c.hasPassword() || password == null || password.length() == 0) {
            result(id, ISettingListener.CMD_SET_INIT_PASSWORD, 1);
            return;
        }
        c.setPassword(password);
        if (visitorPassword != null && !EntryPassword(visitorPassword).equals(EntryPassword(password))) {
            c.setVisitorPassword(visitorPassword);
        }
        result(id, ISettingListener.CMD_SET_INIT_PASSWORD, 0);
    }

    /** Sets (or with "" removes) the visitor password; needs the owner password. */
    public void setDeviceVisitorPassword(String id, String password, String visitorPassword) {
        DeviceSimulator.Camera c = owner(id, password, ISettingListener.CMD_SET_VISITOR_PASSWORD);
        if (c == null) {
            return;
        }
        if (visitorPassword != null && visitorPassword.length() > 9) {
            result(id, ISettingListener.CMD_SET_VISITOR_PASSWORD, 1);
            return;
        }
        c.setVisitorPassword(visitorPassword);
        result(id, ISettingListener.CMD_SET_VISITOR_PASSWORD, 0);
    }

    // ------------------------------------------------------------------ settings

    /** Reads every setting the setting screens show. */
    public void getNpcSettings(String id, String password) {
        DeviceSimulator.Camera c = owner(id, password, ISettingListener.CMD_GET_SETTINGS);
        if (c == null) {
            return;
        }
        synchronized (c) {
            result(id, ISettingListener.CMD_GET_DEFENCE, c.defence);
            result(id, ISettingListener.CMD_GET_BUZZER, c.buzzer);
            result(id, ISettingListener.CMD_GET_MOTION, c.motion);
            result(id, ISettingListener.CMD_GET_RECORD_TYPE, c.recordType);
            result(id, ISettingListener.CMD_GET_REMOTE_RECORD, c.remoteRecord);
            result(id, ISettingListener.CMD_GET_RECORD_TIME, c.recordTime);
            text(id, ISettingListener.CMD_GET_RECORD_PLAN_TIME, c.recordPlanTime);
        }
    }

    public void getDefenceStates(String id, String password) {
        DeviceSimulator.Camera c = owner(id, password, ISettingListener.CMD_GET_DEFENCE);
        if (c != null) {
            result(id, ISettingListener.CMD_GET_DEFENCE, c.defence);
        }
    }

    public void setRemoteDefence(String id, String password, int state) {
        DeviceSimulator.Camera c = owner(id, password, ISettingListener.CMD_SET_DEFENCE);
        if (c == null) {
            return;
        }
        synchronized (c) {
            if (!c.defenceSupported) {
                result(id, ISettingListener.CMD_SET_DEFENCE, ISettingListener.RESULT_NOT_SUPPORTED);
            } else if (state != 0 && state != 1) {
                result(id, ISettingListener.CMD_SET_DEFENCE, 1);
            } else {
                c.defence = state;
                result(id, ISettingListener.CMD_SET_DEFENCE, 0);
            }
        }
    }

    /** Buzzer time on alarm: 0 off, 1-3 minutes. */
    public void setBuzzer(String id, String password, int minutes) {
        DeviceSimulator.Camera c = owner(id, password, ISettingListener.CMD_SET_BUZZER);
        if (c == null) {
            return;
        }
        synchronized (c) {
            if (minutes < 0 || minutes > 3) {
                result(id, ISettingListener.CMD_SET_BUZZER, 1);
            } else {
                c.buzzer = minutes;
                result(id, ISettingListener.CMD_SET_BUZZER, 0);
            }
        }
    }

    public void setMotion(String id, String password, int state) {
        DeviceSimulator.Camera c = owner(id, password, ISettingListener.CMD_SET_MOTION);
        if (c == null) {
            return;
        }
        synchronized (c) {
            if (!c.motionSupported) {
                result(id, ISettingListener.CMD_SET_MOTION, ISettingListener.RESULT_NOT_SUPPORTED);
            } else if (state != 0 && state != 1) {
                result(id, ISettingListener.CMD_SET_MOTION, 1);
            } else {
                c.motion = state;
                result(id, ISettingListener.CMD_SET_MOTION, 0);
            }
        }
    }

    /** Motion sensitivity level 0 (least) to 6 (most). */
    public void setMotionSens(String id, String password, int level) {
        DeviceSimulator.Camera c = owner(id, password, ISettingListener.CMD_SET_MOTION_SENS);
        if (c == null) {
            return;
        }
        synchronized (c) {
            if (!c.motionSupported) {
                result(id, ISettingListener.CMD_SET_MOTION_SENS, ISettingListener.RESULT_NOT_SUPPORTED);
            } else if (level < 0 || level > 6) {
                result(id, ISettingListener.CMD_SET_MOTION_SENS, 1);
            } else {
                c.motionSens = level;
                result(id, ISettingListener.CMD_SET_MOTION_SENS, 0);
            }
        }
    }

    /** 0 manual, 1 alarm, 2 schedule. */
    public void setRecordType(String id, String password, int type) {
        DeviceSimulator.Camera c = owner(id, password, ISettingListener.CMD_SET_RECORD_TYPE);
        if (c == null) {
            return;
        }
        synchronized (c) {
            if (type < 0 || type > 2) {
                result(id, ISettingListener.CMD_SET_RECORD_TYPE, 1);
            } else {
                c.recordType = type;
                result(id, ISettingListener.CMD_SET_RECORD_TYPE, 0);
            }
        }
    }

    /** Manual recording on the camera's SD card: 1 starts, 0 stops and keeps the file. */
    public void setRemoteRecord(String id, String password, int state) {
        DeviceSimulator.Camera c = owner(id, password, ISettingListener.CMD_SET_REMOTE_RECORD);
        if (c == null) {
            return;
        }
        synchronized (c) {
            if (c.sdTotalMB <= 0) {
                result(id, ISettingListener.CMD_SET_REMOTE_RECORD, 82);
                return;
            }
            long now = System.currentTimeMillis() + c.clockOffsetMs;
            if (state == 1 && c.remoteRecord == 0) {
                c.remoteRecord = 1;
                c.remoteRecordStart = now;
            } else if (state == 0 && c.remoteRecord == 1) {
                c.remoteRecord = 0;
                int seconds = (int) Math.max(1, (now - c.remoteRecordStart) / 1000);
                c.addRecordFile(new Date(c.remoteRecordStart), 'M', seconds);
            }
            result(id, ISettingListener.CMD_SET_REMOTE_RECORD, 0);
        }
    }

    /** Length of an alarm record: 0 = 1 minute, 1 = 2 minutes, 2 = 3 minutes. */
    public void setRecordTime(String id, String password, int index) {
        DeviceSimulator.Camera c = owner(id, password, ISettingListener.CMD_SET_RECORD_TIME);
        if (c == null) {
            return;
        }
        synchronized (c) {
            if (index < 0 || index > 2) {
                result(id, ISettingListener.CMD_SET_RECORD_TIME, 1);
            } else {
                c.recordTime = index;
                result(id, ISettingListener.CMD_SET_RECORD_TIME, 0);
            }
        }
    }

    /** Schedule recording time, "HH:mm-HH:mm". */
    public void setRecordPlanTime(String id, String password, String time) {
        DeviceSimulator.Camera c = owner(id, password, ISettingListener.CMD_SET_RECORD_PLAN_TIME);
        if (c == null) {
            return;
        }
        boolean valid = time != null && time.matches("([01][0-9]|2[0-3]):[0-5][0-9]-([01][0-9]|2[0-3]):[0-5][0-9]");
        synchronized (c) {
            if (valid) {
                c.recordPlanTime = time;
            }
        }
        result(id, ISettingListener.CMD_SET_RECORD_PLAN_TIME, valid ? 0 : 1);
    }

    public void setImageReverse(String id, String password, int value) {
        DeviceSimulator.Camera c = owner(id, password, ISettingListener.CMD_SET_IMAGE_REVERSE);
        if (c == null) {
            return;
        }
        synchronized (c) {
            c.imageReverse = value;
        }
        result(id, ISettingListener.CMD_SET_IMAGE_REVERSE, 0);
        MediaPlayer.getInstance().refresh();
    }

    // ------------------------------------------------------------------ SD card and records

    public void getSdCardCapacity(final String id, String password) {
        final DeviceSimulator.Camera c = owner(id, password, ISettingListener.CMD_GET_SD_CARD);
        if (c == null) {
            return;
        }
        final int total;
        final int free;
        synchronized (c) {
            total = Math.max(0, c.sdTotalMB);
            free = Math.max(0, c.sdTotalMB - c.sdUsedMB);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (settingListener != null) {
                    settingListener.onSdCard(id, total, free, total > 0 ? 1 : 0);
                }
            }
        });
    }

    /** Formats the SD card: 80 formatted, 82 no card, 103 not while recording. */
    public void setSdFormat(String id, String password, int sdId) {
        // The sdId argument is ignored in this stub, which keeps one card per camera.
        DeviceSimulator.Camera c = owner(id, password, ISettingListener.CMD_SD_FORMAT);
        if (c == null) {
            return;
        }
        int r;
        synchronized (c) {
            if (c.sdTotalMB <= 0) {
                r = 82;
            } else if (c.remoteRecord == 1) {
                r = 103;
            } else {
                c.clearRecordFiles();
                r = 80;
            }
        }
        result(id, ISettingListener.CMD_SD_FORMAT, r);
    }

    /** Record files whose start lies between start and end (null = open end), newest first. */
    public void getRecordFiles(final String id, String password, Date start, Date end) {
        DeviceSimulator.Camera c = owner(id, password, ISettingListener.CMD_GET_RECORD_FILES);
        if (c == null) {
            return;
        }
        final byte option;
        final List<String> names;
        synchronized (c) {
            if (c.sdTotalMB <= 0) {
                option = 82;
                names = new ArrayList<String>();
            } else {
                option = 0;
                names = c.recordFilesBetween(start, end);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (settingListener != null) {
                    settingListener.onRecordFiles(id, option, names.toArray(new String[names.size()]));
                }
            }
        });
    }

    public void getDeviceTime(String id, String password) {
        DeviceSimulator.Camera c = owner(id, password, ISettingListener.CMD_GET_DEVICE_TIME);
        if (c != null) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            text(id, ISettingListener.CMD_GET_DEVICE_TIME, f.format(new Date(System.currentTimeMillis() + c.clockOffsetMs)));
        }
    }

    // ------------------------------------------------------------------ alarm push accounts

    public void getBindAlarmId(final String id, String password) {
        DeviceSimulator.Camera c = owner(id, password, ISettingListener.CMD_GET_BIND_ALARM_ID);
        if (c == null) {
            return;
        }
        final String[] ids = c.getBindAlarmIds();
        final int max = c.maxAlarmAccounts;
        post(new Runnable() {
            @Override
            public void run() {
                if (settingListener != null) {
                    settingListener.onBindAlarmIds(id, 0, max, ids);
                }
            }
        });
    }

    /** Replaces the accounts bound for alarm push; a single "0" means none. */
    public void setBindAlarmId(final String id, String password, int count, String[] ids) {
        DeviceSimulator.Camera c = owner(id, password, ISettingListener.CMD_SET_BIND_ALARM_ID);
        if (c == null) {
            return;
        }
        List<String> list = new ArrayList<String>();
        for (int i = 0; ids != null && i < Math.min(count, ids.length); i++) {
            String s = ids[i];
            if (s != null && s.length() > 0 && !"0".equals(s) && !list.contains(s)) {
                list.add(s);
            }
        }
        final int r;
        if (list.size() > c.maxAlarmAccounts) {
            r = 1;
        } else {
            c.setBindAlarmIds(list);
            r = 0;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (settingListener != null) {
                    settingListener.onSetBindAlarmIds(id, r);
                }
            }
        });
    }

    // ------------------------------------------------------------------ calls

    /**
     * Calls a camera for live view. Returns whether the call was placed; its outcome arrives as
     * onCallAccepted or onCallRejected.
     */
    public boolean call(String userId, String password, boolean isOutCall, int callType, String callId,
                        String ipFlag, String pushMessage, int mode, String deviceId) {
        // This stub ignores userId, isOutCall, callType, ipFlag, pushMessage and mode, which the
        // SDK passes on with its call. Only the camera id and the password decide the outcome
        // here. The id is deviceId, or callId when deviceId is null or empty.
        String id = deviceId != null && deviceId.length() > 0 ? deviceId : callId;
        return startCall(id, password, null);
    }

    /** Plays back one record file of a camera (owner password only). */
    public boolean playbackConnect(String deviceId, String password, String fileName, int index) {
        // The index argument is ignored in this stub, which finds the record file by name alone. A
        // null name becomes "" so that startCall still treats the call as playback rather than
        // live view.
        return startCall(deviceId, password, fileName == null ? "" : fileName);
    }

    private boolean startCall(final String id, String password, String file) {
        endCall();
        if (!connected) {
            reject(id, REJECT_NOT_CONNECTED);
            return false;
        }
        final DeviceSimulator.Camera c = DeviceSimulator.get(id);
        if (c == null || !c.online) {
            reject(id, REJECT_OFFLINE);
            return true;
        }
        int rights = c.rights(password);
        if (rights == 0) {
            reject(id, REJECT_PASSWORD);
            return true;
        }
        if (file != null && rights != 2) {
            reject(id, REJECT_NO_RIGHTS);
            return true;
        }
        if (file != null && !c.hasRecordFile(file)) {
            reject(id, REJECT_NO_FILE);
            return true;
        }
        synchronized (this) {
            callCamera = c;
            callAccepted = true;
            playbackFile = file;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callListener != null) {
                    callListener.onCallAccepted(c.id, c.videoType, c.videoScale);
                }
            }
        });
        return true;
    }

    /** Starts the stream of the accepted call; onCallReady follows. */
    public void openAudioAndStartPlaying(int mode) {
        // The mode argument is ignored in this stub. No audio or stream is opened: only
        // onCallReady is posted, and only when a call has been accepted.
        final DeviceSimulator.Camera c;
        synchronized (this) {
            c = callAccepted ? callCamera : null;
        }
        if (c == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callListener != null) {
                    callListener.onCallReady(c.id);
                }
            }
        });
    }

    /** Hangs up the call in progress. */
    public void reject() {
        endCall();
    }

    /** Releases the picture of the call: the player stops and the call ends. */
    public void finish() {
        endCall();
        MediaPlayer.getInstance().stop();
    }

    private void endCall() {
        synchronized (this) {
            callCamera = null;
            callAccepted = false;
            playbackFile = null;
        }
        stopRecoding();
        MediaPlayer.getInstance().refresh();
    }

    private void reject(final String id, final int reason) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callListener != null) {
                    callListener.onCallRejected(id, reason, 0, 0);
                }
            }
        });
    }

    /** The camera of the call in progress, or null. */
    synchronized DeviceSimulator.Camera callCamera() {
        return callAccepted ? callCamera : null;
    }

    synchronized String playbackFile() {
        return playbackFile;
    }

    /** 5 standard, 6 smooth, 7 high definition. */
    public void setVideoMode(int mode) {
        videoMode = mode;
        MediaPlayer.getInstance().refresh();
    }

    int getVideoMode() {
        return videoMode;
    }

    /** Turns the camera of the call: 0 left, 1 right, 2 down, 3 up. */
    void ptz(int direction) {
        DeviceSimulator.Camera c = callCamera();
        if (c == null) {
            return;
        }
        synchronized (c) {
            switch (direction) {
                case 0: c.ptzX--; break;
                case 1: c.ptzX++; break;
                case 2: c.ptzY--; break;
                case 3: c.ptzY++; break;
                default: break;
            }
        }
        MediaPlayer.getInstance().refresh();
    }

    /** Automatic turning of a panorama camera: direction 2 left, 3 right. */
    public void setAutoCruise(int on, int direction) {
        if (on == 1) {
            ptz(direction == 2 ? 0 : 1);
        }
    }

    // ------------------------------------------------------------------ pictures and recording

    /** Where the next screen capture goes; 0 = the folder is there, -1 = it cannot be made. */
    public int setScreenShotpath(String dir, String name) {
        if (dir == null || name == null) {
            return -1;
        }
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return -1;
        }
        screenShotFile = new File(folder, name).getPath();
        return 0;
    }

    String getScreenShotFile() {
        return screenShotFile;
    }

    /**
     * Records the call on the phone. The stand-in has no video stream: the file gets a text
     * record of what was watched (camera, time span, quality).
     */
    public boolean starRecoding(String path) {
        stopRecoding();
        DeviceSimulator.Camera c = callCamera();
        if (c == null || path == null) {
            return false;
        }
        File f = new File(path);
        File dir = f.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        recordingFile = f;
        recordingStart = System.currentTimeMillis();
        return write(f, "camera=" + c.id + "\nstart=" + recordingStart + "\n", false);
    }

    public boolean stopRecoding() {
        File f = recordingFile;
        recordingFile = null;
        if (f == null) {
            return false;
        }
        long end = System.currentTimeMillis();
        return write(f, "end=" + end + "\nseconds=" + (end - recordingStart) / 1000 + "\nmode=" + videoMode + "\n", true);
    }

    // ------------------------------------------------------------------ helpers

    private static boolean write(File f, String text, boolean append) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f, append);
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + f, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
        }
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The camera if the command can reach it (connected, known, online), else null. */
    private DeviceSimulator.Camera reach(String id) {
        if (!connected) {
            return null;
        }
        DeviceSimulator.Camera c = DeviceSimulator.get(id);
        return c != null && c.online ? c : null;
    }

    /** Acks the command and returns the camera when the password is the owner's, else null. */
    private DeviceSimulator.Camera owner(String id, String password, int command) {
        DeviceSimulator.Camera c = reach(id);
        if (c == null) {
            ack(id, command, ISettingListener.RESULT_NET_ERROR);
            return null;
        }
        int rights = c.rights(password);
        if (rights == 0) {
            ack(id, command, ISettingListener.RESULT_PASSWORD_ERROR);
            return null;
        }
        if (rights == 1) {
            ack(id, command, ISettingListener.RESULT_NO_RIGHTS);
            return null;
        }
        ack(id, command, ISettingListener.RESULT_OK);
        return c;
    }

    private void ack(final String id, final int command, final int result) {
        post(new Runnable() {
            @Override
            public void run() {
                if (settingListener != null) {
                    settingListener.onAck(id, command, result);
                }
            }
        });
    }

    private void result(final String id, final int command, final int value) {
        post(new Runnable() {
            @Override
            public void run() {
                if (settingListener != null) {
                    settingListener.onResult(id, command, value);
                }
            }
        });
    }

    private void text(final String id, final int command, final String value) {
        post(new Runnable() {
            @Override
            public void run() {
                if (settingListener != null) {
                    settingListener.onTextResult(id, command, value);
                }
            }
        });
    }

    private void post(Runnable r) {
        long delay;
        try {
            delay = Long.parseLong(System.getProperty("p2p.sim.delayMs", "50"));
        } catch (NumberFormatException e) {
            delay = 50;
        }
        new Handler(Looper.getMainLooper()).postDelayed(r, Math.max(0, delay));
    }
}
