/*
 * Plain holder for one detection record: body readings (fat, entrail fat, BMI, weight, high
 * pressure, low tension, sphygmus, blood sphygmus, temperature), a detection_time string,
 * person_ID, and the person's name, height, date of birth, sex and pID as strings. Each
 * getter/setter pair stores and returns its value unchanged, with no range checks or conversion.
 * The fields are package-private, so other classes in this dto package can read and write them
 * directly without going through the accessors.
 */
package com.smart.yijiasmarthouse.db.dto;

public class DBdetection_infoDTO {
	int info_ID;
	/**
	 * person_ID is an int while pID is a String; nothing here keeps the two consistent.
	 */
	int person_ID;
	float info_Fat;
	float info_Entrail_fat;
	float info_Bmi;
	/**
	 * Weight, both pressures and sphygmus are ints, so a caller holding fractional readings must
	 * round or truncate them before setting; fat, BMI and temperature keep fractions as floats.
	 */
	int info_Weight;
	int info_High_Pressure;
	int info_low_tension;
	int info_sphygmus;
	float info_blood_sphygmus;
	float info_temperature;
	/**
	 * detection_time is free text; no format is parsed or enforced here.
	 */
	String detection_time;
	String pname;
	String pheight;
	String pdateofbrith;
	String psex;
	String pID;
	
	public String getpID() {
		return pID;
	}
	public void setpID(String pID) {
		this.pID = pID;
	}
	public String getPsex() {
		return psex;
	}
	public void setPsex(String psex) {
		this.psex = psex;
	}
	public String getPdateofbrith() {
		return pdateofbrith;
	}
	public void setPdateofbrith(String pdateofbrith) {
		this.pdateofbrith = pdateofbrith;
	}
	public String getPheight() {
		return pheight;
	}
	public void setPheight(String pheight) {
		this.pheight = pheight;
	}

	public String getPname() {
		return pname;
	}
	public void setPname(String pname) {
		this.pname = pname;
	}
	public String getDetection_time() {
		return detection_time;
	}
	public void setDetection_time(String detection_time) {
		this.detection_time = detection_time;
	}
	public int getPerson_ID() {
		return person_ID;
	}
	public void setPerson_ID(int person_ID) {
		this.person_ID = person_ID;
	}
	
	public int getInfo_ID() {
		return info_ID;
	}
	public void setInfo_ID(int info_ID) {
		this.info_ID = info_ID;
	}
		public float getInfo_Fat() {
		return info_Fat;
	}
	public void setInfo_Fat(float info_Fat) {
		this.info_Fat = info_Fat;
	}
	
	public float getInfo_Entrail_fat() {
		return info_Entrail_fat;
	}
	public void setInfo_Entrail_fat(float info_Entrail_fat) {
		this.info_Entrail_fat = info_Entrail_fat;
	}
	
	public float getInfo_Bmi() {
		return info_Bmi;
	}
	public void setInfo_Bmi(float info_Bmi) {
		this.info_Bmi = info_Bmi;
	}
	
	public int getInfo_Weight() {
		return info_Weight;
	}
	public void setInfo_Weight(int info_Weight) {
		this.info_Weight = info_Weight;
	}
	
	public int getInfo_High_Pressure() {
		return info_High_Pressure;
	}
	public void setInfo_High_Pressure(int info_High_Pressure) {
		this.info_High_Pressure = info_High_Pressure;
	}
	
	public int getInfo_low_tension() {
		return info_low_tension;
	}
	public void setInfo_low_tension(int info_low_tension) {
		this.info_low_tension = info_low_tension;
	}
	
	public int getInfo_sphygmus() {
		return info_sphygmus;
	}
	public void setInfo_sphygmus(int info_sphygmus) {
		this.info_sphygmus = info_sphygmus;
	}
	
	public float getInfo_blood_sphygmus() {
		return info_blood_sphygmus;
	}
	public void setInfo_blood_sphygmus(float info_blood_sphygmus) {
		this.info_blood_sphygmus = info_blood_sphygmus;
	}
	public float getInfo_temperature() {
		return info_temperature;
	}
	public void setInfo_temperature(float info_temperature) {
		this.info_temperature = info_temperature;
	}

	
}
