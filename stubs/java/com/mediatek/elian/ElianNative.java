/*
 * Stand-in for MediaTek's Elian smart-connection library (com.mediatek.elian.ElianNative, with
 * its native part libelianjni), which no registry serves. The methods stay native with the
 * signatures the app calls; the app loads the library itself (System.loadLibrary("elianjni")),
 * whose stand-in in C is built separately.
 *   InitSmartConnection(target, sendV1, sendV4): prepares sending; target null = broadcast.
 *   StartSmartConnection(ssid, password, target, authMode): starts sending the Wi-Fi settings.
 *   StopSmartConnection(): stops sending.
 * Each returns 0 on success.
 */
package com.mediatek.elian;

public class ElianNative {

    public native int InitSmartConnection(String target, int sendV1, int sendV4);

    public native int StartSmartConnection(String ssid, String password, String target, byte authMode);

    public native int StopSmartConnection();
}
