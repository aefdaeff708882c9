/*
 * Builds the folder for camera captures from the external storage root, e.g.
 * /storage/emulated/0/screenshot; it does not create the folder.
 */
package com.galvonex.smarthouse.ljq.video.fragment.jiwei;

import android.os.Environment;

import java.io.File;

/**
 * Where the camera screens keep what they save on the phone.
 */
public class Util {

    /** Folder for screen captures and recordings of the cameras. */
    public static String getScreenShotPath() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + "screenshot";
    }
}
