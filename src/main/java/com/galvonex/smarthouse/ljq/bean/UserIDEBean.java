/*
 * Mutable holder for one user identity record: a mac string, a nickname, a registration phone
 * number and an int status, with an empty constructor for filling by setters and a full one.
 */
package com.galvonex.smarthouse.ljq.bean;

public class UserIDEBean {

	private String mac;
	private String nikeName;
	private String macPhone; //注册手机号
	/**
	 * No range is enforced on the status value here.
	 */
	private int status;
	
	
	public UserIDEBean() {
		
	}
	
	public UserIDEBean(String mac, String nikeName, String macPhone, int status) {
		this.mac = mac;
		this.nikeName = nikeName;
		this.macPhone = macPhone;
		this.status = status;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getNikeName() {
		return nikeName;
	}
	public void setNikeName(String nikeName) {
		this.nikeName = nikeName;
	}
	public String getMacPhone() {
		return macPhone;
	}
	public void setMacPhone(String macPhone) {
		this.macPhone = macPhone;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	
}
