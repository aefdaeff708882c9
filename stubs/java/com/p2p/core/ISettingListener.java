/*
 * Part of the stand-in for the Gwell P2P camera SDK (com.p2p.core), which no registry serves.
 * How the SDK answers the app's device commands. Every command first gets an ack (RESULT_*:
 * sent, wrong password, not sent, no rights); commands that read or change something then get
 * their result. The app hands an implementation to P2PHandler.p2pInit; answers arrive on the
 * main thread.
 */
package com.p2p.core;

public interface ISettingListener {

    /** Ack: the command reached the camera and the password was right (an owner's). */
    int RESULT_OK = 9997;
    /** Ack: the command could not be sent (not connected, camera unknown or offline). */
    int RESULT_NET_ERROR = 9998;
    /** Ack: wrong password. */
    int RESULT_PASSWORD_ERROR = 9999;
    /** Ack: the password is a visitor's, which may watch but not read or change settings. */
    int RESULT_NO_RIGHTS = 9996;

    /** Result of a setting the camera does not have. */
    int RESULT_NOT_SUPPORTED = 255;

    int CMD_CHECK_PASSWORD = 1;
    int CMD_GET_SETTINGS = 2;
    int CMD_SET_DEFENCE = 3;
    int CMD_GET_DEFENCE = 4;
    int CMD_SET_BUZZER = 5;
    int CMD_GET_BUZZER = 6;
    int CMD_SET_MOTION = 7;
    int CMD_GET_MOTION = 8;
    int CMD_SET_MOTION_SENS = 9;
    int CMD_SET_RECORD_TYPE = 10;
    int CMD_GET_RECORD_TYPE = 11;
    int CMD_SET_REMOTE_RECORD = 12;
    int CMD_GET_REMOTE_RECORD = 13;
    int CMD_SET_RECORD_TIME = 14;
    int CMD_GET_RECORD_TIME = 15;
    int CMD_SET_RECORD_PLAN_TIME = 16;
    int CMD_GET_RECORD_PLAN_TIME = 17;
    int CMD_SD_FORMAT = 18;
    int CMD_SET_DEVICE_PASSWORD = 19;
    int CMD_SET_INIT_PASSWORD = 20;
    int CMD_SET_VISITOR_PASSWORD = 21;
    int CMD_GET_DEVICE_TIME = 22;
    int CMD_GET_RECORD_FILES = 23;
    int CMD_GET_SD_CARD = 24;
    int CMD_GET_BIND_ALARM_ID = 25;
    int CMD_SET_BIND_ALARM_ID = 26;
    int CMD_SET_IMAGE_REVERSE = 27;
    int CMD_FRIEND_STATUS = 28;

    /** Ack of a command (RESULT_OK, RESULT_NET_ERROR, RESULT_PASSWORD_ERROR, RESULT_NO_RIGHTS). */
    void onAck(String deviceId, int command, int result);

    /**
     * Number the camera answered: for CMD_SET_* 0 = done, RESULT_NOT_SUPPORTED or another code =
     * not done; for CMD_GET_* the value (defence 0/1, buzzer minutes 0-3, motion 0/1, record type
     * 0 manual/1 alarm/2 schedule, remote record 0/1, record time index 0-2); for CMD_SD_FORMAT
     * 80 formatted, 81 failed, 82 no card, 103 recording.
     */
    void onResult(String deviceId, int command, int value);

    /** Text the camera answered: CMD_GET_RECORD_PLAN_TIME "HH:mm-HH:mm", CMD_GET_DEVICE_TIME. */
    void onTextResult(String deviceId, int command, String value);

    /** Status of the asked ids, index by index: online 1/0, device type, armed 1/0. */
    void onFriendStatus(String[] ids, int[] status, int[] types, int[] defence, byte requestResult);

    /** SD card size and free space in MB; state 1 = card present, 0 = none. */
    void onSdCard(String deviceId, int totalMB, int freeMB, int state);

    /** Record file names found (option 82 = no SD card). */
    void onRecordFiles(String deviceId, byte option, String[] names);

    /** Accounts bound for alarm push, and how many the camera takes. */
    void onBindAlarmIds(String deviceId, int result, int maxCount, String[] ids);

    /** Result of changing the accounts bound for alarm push (0 = done). */
    void onSetBindAlarmIds(String deviceId, int result);
}
