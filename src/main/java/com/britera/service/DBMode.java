/*
 * Holds one row of the mode table as public fields, which DBAdapter's ConvertToMode fills.
 */
package com.britera.service;

public class DBMode {
	/**
	 * -1 marks a row not read from the table; ConvertToMode sets it to _id.
	 */
	public int ID = -1;
	// 模式名称
	public String Name = null;
	// 位置
	public String Location = null;
	// 回家
	public String Back = null;
	// 离家
	public String Leaving = null;
	// 睡眠
	public String Sleep = null;
	// 就餐
	public String Dinning = null;
	// 会客
	public String Receiption = null;
	// 自定义
	public String Diy = null;
	// 地址
	public String Address = null;

	/**
	 * This is used in DBAdapter's mode trace log.
	 */
	public String toString() {
		String result = "ID : " + ID + "," + "名称:" + Name + "," + "位置:" + Location + ","
				+ "回家:" + Back + "," + "离家:" + Leaving + "," + "睡眠:" + Sleep
				+ "," + "就餐:" + Dinning + "," + "会客:" + Receiption + "," + "自定:"
				+ Diy + "," + "地址:" + Address;
		return result;
		}
}
