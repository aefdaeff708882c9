/*
 * Demo data held as three string constants with no logic.
 */
package com.fenlanix.smarthouse.demo;

public class DemoDataStr {
    public static final String DownloadAddressStart="92|0f|";
    public static final String DownloadAddressOver= "93|";




    /**
     * Concatenated segments, each starting with "72|" followed by a colon-separated head and three
     * comma-separated groups of colon-separated hex pairs. Segments are joined by "|", and the
     * last segment ends with a comma and no trailing pipe.
     */
    public static final String DownloadAddress="72|21f0:00:00,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,|72|2170:05:01,01:01:00:01:ff:01,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,|72|2171:06:01,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,|72|2173:07:00,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,|72|2173:08:00,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,|72|2190:09:04,01:04:05:07:09:0a,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,|72|2191:0a:0a,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,|72|2192:0b:00,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,|72|ffff:ff:00,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,|72|ffff:ff:00,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,|72|ffff:ff:00,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,|72|ffff:ff:00,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,|72|ffff:ff:00,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,|72|ffff:ff:00,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,|72|ffff:ff:00,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,|72|ffff:ff:00,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,|72|ffff:ff:00,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,|72|21c3:00:00,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,|72|21c4:00:00,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,ff:ff:ff:ff:ff:ff,";


}
