/*
 * Holds one person's record, an int P_ID plus name, sex, date of birth and height kept as strings,
 * with getter/setter pairs that store values unchanged and check nothing.
 */
package com.smart.yijiasmarthouse.db.dto;

public class DBsavepersonalDTO {
	int P_ID;
	String P_NAME;
	String P_SEX;
	String P_DateOfBirth;
	String P_HEIGHT;
	public int getP_ID() {
		return P_ID;
	}
	public void setP_ID(int p_ID) {
		P_ID = p_ID;
	}
	public String getP_NAME() {
		return P_NAME;
	}
	public void setP_NAME(String NAME) {
		P_NAME = NAME;
	}
	public String getP_SEX() {
		return P_SEX;
	}
	public void setP_SEX(String p_SEX) {
		P_SEX = p_SEX;
	}
	public String getP_DateOfBirth() {
		return P_DateOfBirth;
	}
	public void setP_DateOfBirth(String p_DateOfBirth) {
		P_DateOfBirth = p_DateOfBirth;
	}
	public String getP_HEIGHT() {
		return P_HEIGHT;
	}
	public void setP_HEIGHT(String p_HEIGHT) {
		P_HEIGHT = p_HEIGHT;
	}




}
