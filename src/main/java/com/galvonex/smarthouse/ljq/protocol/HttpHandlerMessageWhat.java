/*
 * Integer codes that HttpConnectProtocol sends as Message.what or as the broadcast "msg" extra to
 * report download and request stages, plus one broadcast action string.
 */
package com.galvonex.smarthouse.ljq.protocol;

public class HttpHandlerMessageWhat {
	//网络下载------------------------------------------------------------
	public static final int WHAT_SUCCESS=2000;//下载成功
	public static final int WHAT_START=2001;//下载开始
	/**
	 * Also used when a download is cancelled and when a cloud reply's text lacks "success".
	 */
	public static final int WHAT_FAIL=2002;//下载失败，取消
	/**
	 * Also sent for any failed request in the connect methods.
	 */
	public static final int WHAT_ERROR=2003;//下载出错
	public static final int WHAT_CURRENT=2004;//当前下载进度

	public static final String UPDATEAPP_NOTIFICATIONBROADCAST = "updateappnotificationbroadcast";//更新状态栏通知进度条的广播
}
