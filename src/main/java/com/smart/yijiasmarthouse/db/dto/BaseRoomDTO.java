package com.smart.yijiasmarthouse.db.dto;

public class BaseRoomDTO {

	/**
	 * Holds one room row: an int address with NAME and enName strings. Unset fields stay 0 or
	 * null.
	 */
	private int Address;
	private String NAME;
	private String enName;
	/**
	 * @return the address
	 */
	public int getAddress() {
		return Address;
	}
	/**
	 * @param address the address to set
	 */
	public void setAddress(int address) {
		Address = address;
	}
	/**
	 * @return the nAME
	 */
	public String getNAME() {
		return NAME;
	}
	/**
	 * @param nAME the nAME to set
	 */
	public void setNAME(String NAME) {
		this.NAME = NAME;
	}
	/**
	 * @return the enName
	 */
	public String getEnName() {
		return enName;
	}
	/**
	 * @param enName the enName to set
	 */
	public void setEnName(String enName) {
		this.enName = enName;
	}
	
}
