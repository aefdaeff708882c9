/*
 * Holds one timer's settings (target object, timer type, on flag, seven day flags, open and close
 * times, delay) and packs the day flags into a single week byte.
 */
package com.smart.yijiasmarthouse.db.dto;

import android.util.Log;

public class TimerDTO {
    public int ID = 0;
    public int ObjectID = 0;
    public int TimerType = 0;// 1场景定时 2设备定时
    public int IsOpen = 0;
    public int Day1 = 0;// 每天定时根据位判断0不执行，1执行
    public int Day2 = 0;
    public int Day3 = 0;
    public int Day4 = 0;
    public int Day5 = 0;
    public int Day6 = 0;
    public int Day7 = 0;
    public String OpenTime = "08:00";
    public String CloseTime = "08:00";
    public int DelayTime = 0;

    public byte getWeekByte() {

        Log.v("SceneTimerView", "  TimerDTO  OpenTime = " + OpenTime + " ;CloseTime = " + CloseTime);


        // Weights Day1 as bit 0 up to Day7 as bit 6: with Day1, Day3 and Day7 set, the sum is 1 +
        // 4 + 64 = 69. Flags of 0 or 1 sum to at most 127, so the cast keeps the value unchanged.
        int weekInt = (int) (Day1 + Day2 * Math.pow(2.0, 1.0) + Day3 * Math.pow(2.0, 2.0) + Day4
                * Math.pow(2.0, 3.0) + Day5 * Math.pow(2.0, 4.0) + Day6
                * Math.pow(2.0, 5.0) + Day7 * Math.pow(2.0, 6.0));
        byte week = (byte) weekInt;
        return week;
    }
}
