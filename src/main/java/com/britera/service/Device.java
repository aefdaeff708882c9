/*
 * Holds one device as public fields (ID defaulting to -1, name, address, location, status and time
 * constant) and prints them as labelled text.
 */
package com.britera.service;

public class Device {

	public int ID = -1;                    		 /*主键ID*/
	public String Name; 						 /*名称*/
	public String Address;                    	 /*地址*/
	public String Location;                      /*位置*/
	public String Status;                        /*状态*/
	public int TConstant;                        /*时间*/

	@Override
	public String toString() {

		String result = "ID : " + ID + ",名称:" + Name + ",地址:" + Address + ",位置:" + Location +
				",状态:" + Status + ",时间:" + TConstant ;
        return result;
	}

}
