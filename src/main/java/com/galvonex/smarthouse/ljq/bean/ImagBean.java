/*
 * All three values are set once in the constructor, and only getters follow, so a grid item keeps
 * exactly what it was built with.
 */
package com.galvonex.smarthouse.ljq.bean;

import android.graphics.Bitmap;

/**
 * One alarm picture shown in the alarm details grid: the alarm type's name, the picture and the
 * path of its file.
 */
public class ImagBean {

	private String name;//报警类型名称
	private Bitmap bitmap;
	private String imgUri;//图片文件路径

	public ImagBean(String name, Bitmap bitmap, String imgUri) {
		this.name = name;
		this.bitmap = bitmap;
		this.imgUri = imgUri;
	}

	public String getName() {
		return name;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getImgUri() {
		return imgUri;
	}
}
