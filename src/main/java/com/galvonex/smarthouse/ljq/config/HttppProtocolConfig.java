/*
 * Fixed HTTP and HTTPS endpoints: one service base address and, on a single host and port, the
 * version-info JSON and binary download for the system application firmware and for the gateway
 * firmware.
 */
package com.galvonex.smarthouse.ljq.config;

/**
 * http协议请求链接
 * 
 */
public class HttppProtocolConfig {

	// 智能家居http服务器
	public static final String HTTP_SERVICE = "http://service-host.example/service";

	public static final String HTTP_FIRMWARE_VERSION = "https://203.0.113.10:8899/nhouse/version.json";// 固件版本信息地址
	public static final String HTTP_FIRMWARE_SYSTEM_APPLICATION = "https://203.0.113.10:8899/nhouse/zjb2.bin";// 系统应用固件
	
	public static final String HTTP_FIRMWARE_VERSION_GW = "https://203.0.113.10:8899/nhouse/gw_version.json";// 网关固件版本更新地址
	public static final String HTTP_FIRMWARE_VERSION_GW_DOWNLOAD = "https://203.0.113.10:8899/nhouse/gw_yzj2.bin";// 网关固件下载地址
	
}
