/*
 * Holds one security record as public fields and prints them all as labelled text; any field left
 * null prints as "null".
 */
package com.britera.service;

public class DBSecurity {
	
	public int ID = -1;                    		 /*主键ID*/
	public String Name;                          /*名称*/
	public String Location;                      /*位置*/
	public String Back;                          /*回家*/
	public String Leaving;                       /*离家*/
	public String Sleep;                         /*睡眠*/
	public String Diy;                           /*自定义*/
	public String Address;                       /*地址*/

	@Override
	public String toString() {

		// The labels are fixed Chinese captions and appear in field order, so anything that parses
		// this text depends on that order.
		String result = "ID : " + ID + ",名称:" + Name + ",位置:" + Location + ",回家:" + Back +
				",离家:" + Leaving + ",睡眠:" + Sleep + ",自定:" + Diy + ",地址:" + Address;
		return result;
	}

}
