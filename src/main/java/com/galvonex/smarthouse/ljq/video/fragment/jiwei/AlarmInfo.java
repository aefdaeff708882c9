/*
 * An immutable value for one camera alarm, built by MainService.showAlarm and passed to
 * DialogUtil.showAlarmDialog; alarmType has no getter and appears only in toString.
 */
package com.galvonex.smarthouse.ljq.video.fragment.jiwei;

/**
 * An alarm a camera sent: which camera (source id), what kind and when.
 */
public class AlarmInfo {

    private final String srcId;
    private final int alarmType;
    private final long time;

    public AlarmInfo(String srcId, int alarmType, long time) {
        this.srcId = srcId;
        this.alarmType = alarmType;
        this.time = time;
    }

    public String getSrcId() {
        return srcId;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        // The id is quoted, so an empty id still shows in a log line.
        return "AlarmInfo{srcId='" + srcId + "', alarmType=" + alarmType + ", time=" + time + "}";
    }
}
