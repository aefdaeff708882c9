package com.smart.yijiasmarthouse.db.dto;

/**
 * One alarm log row (T_AlarmLog) joined with the names of its device, room, floor and scene. The
 * names are null when the joined row is missing.
 */
public class AlarmLoggingDTO {

    private int alarmLoggingID;
    private String deviceName;
    /** Log time text, e.g. "2018-06-01 08:30:00" */
    private String time;
    private String floorName;
    private String roomName;
    /** Room and scene ids are not read from the log: always 0 */
    private int roomId;
    private String scene;
    private int sceneId;

    public int getAlarmLoggingID() {
        return alarmLoggingID;
    }

    public void setAlarmLoggingID(int alarmLoggingID) {
        this.alarmLoggingID = alarmLoggingID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public int getSceneId() {
        return sceneId;
    }
}
