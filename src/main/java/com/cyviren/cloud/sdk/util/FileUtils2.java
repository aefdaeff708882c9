/*
 * File helpers that first check that the path is an existing regular file, returning "" or false
 * otherwise, and then work on the name string; isImageFile decides by extension alone.
 */
package com.cyviren.cloud.sdk.util;

import java.io.File;

/**
 * 文件操作工具类
 */
public class FileUtils2 {
	/**
	 * 判断文件是否是普通文件 - PATH不为空、文件存在并且是普通文件
	 * 
	 * @param file
	 *            File
	 * @return true 是普通文件
	 */
	public static boolean isRegularFile(File file) {
		return file != null && file.exists() && file.isFile();
	}

	/**
	 * 获取文件名称，如果不是文件返回空字符串
	 * 
	 * @param file
	 *            File
	 * @return 文件名，或者空字符串
	 */
	public static String getFileName(File file) {
		if (!isRegularFile(file)) {
			return "";
		}
		return file.getName();
	}

	/**
	 * 获取文件扩展名
	 * 
	 * @param file
	 *            File
	 * @return 文件扩展名
	 */
	public static String getFileExtension(File file) {
		if (!isRegularFile(file)) {
			return "";
		}
		String fileName = file.getName();
		// lastIndexOf yields -1 when there is no dot, so the whole name comes back: "README" gives
		// "README", "a.tar.gz" gives "gz" and "photo." gives "".
		return fileName.substring(fileName.lastIndexOf(".") + 1);
	}

	/**
	 * 判断是否是图片文件
	 * 
	 * @param file
	 *            File
	 * @return true - file为图片文件
	 */
	public static boolean isImageFile(File file) {
		boolean result = false;
		if (isRegularFile(file)) {
			// Lower-casing makes "PHOTO.JPG" match "jpg"; the file contents are never read.
			String fileExtension = getFileExtension(file).toLowerCase();
			if ("gif".equals(fileExtension) || "jpg".equals(fileExtension)
					|| "png".equals(fileExtension)
					|| "jpeg".equals(fileExtension)) {
				result = true;
			}
		}
		return result;
	}
}
