/*
 * Holds the HTTP endpoint addresses the SDK calls, as public static string constants built by
 * appending a fixed path to one of two roots. Nearly every constant starts from the main service
 * root through getBaseUrl(). Only the feedback and avatar upload addresses use the separate file
 * root through getBaseFileUrl(), and they add a path query value naming an upload folder. Each
 * constant is computed once, when the class is initialized, so changing a root later in a run
 * would not alter the stored values. Because the values come from method calls, they are not
 * compile-time constants: they cannot serve as switch case labels or annotation values, and
 * reading one initializes this class.
 */
package com.cyviren.cloud.sdk.common;

/**
 * All members are static, so callers read the constants directly, as in Urls.LOGIN_URL. An
 * instance of this class adds nothing, because it holds no fields of its own.
 */
public class Urls {
    /**
     * Main service root, written with no trailing slash. Every path appended to it starts with a
     * slash, so LOGIN_URL becomes this root followed by /personuser/login with exactly one slash
     * between them. It is a constant variable set from a literal, so it is initialized before the
     * endpoint fields below call getBaseUrl(), and those fields never see null.
     */
    private static final String BASE_URL = "https://api.iot-platform.example";//主
    
    /**
     * Root for file upload requests, with an explicit port and no trailing slash. Only
     * UPLOAD_FEEDBACK_URL and UPLOAD_AVATAR_URL are built from it. Each appends the same upload
     * handler path plus a path query value that ends in a slash; only the last folder name,
     * feedback or headimage, differs between the two.
     */
    private static final String BASE_FILE_URL = "https://203.0.113.10:8081";//文件操作

    /**
     * The endpoint initializers call this accessor instead of reading BASE_URL directly. Changing
     * what it returns would change every main-service endpoint at once, but only when the class is
     * next initialized, because the results are stored in final fields.
     */
    public static String getBaseUrl() {
        return BASE_URL;
    }
    
    /**
     * Counterpart of getBaseUrl for the upload root. The two upload constants are its only callers
     * in this class, so an edit here leaves every other endpoint unchanged.
     */
    public static String getBaseFileUrl() {
        return BASE_FILE_URL;
    }

    /**
     * 登录
     */
    public static final String LOGIN_URL = getBaseUrl() + "/personuser/login";

    /**
     * 推送错误日志
     */
    public static final String PUSH_ERROR_MESSAGE = getBaseUrl() + "/error/app/upload";
    /**
     * app获取三元组以及SDK版本更新。
     */
    public static final String GET_PRODUCT_LIST = getBaseUrl() + "/personuser/productlist";

    /**
     * MCU升级
     */
    public static final String MCU_MODULE_OTA_UPDATE_URL = getBaseUrl() + "/device/ota";

    /**
     * 校验客户AppId与token接口
     */
    public static final String VERIFY_APPID_TOKEN_URL = getBaseUrl() + "/personuser/verify/identity";

    /**
     * 获取手机验证码的地址：
     */
    public static final String APP_GET_PHONE_SMS_VALIDATE_CODE = getBaseUrl() + "/personuser/smscode";

    /**
     * 个人用户注册：
     */
    public static final String APP_PERSON_USER_REGISTER = getBaseUrl() + "/personuser/register";
    /**
     * 个人用户重置密码：
     */
    public static final String APP_PERSON_USER_RESET_PASSWORD = getBaseUrl() + "/personuser/resetpw";

    /**
     * 微信相关
     */
    /**
     * 微信经过授权获取access_token。
     */
    public static final String APP_WX_GET_ACCESS_TOKEN = getBaseUrl() + "/third/wx/accesstoken";

    /**
     * 微信经过AccessToken获取用户信息
     */
    public static final String APP_WX_USER_INFO = getBaseUrl() + "/third/wx/userinfo";

    /**
     * 微信用户登录
     */
    public static final String APP_WX_BIND_NEW_USER = getBaseUrl() + "/third/wx/userlogin";

    /**
     * 个人用户密码修改
     */
    public static final String APP_PERSON_USER_MODIFY_PASSWORD = getBaseUrl() + "/personuser/modifypw";

    /**
     * 个人用户修改昵称
     */
    public static final String APP_PERSON_USER_MODIFY_NAME = getBaseUrl() + "/personuser/modifynickname";

    /**
     * 个人用户修改邮箱　
     */
    public static final String APP_PERSON_USER_MODIFY_EMAIL = getBaseUrl() + "/personuser/modifyemail";
    /**
     * 获取个人用户信息
     */
    public static final String APP_PERSON_USER_GET_INFO = getBaseUrl() + "/personuser/info";

    /**
     * 查询app是否升级，获取升级地址
     */
    public static final String APP_UPDATE = getBaseUrl() + "/app/update";

    /**
     * 个人用户绑定设备
     */
    public static final String APP_USER_BIND_DEVICE = getBaseUrl() + "/personuser/devicebind";

    /**
     * 个人绑定设备，根据扫描二维码。
     */
    public static final String APP_USER_BIND_DEVICE_CODE_QR = getBaseUrl() + "/personuser/mac/bind";
    /**
     * 个人用户解绑设备
     */

    public static final String APP_USER_UNBIND_DEVICE = getBaseUrl() + "/personuser/unbinddevice";
    /***************************************************
     * 用户设备管理接口+
     *******************/

    /**
     * 获取单个设备信息
     */
    public static final String GET_DEVICE_SINGLE_INFO = getBaseUrl() + "/device/singleinfo";

    /**
     * This device list path carries a /v1/ version segment, unlike the other device paths here
     * such as /device/singleinfo or /device/modifyinfo. Moving to a different server version
     * therefore means editing this path alone.
     */
    public static final String GET_DEVICE_LIST_URL = getBaseUrl() + "/device/v1/listinfo";
    public static final String MODIFY_DEVICE_INFO_URL = getBaseUrl() + "/device/modifyinfo";


    /**
     * Reported data points of a product. It pairs with the issued data point endpoint on the next
     * line, and the two differ only in the final path segment, reportpoint versus issuedpoint.
     */
    public static final String GET_PRODUCT_REPORTED_DATA_POINT_URL = getBaseUrl() + "/data/reportpoint";
    public static final String GET_PRODUCT_ISSUED_DATA_POINT_URL = getBaseUrl() + "/data/issuedpoint";
    /**
     * The multiple and single data endpoints sit directly under /data. GET_ALL_LATEST_DATA further
     * down uses /data/dp/single instead, so the two single-data addresses are easy to confuse when
     * editing.
     */
    public static final String GET_MULTIPLE_DATA_URL = getBaseUrl() + "/data/multiple";
    public static final String GET_SINGLE_DATA_URL = getBaseUrl() + "/data/single";

    /**
     * 获取定时任务列表
     */
    public static final String GET_TRIGGER_RULE_LIST_URL = getBaseUrl() + "/device/gtriggerlist";
    /**
     * 删除定时任务
     */
    public static final String DEL_TRIGGER_RULE_URL = getBaseUrl() + "/device/deltrigger";
    /**
     * 获取定时DP
     */
    public static final String GET_TRIGGER_DATA_POINT_URL = getBaseUrl() + "/device/gtriggerdp";
    /**
     * 保存定时任务
     */
    public static final String SAVE_TRIGGER_RULE_URL = getBaseUrl() + "/device/striggerrule";

    /**
     * 获取联动列表
     */
    public static final String GET_LINKAGE_LIST_URL = getBaseUrl() + "/m2m/linkagelist";
    /**
     * 删除联动规则
     */
    public static final String DEL_LINKAGE_RULE_URL = getBaseUrl() + "/m2m/dellinkage";
    /**
     * 获取联动DP
     */
    public static final String GET_LINKAGE_DATA_POINT_URL = getBaseUrl() + "/m2m/glinkagedp";
    /**
     * 保存联动规则
     */
    public static final String SAVE_LINKAGE_RULE_URL = getBaseUrl() + "/m2m/slinkagerule";


    /**
     * 获取设备分享列表
     */
    public static final String SHARE_DEVICE_LIST_URL = getBaseUrl() + "/share/device/list";
    /**
     * 获取分享设备详细信息
     */
    public static final String SHARE_DEVICE_SINGLE_INFO_URL = getBaseUrl() + "/share/device/single";
    /**
     * 取消分享
     */
    public static final String SHARE_DEVICE_CANCLE_URL = getBaseUrl() + "/share/device/cancel";
    /**
     * 校验分享的目标用户
     */
    public static final String SHARE_DEVICE_VALIDE_USER_URL = getBaseUrl() + "/share/device/valideuser";
    /**
     * 添加分享
     */
    public static final String SHARE_DEVICE_ADD_URL = getBaseUrl() + "/share/device/add";
    /**
     * 获取最近分享列表
     */
    public static final String SHARE_DEVICE_RECENT_LIST_URL = getBaseUrl() + "/share/device/recent";
    /**
     * 接受分享
     */
    public static final String SHARE_DEVICE_ACCEPT_URL = getBaseUrl() + "/share/device/accept";
    /**
     * 删除分享
     */
    public static final String SHARE_DEVICE_DELETE_URL = getBaseUrl() + "/share/device/delete";

    /**
     * 删除分享消息
     */
    public static final String SHARE_DEVICE_DELETE_MESSAGE_URL = getBaseUrl() + "/share/device/v2/deletemessage";

    /**
     * 分享消息中心
     */
    public static final String SHARE_MESSAGE_CENTER_URL = getBaseUrl() + "/share/message";


    /**
     * 获取反馈类型列表
     */
    public static final String GET_FEEDBACK_LIST_URL = getBaseUrl() + "/feedback/get/common";
    /**
     * 获取反馈分类列表
     */
    public static final String GET_FEEDBACK_TYPE_URL = getBaseUrl() + "/feedback/get/fbtype";
    /**
     * 上传反馈文件
     */
    public static final String UPLOAD_FEEDBACK_URL = getBaseFileUrl() + "/Home/Upload/uploadApp?path=/Upload/appUpload/feedback/";
    /**
     * 上传头像文件
     */
    public static final String UPLOAD_AVATAR_URL = getBaseFileUrl() + "/Home/Upload/uploadApp?path=/Upload/appUpload/headimage/";
    /**
     * 上传反馈信息
     */
    public static final String SAVE_FEEDBACK_URL = getBaseUrl() + "/feedback/save";

    /**
     * 绑定第三方ID到设备
     */
    public static final String BIND_THIRD_ID = getBaseUrl() + "/device/bindthirdid";
    
    /**
     * 创建子设备
     */
    public static final String CREATE_SUB_DEVICE = getBaseUrl() + "/subset/create";
    
    /**
     * 删除子设备
     */
    public static final String DEL_SUB_DEVICE = getBaseUrl() + "/device/del/subdevice";
    
    /**
     * 添加DP到子设备
     */
    public static final String ADD_SUB_KEY = getBaseUrl() + "/subset/addkey";
    
    /**
     * 从子设备删除DP
     */
    public static final String DELETE_SUB_KEY = getBaseUrl() + "/subset/delkey";
    
    /**
     * 获取子设备中的DP
     */
    public static final String GET_SUB_KEYS = getBaseUrl() + "/subset/getfkeys";
    
    /**
     * 获取子设备可用DP
     */
    public static final String GET_VALID_KEYID = getBaseUrl() + "/subset/getvkey";
    
    /**
     * 获第三方天气
     */
    public static final String GET_WEATHER = getBaseUrl() + "/third/api/weather";
    
    /**
     * 获第三方定位
     */
    public static final String GET_LOCATION = getBaseUrl() + "/third/api/location";
    
    /**
     * 创建房间
     */
    public static final String ROOM_CREATE = getBaseUrl() + "/room/create";
    
    /**
     * 删除房间
     */
    public static final String ROOM_DELETE = getBaseUrl() + "/room/delete";
    
    /**
     * 绑定设备到指定的房间
     */
    public static final String DEVICE_TO_ROOM = getBaseUrl() + "/room/adddevice";
    
    
    /**
     * 修改子设备名称
     */
    public static final String UPDATE_SUB_DEVICENAME = getBaseUrl() + "/subset/modify";

    /**
     * History data for a device lives at /data/device/all, while the device operation log further
     * down uses /data/device/operator. Both share the /data/device prefix, so a change to that
     * prefix on the server must be made in both constants.
     */
    public static final String HISTORY_DEVICE_DATA_LIST = getBaseUrl() + "/data/device/all";
    /**
     * 获取多个设备的最新数据
     */
    public static final String GET_ALL_LATEST_DATA = getBaseUrl() + "/data/dp/single";
    /**
     * 保存设备通知规则
     */
    public static final String SAVE_PUSH_RULE = getBaseUrl() + "/notice/save/rule";


    /**
     * 获取消息中心的所有消息
     */
    public static final String GET_PUSH_MESSAGE_LIST = getBaseUrl() + "/notice/message/center";
    /**
     * 设置用户的头像
     */
    public static final String SAVE_AVATAR_URL = getBaseUrl() + "/personuser/modifyheadimg";
    /**
     * 设备的推送规则
     */
    public static final String GET_PUSH_RULE_LIST = getBaseUrl() + "/notice/get/rules";
    /**
     * 获取室外温度湿度
     */
    public static final String GET_DEVICE_W_L = getBaseUrl() + "/data/outdoor/single";

    /**
     * 创建分组
     */
    public static final String GROUP_CREATE = getBaseUrl() + "/group/create";
    /**
     * 删除分组
     */
    public static final String GROUP_DELETE = getBaseUrl() + "/group/delete";
    /**
     * 添加设备到指定分组
     */
    public static final String DEVICE_TO_GROUP = getBaseUrl() + "/group/adddevice";
    /**
     * 修改分组名称
     */
    public static final String GROUP_UPDATE = getBaseUrl() + "/group/modify";
    /**
     * 登录校验QQ
     */
    public static final String CHECK_QQ_LOGIN = getBaseUrl() + "/third/qq/checkloginstatus";
    /**
     * 绑定已有的QQ用户到app
     */
    public static final String BIND_QQ_USER = getBaseUrl() + "/third/qq/userlogin";
    /**
     * 登录校验微博
     */
    public static final String CHECK_WB_LOGIN = getBaseUrl() + "/third/wb/checkloginstatus";
    /**
     * 获取微博用户信息
     */
    public static final String GET_WB_USER_INFO = getBaseUrl() + "/third/wb/weiboUserInfo";
    /**
     * 绑定已有的WB用户到app
     */
    public static final String BIND_WB_USER = getBaseUrl() + "/third/wb/userlogin";

    //获取分组列表
    public static final String GROUP_LIST = getBaseUrl() + "/group/getgroup";
    //获取房间列表
    public static final String ROOM_LIST = getBaseUrl() + "/room/getroom";

    /**
     * 绑定极光regId
     */
    public static final String BIND_JPUSH_REGID = getBaseUrl() + "/notice/bind";
    /**
     * 删除通知规则
     */
    public static final String DEL_NOTICE_RULE = getBaseUrl() + "/notice/del/rule";
    //新增设备定时
    public static final String ADD_DEVICE_TIMER = getBaseUrl() + "/device/set/timing";
    //获取定时列表
    public static final String GET_TIMER_LIST = getBaseUrl() + "/device/get/timing";
    //修改定时
    public static final String UPDATE_TIMER = getBaseUrl() + "/device/modify/timing";
    /**
     * 获取设备是否有更新版本
     */
    public static final String CHECK_OTA_VERSION = getBaseUrl() + "/device/otastatus/query";
    /**
     * 邮箱注册
     */
    public static final String EMAIL_REGISTER = getBaseUrl() + "/personuser/email/register";

    /**
     * 邮箱登录
     */
    public static final String EMAIL_LOGIN = getBaseUrl() + "/personuser/email/login";

    /**
     * 发送邮件验证码
     */
    public static final String EMAIL_CODE = getBaseUrl() + "/personuser/emailcode";

    /**
     * 邮箱重置密码
     */
    public static final String EMAIL_RESET_PASSWORD = getBaseUrl() + "/personuser/email/resetpw";

    /**
     * 更改手机号码
     */
     public static final String UPDATE_PHONE_NUMBER = getBaseUrl() + "/personuser/modifyphone";

    /**
     * 获取通过邮件分享到的目标用户
     */
     public static final String VALID_EMAIL_USER = getBaseUrl() + "/share/device/email/valideuser";


    /**
     * 分享设备
     */
     public static final String SHARE_BY_EMAIL = getBaseUrl() + "/share/device/email/add";


    /**
     * 发送邮箱激活
     */
     public static final String SEND_EMAIL_ACTIVATION = getBaseUrl() + "/personuser/emailactivate";

    /**
     * 获取用户操作DP日志
     */
     public static final String GET_USER_OPERATOR_DATA_LIST = getBaseUrl() + "/data/user/operator";

    /**
     * 获取设备操作DP日志
     */
     public static final String GET_DEVICE_OPERATOR_LIST_DATA = getBaseUrl() + "/data/device/operator";

    /**
     * 校验用户密码
     */
     public static final String CHECK_USER_PWD = getBaseUrl() + "/device/verify/delpwd";
}
