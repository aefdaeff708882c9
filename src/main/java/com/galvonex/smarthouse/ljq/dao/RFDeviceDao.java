/*
 * Translates between RF device icon indices and icon names, and between an encoded socket protocol
 * string and localized socket names. A device name string arrives as a two-digit icon index
 * followed either by a socket code (LWJ, two-digit socket type, LJQ, optional suffix) or by
 * encoded text; updateRFDeviceName splits it with the helpers here and writes the result through
 * DBDevice. The singleton holds only fixed lookup tables.
 */
package com.galvonex.smarthouse.ljq.dao;

import android.content.Context;

import com.smart.yijiasmarthouse.db.DBDevice;
import com.galvonex.smarthouse.ljq.utils.LogUtils;
import com.galvonex.smarthouse.ljq.utils.StringUtils;
import com.galvonex.smarthouse.ljq.utils.SystemUtils;

public class RFDeviceDao {

	private static RFDeviceDao rfDao = null;
	
	private RFDeviceDao() {
		
	}
	
	/**
	 * Lazily creates the single instance, taking the class lock only while the field is still null
	 * and checking again inside it.
	 */
	public static RFDeviceDao getInstance () {
		if (null == rfDao) {
			synchronized (RFDeviceDao.class) {
				if (null == rfDao) {
					rfDao = new RFDeviceDao();
				}
			}
		}
		return rfDao;
	}
	
	
	/** 所有图片文件名，下标即图标索引 */
	private String[] img_name_index = {	"light0", "light1", "light2", "light3", "light4", "light5", "appliances_outlet0", "appliances_outlet1",
			"appliances_outlet2", "appliances_outlet3", "appliances_outlet4", "appliances_outlet5", "appliances_outlet6", "appliances_outlet7",
			"appliances_outlet8", "appliances_outlet9", "appliances_outlet10", "appliances_outlet11", "appliances_outlet12", "appliances_outlet13",
			"appliances_outlet14", "appliances_outlet15", "appliances_outlet16", "appliances_outlet17",
			"appliances_window",
			"appliances_curtain1", "appliances_curtain2", "appliances_door",
			"appliances_door1", "appliances_door2", "appliances_fingermark", "appliances_gasvalve", "appliances_watervalve",
			"allscene","floorscene","roomscene",
			"dimmlight"};
	
	/**
	 * Simplified Chinese socket names; the position is the two-digit socket type in the protocol,
	 * so type 02 maps to element 2. Must stay index-aligned with socket_name_index_tw.
	 */
	private String[] socket_name_index_cn = {"抽油烟机插座","电饭锅插座","电视机插座","豆浆机插座","空气净化器插座",
			"落地灯插座","排风扇插座","取暖器插座","热水器插座","微波炉插座","洗衣机插座"};
	
	/**
	 * Traditional Chinese names, used for every language other than CN.
	 */
	private String[] socket_name_index_tw = {"抽油煙機插座","電飯鍋插座","電視機插座","豆漿機插座","空氣淨化器插座",
			"落地燈插座","排風扇插座","取暖器插座","熱水器插座","微波爐插座","洗衣機插座"};
	
	/**
	 * 根据设备名获取图标索引
	 * 
	 * @param name
	 * */
	public String getImgIndexByImgName(String name) {
		// Linear search; the match position is zero-padded to two digits, so light3 gives "03" and
		// appliances_outlet13 (position 19) gives "19". Returns null when no name matches.
		for (int i = 0; i < img_name_index.length; i++) {
			if (img_name_index[i].equals(name)) {
				return i < 10 ? "0" + i : String.valueOf(i);
			}
		}
		return null;
	}

	/** 根据索引获取设备名称 */
	public String getImgNameByIndex(int i) {
		// Negative indices give null; non-negative ones index the array directly.
		return i < 0 ? null : img_name_index[i];
	}
	
	
	/** 根据协议获取 插座类型、昵称 */
	public String getSocketName (Context con,String name) {
		// Characters 5-6 hold the socket type and everything from position 10 the suffix; for
		// "00LWJ02LJQ3" this gives type 2 and suffix "3", so the result is element 2 followed by
		// "3".
		String index = name.substring(5, 7);
		String indexNum = name.substring(10, name.length());
		SystemUtils.LanguageEnum language = SystemUtils.getSystemLanguage(con);
		// With no suffix, only the localized type name is returned.
		if (indexNum.length() != 0) {
			if (language == SystemUtils.LanguageEnum.CN) {
				return socket_name_index_cn[Integer.parseInt(index)] + indexNum;
			}else {
				return socket_name_index_tw[Integer.parseInt(index)] + indexNum;
			}
		}else {
			if (language == SystemUtils.LanguageEnum.CN) {
				return socket_name_index_cn[Integer.parseInt(index)];
			}else {
				return socket_name_index_tw[Integer.parseInt(index)];
			}
		}
	}
	
	/** 根据插座类型 返回协议 */
	public String getSocketIndex (Context con,String name) {
		// Returns the first table entry contained in the name, coded as LWJ + two-digit position +
		// LJQ (position 3 gives "LWJ03LJQ"); no match gives null. Because contains is used, a name
		// with a number appended still matches.
		SystemUtils.LanguageEnum language = SystemUtils.getSystemLanguage(con);
		if (language == SystemUtils.LanguageEnum.CN) {
			for (int i = 0; i < socket_name_index_cn.length; i++) {
				LogUtils.sf("socket_name_index[i]="+socket_name_index_cn[i]+",name="+name);
				if (name.contains(socket_name_index_cn[i])) {
					// Manual zero-padding; with 11 entries the highest position is 10, which takes
					// the second branch.
					if (i<10) {
						return "LWJ0" + i + "LJQ";
					}else {
						return "LWJ" + i + "LJQ";
					}
				}
			}
		}else {
			for (int i = 0; i < socket_name_index_tw.length; i++) {
				LogUtils.sf("socket_name_index[i]="+socket_name_index_tw[i]+",name="+name);
				if (name.contains(socket_name_index_tw[i])) {
					if (i<10) {
						return "LWJ0" + i + "LJQ";
					}else {
						return "LWJ" + i + "LJQ";
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 修改RF设备名称和设备类型
	 * 前两位为图标索引；插座格式：图标索引 + LWJ + 插座类型(两位) + LJQ + 序号
	 * @param address  短地址
	 * @param name  名称
	 */
	public void updateRFDeviceName (Context con,String address,String name) {
		try {
			// The first two characters must parse as an icon index; a non-numeric or too short
			// name throws and is swallowed by the catch below, so nothing is written.
			String img_name_index = getImgNameByIndex(Integer.parseInt(name.substring(0, 2)));
			String d_name ;
			// Names shorter than 10 characters cannot hold both markers, so they are decoded as
			// encoded Unicode text.
			if (name.length()>=10) {
				String _jin = name.substring(2, 5);
				String _jin2 = name.substring(7, 10);
				// Only an 11-character string with LWJ at 2-4 and LJQ at 7-9 is read as a socket
				// code; a longer suffix falls back to text decoding.
				if (_jin.equals("LWJ") && _jin2.equals("LJQ") && name.length()==11) {
					d_name = getSocketName(con, name);
				}else {
					d_name = StringUtils.fromEncodedUnicode(name.substring(2, name.length()));
				}
			}else {
				d_name = StringUtils.fromEncodedUnicode(name.substring(2, name.length()));
			}
			// Stores the decoded display name together with the icon name, not the numeric index.
			DBDevice.updateDeviceName(con, address, d_name, img_name_index);
		}catch(Exception e){ System.out.println("");}
	}
	
}
