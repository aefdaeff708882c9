/*
 * Maps the alarm-list reply: data.alarmList holds the alarms whose content and time fill
 * AlarmDataActivity rows.
 */
package com.britera.news;

import java.util.List;

public class AlarmInfoResponse extends BaseResponse {

    public AlarmInfo data;

    public static class AlarmInfo {
        public List<Alarm> alarmList;
    }

    public static class Alarm {
        public String ggamId;
        public String ggamContent;
        public String ggamCtime;
    }
}
