/*
 * Central table of numeric result codes, each paired with a fixed English text in a matching _MSG
 * constant. Negative codes cover the SDK, HTTP requests and the local MQTT client, while the small
 * non-negative MQTT codes (0, 1, 4, 6, 10, 13) report the result of sending an MQTT message.
 * PROCESS_SUCCESS is a progress value rather than an error. Every code in the table is distinct,
 * so a new one must avoid the values already used.
 */
package com.cyviren.cloud.sdk.common;

/**
 * All fields are compile-time constants (static final primitives and string literals), so Java
 * copies their values into the code that uses them; changing a value means recompiling every user,
 * not just this class.
 */
public class CommonError {


    /**调用接口错误*/
    public static final int NETWORK_FAIL_CODE = -1001;
    /**
     * -1001 and -1000 are adjacent but separate cases: the call itself failing versus the server
     * answering with a failure, so callers must compare the exact code.
     */
    public static final String NETWORK_FAIL_MSG = "network connect fail!";

    /**调用接口成功服务端返回异常*/
    public static final int RESPONSE_FAIL_CODE = -1000;
    public static final String RESPONSE_FAIL_MSG = "response fail!";

    /**接口进度1-100*/
    public static final int PROCESS_SUCCESS = 100;
    /**
     * 100 is the end of a 1–100 progress scale, positive and outside every error range, so it
     * can't collide with a failure code.
     */
    public static final String PROCESS_SUCCESS_MSG = "success";


    /**请求基础错误*/
    public static final int BASIC_REQUEST_ERROR_CODE = -100;
    public static final String BASIC_REQUEST_ERROR_MSG = "request fail!";

    /**请求参数错误*/
    public static final int REQUEST_PARAMETER_ERROR_CODE = -101;
    public static final String REQUEST_PARAMETER_ERROR_MSG = "request parameter error";

    /**请求回调接口错误*/
    public static final int REQUEST_EXCEPTION_FAIL_CODE = -102;
    public static final String REQUEST_EXCEPTION_FAIL_MSG = "request exception fail!";

    /**内部错误*/
    public static final int INNER_ERROR_CODE = -1002;
    public static final String INNER_ERROR_MSG = "sdk error";

    /**服务器错误*/
    public static final int SERVER_ERROR_CODE = -1003;
    public static final String SERVER_ERROR_MSG = "server error";

    /**接口响应超时*/
    public static final int TIMEOUT = -2001;
    /**
     * TIMEOUT_MSG and SEND_QLMESSAGE_TIMEOUT_MSG have the same text, so only the code (-2001 or
     * -10001) tells the two timeouts apart.
     */
    public static final String TIMEOUT_MSG = "timeout";

    /**byte数据解释错误*/
    public static final int DATA_RESOLVE_ERROR = -10000;
    public static final String DATA_RESOLVE_ERROR_MSG = "data resolve error";

    /**数据下发超时*/
    public static final int SEND_QLMESSAGE_TIMEOUT = -10001;
    public static final String SEND_QLMESSAGE_TIMEOUT_MSG = "timeout";
    
    /**文件上传失败*/
    public static final int FILE_UPLOAD_ERROR = -10002;
    public static final String FILE_UPLOAD_ERROR_MSG = "file upload error";
    
    /**用户token校验失败*/
    public static final int USER_TOKEN_INVALID_FAIL_CODE = -220;
    public static final String USER_TOKEN_INVALID_FAIL_MSG = "user token validate fail!";

    /**用户未属于所选公司*/
    public static final int USER_IS_NOT_bELONBG_TO_COMPANY = -212;
    public static final String USER_IS_NOT_bELONBG_TO_COMPANY_MSG = "user is not belonbg to company";

    /**设备管理类未初始化*/
    public static final int DEVICE_MANAGER_NOT_INIT_CODE = -600;
    public static final String DEVICE_MANAGER_NOT_INIT_MSG = "device manager is not init!";

    /**MQTT消息发送成功*/
    public static final int MQTT_MESSAGE_SUCCESS = 0;
    /**
     * 0 marks a successful MQTT send; the other MQTT send results are small positive numbers, so
     * the sign alone separates them from the SDK's own negative codes.
     */
    public static final String MQTT_MESSAGE_SUCCESS_MSG = "success";

    /**MQTT消息发送失败,服务内部错误*/
    public static final int MQTT_SERVER_ERROR_1 = 1;
    /**
     * Two codes, 1 and 6, map to the single MQTT_SERVER_ERROR_MSG, so the text can't recover which
     * one occurred.
     */
    public static final int MQTT_SERVER_ERROR_2 = 6;
    public static final String MQTT_SERVER_ERROR_MSG = "server error";

    /**MQTT消息发送失败,用户的token无效,或者该用户没有登陆app*/
    public static final int MQTT_USER_TOKEN_ERROR = 4;
    public static final String MQTT_USER_TOKEN_ERROR_MSG = "user token invalid fail";

    /**MQTT消息发送失败,设备不在线*/
    public static final int MQTT_DEVICE_NOT_ONLINE = 10;
    public static final String MQTT_DEVICE_NOT_ONLINE_MSG = "device not online";


    /**MQTT消息发送失败,用户没有绑定此设备*/
    public static final int MQTT_DEVICE_NOT_BIND = 13;
    public static final String MQTT_DEVICE_NOT_BIND_MSG = "device is not bind for user";

    /*mqtt断开连接**/
    public static final int MQTT_DISCONNECT_CODE = -606;
    /**
     * The -6xx block belongs to the MQTT client side but is not declared in numeric order (-611
     * follows -613, and -605 comes last), so check the whole block for a clash before adding a
     * value.
     */
    public static final String MQTT_DISCONNECT_MSG = "MQTT disconnect!";

    /*mqtt重新链接**/
    public static final int MQTT_RECONNECT_CODE = -607;
    public static final String MQTT_RECONNECT_MSG = "MQTT reconnect!";

    /**命令发送失败*/
    public static final int MQTT_COMMAND_FAIL_CODE = -610;
    public static final String MQTT_COMMAND_FAIL_MSG = "Command send fail";

    /**获取配置项消息发送失败*/
    public static final int MQTT_GET_CONFIG_FAIL_CODE = -612;
    public static final String MQTT_GET_CONFIG_FAIL_MSG = "Get config send fail";

    /**设置配置项消息发送失败*/
    public static final int MQTT_SET_CONFIG_FAIL_CODE = -613;
    public static final String MQTT_SET_CONFIG_FAIL_MSG = "Set config send fail";

    /**push消息发送失败*/
    public static final int MQTT_PUSH_FAIL_CODE = -611;
    public static final String MQTT_PUSH_FAIL_MSG = "Push send fail";

    /**ota消息发送失败*/
    public static final int MQTT_OTA_FAIL_CODE = -614;
    public static final String MQTT_OTA_FAIL_MSG = "OTA send fail";

    /**share消息发送失败*/
    public static final int MQTT_SHARE_FAIL_CODE = -615;
    public static final String MQTT_SHARE_FAIL_MSG = "Share send fail";

    /**init MQTT client fail*/
    public static final int MQTT_INIT_CLIENT_FAIL_CODE = -605;
    public static final String MQTT_INIT_CLIENT_FAIL_MSG = "MQTT client init fail!";

}
