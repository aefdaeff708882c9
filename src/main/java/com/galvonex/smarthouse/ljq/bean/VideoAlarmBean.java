/*
 * Mutable holder for one stored camera alarm, filled through setters. The ints start at 0 and the
 * strings at null. It keeps two times: the alarm's own time as text and the moment it was saved,
 * in milliseconds.
 */
package com.galvonex.smarthouse.ljq.bean;

/**
 * One camera alarm; its fields match the T_VideoAlarm columns written by VideoAlarmDao.
 */
public class VideoAlarmBean {

	private int devid;//摄像头ID
	private int floor;
	private int room;
	private String time;//报警时间 yyyy-MM-dd HH:mm:ss
	private int type;//报警类型
	/**
	 * Two pictures "a.jpg" and "b.jpg" are held as "a.jpgLJQb.jpg", and splitting on "LJQ" gives
	 * them back.
	 */
	private String imguri;//报警图片路径,多个用"LJQ"连接
	private long saveTime;//报警保存时间(毫秒)

	public VideoAlarmBean() {
	}

	public int getDevid() {
		return devid;
	}

	public void setDevid(int devid) {
		this.devid = devid;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public int getRoom() {
		return room;
	}

	public void setRoom(int room) {
		this.room = room;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getImguri() {
		return imguri;
	}

	public void setImguri(String imguri) {
		this.imguri = imguri;
	}

	public long getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}

	@Override
	public String toString() {
		return "VideoAlarmBean{devid=" + devid + ", floor=" + floor + ", room=" + room + ", time=" + time
				+ ", type=" + type + ", imguri=" + imguri + ", saveTime=" + saveTime + "}";
	}
}
