/*
 * Builds the JSON request bodies for the cloud service by string concatenation, one static method
 * per action. Each method writes a fixed "action" name followed by its arguments as string fields.
 * Every argument goes through escape first, so backslashes and quotes cannot break the string
 * literal.
 */
package com.galvonex.smarthouse.ljq.protocol;

/**
 * 创建提交给服务器的json数据的类
 */
public class HttpPostProtocol {

	/**
	 * Private so the class is used only through its static methods.
	 */
	private HttpPostProtocol(){

	}

	//转义json字符串中的反斜杠和双引号
	private static String escape(String value){
		if(value==null){
			return null;
		}
		// Backslashes are doubled before quotes are escaped; reversing the order would double the
		// backslash just added for each quote, turning a"b into a\\"b instead of a\"b.
		return value.replace("\\","\\\\").replace("\"","\\\"");
	}

	//登陆
	public static String loginJson(String username,String password){
		// A null argument returns null from escape and is concatenated as the text null, so the
		// field becomes the string "null" rather than a JSON null.
		String json="{\"action\":\"userlogin\",\"username\":\""+escape(username)+"\",\"pass\":\""+escape(password)+"\"}";
		return json;
	}
	
	//注册
	public static String regiestJson(String username,String email,String password){
		String json="{\"action\":\"useradd\",\"username\":\""+escape(username)+"\",\"email\":\""+escape(email)+"\",\"pass\":\""+escape(password)+"\"}";
		return json;
	}

	//修改密码
	public static String userChangePasswordJson(String token, String oldpass, String newpass){
		String json="{\"action\":\"userchangepass\",\"token\":\""+escape(token)+"\",\"oldpass\":\""+escape(oldpass)+"\",\"newpass\":\""+escape(newpass)+"\"}";
		return json;
	}
	
	//找回密码
	public static String retrievePasswordJson(String token,String email){
		String json="{\"action\":\"sendmail\",\"token\":\""+escape(token)+"\",\"email\":\""+escape(email)+"\"}";
		return json;
	}
	
	//绑定设备
	public static String bindingDevicesJson(String token,String devid,String divname){
		String json="{\"action\":\"devbind\",\"token\":\""+escape(token)+"\",\"devid\":\""+escape(devid)+"\",\"divname\":\""+escape(divname)+"\"}";
		return json;
	}
	
	//解绑设备
	public static String unbindingDevicesJson(String token,String devid){
		String json="{\"action\":\"devunbind\",\"token\":\""+escape(token)+"\",\"devid\":\""+escape(devid)+"\"}";
		return json;
	}
	
	//获取设备列表
	public static String getDevicesListJson(String token){
		String json="{\"action\":\"devlist\",\"token\":\""+escape(token)+"\"}";
		return json;
	}
	
	//刷新设备的状态
	public static String refreshDevicesState(String token,String devid,String devstatus){
		String json="{\"action\":\"devcheck\",\"token\":\""+escape(token)+"\",\"devid\":\""+escape(devid)+"\",\"devstatus\":\""+escape(devstatus)+"\"}";
		return json;
	}
}
