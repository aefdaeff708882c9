/*
 * Gathers a Wi-Fi network name and password, an optional MAC string, one or more product ids and a
 * module code for setting up a device's network. Each constructor stores the product ids as a
 * list, and the single-id constructors wrap their id in a one-element list. mac stays null when a
 * constructor without it is used.
 */
package com.cyviren.cloud.sdk.bean;

import android.support.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class SmartLinkInfo {
    @Retention(RetentionPolicy.SOURCE)
    public @interface Module {
        int ESP8266   = 0;
        int CC3200    = 1;
        int MTK7681   = 2;
        int HI_FLYING = 3;
        int QUALCOMM  = 4;
        int MICO      = 5;
    }

    public String    ssid;
    public String    password;
    public String    mac;
    public List<Integer> productIdList;
    public int       mWifiModule;

    public SmartLinkInfo(String ssid, String password, int pid, int wifiModule) {
        this.ssid = ssid;
        this.password = password;
        this.mWifiModule = wifiModule;
        List<Integer> temp = new ArrayList<>(1);
        temp.add(pid);
        this.productIdList = temp;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to pidList show up in
     * productIdList.
     */
    public SmartLinkInfo(String ssid, String password, @NonNull List<Integer> pidList, int wifiModule) {
        this.ssid = ssid;
        this.password = password;
        this.mWifiModule = wifiModule;
        this.productIdList = pidList;
    }

    public SmartLinkInfo(String ssid, String password, String mac, @NonNull int pid, int wifiModule) {
        this.ssid = ssid;
        this.password = password;
        this.mac = mac;
        this.mWifiModule = wifiModule;
        List<Integer> temp = new ArrayList<>(1);
        temp.add(pid);
        this.productIdList = temp;
    }

    /**
     * Like the list constructor above, this keeps the caller's pidList by reference and also
     * records the MAC string.
     */
    public SmartLinkInfo(String ssid, String password, String mac, @NonNull List<Integer> pidList, int wifiModule) {
        this.ssid = ssid;
        this.password = password;
        this.mac = mac;
        this.mWifiModule = wifiModule;
        this.productIdList = pidList;
    }
}
