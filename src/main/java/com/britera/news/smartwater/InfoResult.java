/*
 * Plain data holder for one purifier's status: error code, line value, TDS readings, a numeric
 * state, machine type and eight filter cartridges F1 to F8. getState turns the numeric state into
 * a display label. getList gathers the cartridges into an ArrayList of the type
 * LvxinStateActivity.startActivity accepts.
 */
package com.britera.news.smartwater;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class InfoResult {
    public String errCode;
    public String line;
    public int Tds;
    public String RawTds;
    //0	冲洗
    //1	  制水
    //2 	水满
    //3 	漏水
    //4 	检修
    //5 缺水
    //128	欠费
    private int State;
    /**
     * Codes 0 to 5 and 128 map to the labels listed above, and any other value, such as 7, gives
     * the final fallback label.
     */
    public String getState() {
       return State==0?"冲洗":State==1?"制水":State==2?"水满":State==3?"漏水"
                :State==4?"检修": State==5?"缺水":State==128?"欠费":"未知";
    }
    public int MachineType;
    public FilterCartridge F1;
    public FilterCartridge F2;
    public FilterCartridge F3;
    public FilterCartridge F4;
    public FilterCartridge F5;
    public FilterCartridge F6;
    public FilterCartridge F7;
    public FilterCartridge F8;

    /**
     * Returns an empty list when errCode is non-empty or line is exactly "OffLine"; otherwise it
     * returns all eight slots in order F1 to F8, including null ones, so errCode null with line
     * "OnLine" yields eight entries.
     */
    public ArrayList<FilterCartridge> getList() {
        ArrayList<FilterCartridge> list = new ArrayList<>();
        if (TextUtils.isEmpty(errCode) && (TextUtils.isEmpty(line) || !line.equals("OffLine"))) {
            list.add(F1);
            list.add(F2);
            list.add(F3);
            list.add(F4);
            list.add(F5);
            list.add(F6);
            list.add(F7);
            list.add(F8);
        }
        return list;
    }

    @Override
    public String toString() {
        return "InfoResult{" +
                "errCode='" + errCode + '\'' +
                ", line='" + line + '\'' +
                ", Tds='" + Tds + '\'' +
                ", RawTds='" + RawTds + '\'' +
                ", State='" + State + '\'' +
                ", MachineType='" + MachineType + '\'' +
                ", F1=" + F1 +
                ", F2=" + F2 +
                ", F3=" + F3 +
                ", F4=" + F4 +
                ", F5=" + F5 +
                ", F6=" + F6 +
                ", F7=" + F7 +
                ", F8=" + F8 +
                '}';
    }

    /**
     * Usage counters and expiry limits for one cartridge; LvxinStateActivity turns UseFlow and
     * ExpiredFlow into a remaining percentage.
     */
    public class FilterCartridge implements Serializable {
        public int UseFlow;
        public int UseTime;
        public int ExpiredFlow;
        public int ExpiredTime;

        @Override
        public String toString() {
            return "FilterCartridge{" +
                    "UseFlow='" + UseFlow + '\'' +
                    ", UseTime='" + UseTime + '\'' +
                    ", ExpiredFlow='" + ExpiredFlow + '\'' +
                    ", ExpiredTime='" + ExpiredTime + '\'' +
                    '}';
        }
    }
}
