/*
 * Constants: SharedPreferences file and key names for login data, the language and LAN-login
 * settings, the fingerprint-lock password and the push-notification switch, plus fixed video
 * connection values.
 */
package com.galvonex.smarthouse.ljq.config;

/**
 * APP常量值配置
 * 
 */
public class AppConfig {
	// 登录界面的SharePreference名称
	public static final String SP_LOGINUSER_FILE = "loginuser";// 登录界面参数的sp名称
	public static final String SP_LOGINUSER_USERNAME = "username";// 登录用户名
	public static final String SP_LOGINUSER_PASSWORD = "password";// 登录密码
	public static final String SP_LOGINUSER_TOKEN = "token";// 登录token
	public static final String SP_LOGINUSER_ISSAVEPASSWORD = "issavepassword";// 是否保存密码
	public static final String SP_LOGINUSER_ISMORENWANGGUAN = "ismorenwangguan";// 当前默认网关号
	public static final String SP_LAN_YES = "LAN_YES";
	public static final String SP_LAN_NO = "LAN_NO";
	public static final String SP_LOGIN_LAN = "up_language";// 语言切换
	public static final String SP_JUYUWANGLOGIN = "juyuwangdenglu";// 局域网登录
	
	//指纹锁密码存储
	public static final String SP_FINGERMARK = "fingermark_password";// 指纹锁密码
	public static final String SP_FINGERMARK_ISSAVEPASSWORD = "fingermark_ispassword";// 是否保存指纹锁密码
	
	public static final String SP_SETTING_ALARMWARN ="setting_alarmwarn"; //是否开启推送通知
	
	// 视频
	public static final String VIDEO_HONGSHI_ZONE_SERVER = "videozoneindex";// 区域索引服务器
	/**
	 * Begins with a dot, so it reads as a domain suffix rather than a complete host name.
	 */
	public static final String VIDEO_HONGSHI_DEVICE_IP = ".nvdvr.net";// 备用地址
	/**
	 * Port number that goes with the video address constants above.
	 */
	public static final int VIDEO_HONGSHI_PORT = 8800;// 端口号
	
	
	
}
