package com.scott.crash;

import android.app.Activity;
import android.app.Application;

import com.britera.news.LoginInfoResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's Application: holds the session that every screen shares (gateway MAC and rights, the
 * logged-in user, the foreground activity) and the state of the gateway link.
 */
public class CrashApplication extends Application {

    private static CrashApplication instance;

    /** The activity in the foreground, set by the base activities. */
    public static Activity activity;
    /** MAC of the chosen gateway; "" when none is chosen. */
    public static String mac = "";
    /** Capability level of the gateway firmware. */
    public static int macSymbol = 1;
    /** 1 = owner of the gateway, 0 = guest. */
    public static int authority;
    public static String userNmae;
    public static String userToken;
    public static String userNickName;
    public static String userId;
    public static boolean noOpertion;
    public static boolean loading;
    public static boolean firstChooseHome;
    public static boolean isUpdateRFDeviceName;
    public static boolean isUpdateRFDNCurrent;
    /** Device id to the cloud's id of that device. */
    public static Map<String, String> map = new HashMap<String, String>();
    public static int firmwareVersion;
    public static String firmwareName = "";
    public static String appId = "";

    public String city;
    public String wendu;
    public String type;

    private LoginInfoResponse.LoginInfo loginInfo;
    private boolean connectComm;
    private int alarmLevel;

    public static CrashApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void setLoginInfo(LoginInfoResponse.LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public boolean isConnectComm() {
        return connectComm;
    }

    public void setConnectComm(boolean connectComm) {
        this.connectComm = connectComm;
    }

    public int getAlarmLevel() {
        return alarmLevel;
    }

    public void setAlarmLevel(int alarmLevel) {
        this.alarmLevel = alarmLevel;
    }
}
