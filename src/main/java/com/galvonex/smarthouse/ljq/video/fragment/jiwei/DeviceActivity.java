/*
 * Adds only a typed start helper to VideoListActivity, so the device list opens under its own
 * class name and inherits all of its behaviour.
 */
package com.galvonex.smarthouse.ljq.video.fragment.jiwei;

import android.app.Activity;
import android.content.Intent;

/**
 * The camera devices of the account (entry "设备" of ListActivity): the camera list with its
 * add, search, Wi-Fi set-up, playback and setting actions, which VideoListActivity already is.
 */
public class DeviceActivity extends VideoListActivity {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, DeviceActivity.class));
    }
}
