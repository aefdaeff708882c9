package com.GARDANO;

/**
 * Holder for one device record; ids and type are all kept as strings.
 */
public class TMJL_DeviceInfoResult {
	
	public String gatewayMac;	//网关编号
	public String gatewayId;	//网关ID
	public String deviceId;		//设备地址
	public String deviceType;	//设备类型
	public String deviceCtime;	//设备创建时间
	public String deviceName;	//设备名称	
	public String dbId;			//本地设备数据库id
	
}
