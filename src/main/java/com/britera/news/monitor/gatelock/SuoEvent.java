/*
 * An Event whose command is split on '|' into str, with getValue returning the field at a position
 * or null past the end; split drops trailing empty fields, so "a|b|" yields two fields.
 */
package com.britera.news.monitor.gatelock;

public class SuoEvent extends Event {
	public static final int ADD=1;
	public static final int UPDATE=3;
	public String[] str;
	public SuoEvent(int type,String command) {
		super();
		this.type = type;
		this.command=command;
		str=command.split("\\|");
	}
	public String getValue(int pos){
		if(str.length>=pos+1){
			return str[pos];
		}else{
			return null;
		}
	}
}
