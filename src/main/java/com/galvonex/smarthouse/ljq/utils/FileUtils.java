/*
 * Finds the app's storage folder and reads or writes images below it. getPath picks external app
 * storage, then internal storage, then a folder under the JVM temp directory, and makes the folder
 * on every call. getVideoAlarmFilePath and savaBitmap build their paths from getPath.
 */
package com.galvonex.smarthouse.ljq.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.scott.crash.CrashApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's own file folder (downloads, custom background, screenshots, alarm images) and the
 * saving of images into its sub-folders.
 */
public class FileUtils {

	/** Sub-folder of the alarm images that AlarmDetailsFragment keeps. */
	private static final String VIDEO_ALARM_DIR = "video_alarm";

	private final Context mContext;

	/**
	 * @param context any context of the app; may be null (a fragment's field initialiser), and
	 *                then the application is used
	 */
	public FileUtils(Context context) {
		// Only the application context is kept, so an activity passed here is not held.
		mContext = context == null ? null : context.getApplicationContext();
	}

	private Context context() {
		// Falls back to the application instance when no context was given.
		return mContext != null ? mContext : CrashApplication.getInstance();
	}

	/**
	 * @return the absolute path of the app's file folder (on external storage when there is
	 *         some, else in internal storage), made if needed
	 */
	public String getPath() {
		Context context = context();
		File dir = null;
		if (context != null) {
			// Null when external storage is not available.
			dir = context.getExternalFilesDir(null);
			if (dir == null) {
				dir = context.getFilesDir();
			}
		}
		if (dir == null) {
			// Used only when no context is available at all.
			dir = new File(System.getProperty("java.io.tmpdir"), "yijiasmart");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * @param fileName name of an alarm image
	 * @return the alarm image saved earlier under this name, or null when there is none
	 */
	public File getVideoAlarmFilePath(String fileName) {
		File file = new File(getPath() + File.separator + VIDEO_ALARM_DIR, fileName);
		// A missing path, or a folder with that name, gives null.
		return file.isFile() ? file : null;
	}

	/**
	 * Saves a bitmap as JPEG into a sub-folder of the app's file folder.
	 *
	 * @param fileName name of the file
	 * @param dirName  sub-folder (made if needed)
	 * @param bitmap   the image; null saves nothing
	 * @return the absolute path of the saved file, or "" when there was no image
	 * @throws IOException when the file cannot be written
	 */
	public String savaBitmap(String fileName, String dirName, Bitmap bitmap) throws IOException {
		if (bitmap == null) {
			return "";
		}
		File dir = new File(getPath(), dirName == null ? "" : dirName);
		// The sub-folder is created only when it is missing, and the save fails early if it cannot
		// be made.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		File file = new File(dir, fileName);
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Quality 100 keeps the most detail; compress returning false is turned into an
			// IOException.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				throw new IOException("cannot compress bitmap into " + file);
			}
			out.flush();
		} finally {
			// The stream is closed in every case, even when compress throws or fails.
			out.close();
		}
		return file.getAbsolutePath();
	}
}
