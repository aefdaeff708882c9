/*
 * Parses one colon-separated device record into the public fields used by DBUploader. One
 * constructor reads address:status, and the other also reads a time constant and an optional lock
 * mark in hex. For addresses whose third character is "b", the second constructor limits the
 * status to hex 0 to 4. The s fields are not set by either constructor.
 */
package com.britera.service;

import com.galvonex.smarthouse.ljq.utils.LogUtils;

public class DeviceStatus {
	
	public String  address; 
	public int tConstant;
	public String  status; 
	public int s1;
	public int s2;
	public int s3;
	public int s4;
	public int s5;
	public int s6;
	public int s12;
	public int s34;
	public int s56;
    public int lockMark;
	
	/**
	 * An entry without a colon has no cmds[1] and throws ArrayIndexOutOfBoundsException, which the
	 * callers catch as IndexOutOfBoundsException.
	 */
	public DeviceStatus(String cmdStr)
	{
		String[] cmds = cmdStr.split(":");
		address = cmds[0];
		status = cmds[1];
	}

    public DeviceStatus(String cmdStr, boolean hasTC)
	{
		String[] cmds = cmdStr.split(":");
		address = cmds[0];

		if (hasTC)
		{
			// With fewer than three parts, the time constant and lock mark fall back to 0 and the
			// status to "00".
			if (cmds.length>2){
				tConstant = Integer.parseInt(cmds[1], 16);
				status = cmds[2];
				if (cmds.length > 3) {
					lockMark = Integer.parseInt(cmds[3], 16);
				}else{
					lockMark  = 0;
				}
				LogUtils.sf("DeviceStatus status="+status);
			}else{
				LogUtils.sf("DeviceStatus..数据出现错误.-->="+address);
				tConstant = 0;
				lockMark = 0;
				status = "00";
			}

		}
		// 识别状态 且status来传值..
		if (address!=null&&address.length()>3){
			if (address.substring(2,3).equalsIgnoreCase("b")){

				if (status!=null&&!status.equals("null")){
					int parseInt = Integer.parseInt(status, 16);
					if (parseInt>4||parseInt<0){
						LogUtils.sf("状态错误...-->>status="+status);
						status = "00";
					}
				}else{
					status = "00";
				}
			}
		}
	}
	
	@Override
	public String toString() 
	{
		
		String result = "Address : " + address + ",时间:" + tConstant + ",状态:" + status +
				",S1:" + s12 + ",S2:" + s34 + ",S3:" + s56;
        return result;
	}

}
