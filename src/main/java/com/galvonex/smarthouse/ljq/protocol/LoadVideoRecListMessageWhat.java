/*
 * Integer status codes for loading the video recording list; FINISH_LOADDATA and
 * FINISH_FAILED_NETERROR share the values 2000 and 2004 with WHAT_SUCCESS and WHAT_CURRENT in
 * HttpHandlerMessageWhat.
 */
package com.galvonex.smarthouse.ljq.protocol;

public class LoadVideoRecListMessageWhat {
	public static final int FINISH_LOADDATA=2000;//获得视频录像列表成功
	public static final int START_LOADDATA=1999;//开始获取视频录像列表
	public static final int FINISH_FAILED_NETERROR=2004;//连接服务器失败
	public static final int FINISH_FAILED_USERERROR=2005;//当前没有登陆用户信息
	public static final int FINISH_FAILED_259=2007;
}
