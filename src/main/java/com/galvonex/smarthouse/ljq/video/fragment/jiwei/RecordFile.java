/*
 * Holds one recording parsed from a device file name; the constructor derives endTime from
 * startTime plus len seconds, and equality and hashing use only name.
 */
package com.galvonex.smarthouse.ljq.video.fragment.jiwei;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RecordFile implements Serializable{

	public String type,time_area;
	public String time;
	public String name;
	public int len;//录像长度
	public String startTime;//开始时间
	public String endTime;//结束时间
	public int position;
	
	public RecordFile(int position, String time, String time_area, String type, int len,
					  String startTime, String name) {
		this.position = position;
		this.time = time;
		this.time_area = time_area;
		this.type= type;
		this.len = len;
		this.startTime = startTime;
		this.name = name;
		this.endTime = parse(len,startTime);
	}

	/**
	 * Parses time as yyyy-MM-dd_HH:mm:ss, adds s seconds and keeps only the HH:mm:ss part,
	 * characters 11-19. Example: a start at 10:59:30 with s = 45 gives "11:00:15"; a start that
	 * does not parse gives null.
	 */
	private String parse(int s, String time) {

		String data = null;
		Calendar calendar = Calendar.getInstance();
		try {

			Date parse = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss").parse(time);
			calendar.setTime(parse);

			long timeInMillis = calendar.getTimeInMillis();
			timeInMillis = timeInMillis+s*1000;


			Date data1 =new Date(timeInMillis);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			data = sdf.format(data1).substring(11,19);


		} catch (ParseException e) {
			e.printStackTrace();
		}
		return data;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Two records with the same name are equal whatever their position, which keeps equals
	 * consistent with hashCode.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof RecordFile)) return false;
		RecordFile that = (RecordFile) o;
		return name.equals(that.getName());
	}

	@Override
	public int hashCode() {

		return name.hashCode();
	}

	@Override
	public String toString() {
		return "RecordFile{" +
				"position=" + position +
				", name='" + name + '\'' +
				'}';
	}
}
