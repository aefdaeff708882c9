/*
 * Collects the server endpoint addresses the app calls, each formed by appending a path under /app
 * or /oss to one shared gateway base URL. It also derives one key string from two static fields of
 * CrashApplication. Every field is implicitly public static final, so callers read them directly
 * without an instance.
 */
package com.britera.news.constant;

import com.scott.crash.CrashApplication;

public interface ServerApiUrl  {

    /**
     * Every endpoint below is concatenated onto this base, so changing the host, port or gateway
     * path here moves all of them. These literal concatenations are compile-time constants, so
     * classes using them embed the values and must be recompiled to see a change.
     */
    public static final String SERVER_URL = "https://www.smarthome.example:18081/gateway";

    // 注册
    public static final String begRegiest = SERVER_URL + "/app/member/begRegiest.json";

    public static final String findExistPhone = SERVER_URL + "/app/member/findExistPhone.json";

    // 发送验证码
    public static final String begSendMessage = SERVER_URL + "/oss/sms/begSendMessage.json";

    public static final String begLogin =  SERVER_URL + "/app/member/begLogin.json";


    public static final String removeDevice =  SERVER_URL + "/app/device/removeDevice.json";

    public static final String findExistUserName =  SERVER_URL + "/app/member/findExistUserName.json";

    public static final String begReGetPassword =  SERVER_URL + "/app/member/begReGetPassword.json";

    public static final String regiestPush =  SERVER_URL + "/app/pushAlarm/regiestPush.json";

    public static final String begLoginOut =  SERVER_URL + "/app/member/begLoginOut.json";

    public static final String begCancelPush =  SERVER_URL + "/app/pushAlarm/begCancelPush.json";

    public static final String queryAlarmList =  SERVER_URL + "/app/pushAlarm/queryAlarmList.json";

    public static final String findUserTokenValid =  SERVER_URL + "/app/member/findUserTokenValid.json";

    public static final String begChangeMobile =  SERVER_URL + "/app/member/begChangeMobile.json";

    public static final String addDevice =  SERVER_URL + "/app/device/addDevice.json";

    public static final String queryDevice =  SERVER_URL + "/app/device/queryDevice.json";

    public static final String queryGateway =  SERVER_URL + "/app/device/queryGateway.json";

    public static final String queryGatewayBindUser =  SERVER_URL + "/app/device/queryGatewayBindUser.json";

    public static final String begRePassword =  SERVER_URL + "/app/member/begRePassword.json";

    public static final String begClearDevices =  SERVER_URL + "/app/device/begClearDevices.json";


    // 绑定网关
    public static final String begBindGateway =  SERVER_URL + "/app/device/begBindGateway.json";

    public static final String begUnbIndGateway =  SERVER_URL + "/app/device/begUnbIndGateway.json";

    //添加用户
    public static final String begGatewayAddUser =  SERVER_URL + "/app/device/begGatewayAddUser.json";

    //删除用户
    public static final String begGatewayUnbindUser =  SERVER_URL + "/app/device/begGatewayUnbindUser.json";

    //修改网关名称
    public static final String begUpdateGatewayInfo =  SERVER_URL + "/app/device/begUpdateGatewayInfo.json";





    /**
     * This key is not a compile-time constant, so it is computed once, when the interface is
     * initialized, from whatever userNmae and mac hold at that moment. Later changes to those
     * fields do not update it. A null field becomes "null" in the concatenation; for example,
     * userNmae "a" and mac "b" give "abServerDeviceID".
     */
    public static final String DeviceIDKey = CrashApplication.userNmae+ CrashApplication.mac+"ServerDeviceID";


}
