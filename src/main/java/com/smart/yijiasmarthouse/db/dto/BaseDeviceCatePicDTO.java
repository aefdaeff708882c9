/*
 * Holds one T_BaseDeviceCatePic row as DBsaveDevice's picture lookups fill it, with getter/setter
 * pairs for ID, CateName, imageFileName, imageDesc and bakCategory. address_text and roomId are
 * public fields with no accessors, and nothing shown here sets them, so they keep their defaults
 * (null and 0) until a caller assigns them.
 */
package com.smart.yijiasmarthouse.db.dto;

/**
 * 设备详情帮助类
 */

public class BaseDeviceCatePicDTO {
	private int _deviceCatePicID;
	private String _CateName;
	private String _imageFileName;// 办卡图片的名字
	private String _imageDesc;// 设备的名称
	private String _bakCategory;// 设备类别
	public String address_text;
	public int roomId;

	
	public String get_bakCategory() {
		return _bakCategory;
	}

	public void set_bakCategory(String _bakCategory) {
		this._bakCategory = _bakCategory;
	}

	public int get_deviceCatePicID() {
		return _deviceCatePicID;
	}

	public void set_deviceCatePicID(int _deviceCatePicID) {
		this._deviceCatePicID = _deviceCatePicID;
	}

	public String get_CateName() {
		return _CateName;
	}

	public void set_CateName(String _CateName) {
		this._CateName = _CateName;
	}

	public String get_imageFileName() {
		return _imageFileName;
	}

	public void set_imageFileName(String _imageFileName) {
		this._imageFileName = _imageFileName;
	}

	public String get_imageDesc() {
		return _imageDesc;
	}

	public void set_imageDesc(String _imageDesc) {
		this._imageDesc = _imageDesc;
	}
	
	

}
