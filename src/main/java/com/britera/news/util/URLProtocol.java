/*
 * Holds shared network address constants: an account service and the JSON version files and binary
 * image that callers fetch.
 */
package com.britera.news.util;

/**
 * 有关网络的接口放这里
 */
public class URLProtocol {
	
	public static final String HTTP_XLW_SERVICE = "http://accounts.example/service";
    /**
     * These three entries share one host and port, so moving the server means editing each of
     * them.
     */
    public static final String HTTP_FIRMWARE_VERSION = "https://203.0.113.10:8899/nhouse/version.json";
    public static final String HTTP_FIRMWARE_SYSTEM_APPLICATION = "https://203.0.113.10:8899/nhouse/zjb2.bin";
    public static final String HTTP_FIRMWARE_VERSION_GW = "https://203.0.113.10:8899/nhouse/gw_version.json";

}
