/*
 * Bridges the P2P SDK's call events to the app. Each callback packs its arguments into an Intent
 * and hands it to MainService.send, except an alarm, which goes to MainService.showAlarm.
 * Receivers match on the action and read the device under "contactId".
 */
package com.p2p;

import android.content.Intent;
import android.util.Log;

import com.p2p.core.ICallListener;
import com.galvonex.smarthouse.ljq.video.fragment.jiwei.MainService;

/**
 * The app's listener for the P2P SDK's connection, call and alarm events. Each event becomes the
 * app's broadcast (sent by MainService): P2P_CONNECT, P2P_ACCEPT, P2P_READY, P2P_REJECT; a camera
 * alarm opens the alarm dialog.
 */
public class P2PListener implements ICallListener {

    private static final String TAG = "P2PListener";

    @Override
    public void onConnect(boolean connected) {
        Intent intent = new Intent(Contants.P2P_CONNECT);
        intent.putExtra("connect", connected);
        MainService.send(intent);
    }

    @Override
    public void onCallAccepted(String deviceId, int videoType, int videoScale) {
        Intent intent = new Intent(MainService.P2P_ACCEPT);
        // Type and scale travel as one int[2] in that order: index 0 is the video type, index 1
        // the scale.
        intent.putExtra("type", new int[]{videoType, videoScale});
        intent.putExtra("contactId", deviceId);
        MainService.send(intent);
    }

    @Override
    public void onCallReady(String deviceId) {
        Intent intent = new Intent(MainService.P2P_READY);
        intent.putExtra("contactId", deviceId);
        MainService.send(intent);
    }

    @Override
    public void onCallRejected(String deviceId, int reason, int exCode1, int exCode2) {
        Intent intent = new Intent(MainService.P2P_REJECT);
        // The SDK's reason and both extra codes pass through unchanged for the receiver to
        // interpret.
        intent.putExtra("reason_code", reason);
        intent.putExtra("exCode1", exCode1);
        intent.putExtra("exCode2", exCode2);
        intent.putExtra("contactId", deviceId);
        MainService.send(intent);
    }

    @Override
    public void onAlarm(String deviceId, int alarmType, long time) {
        // An alarm is only logged and shown; no broadcast is sent for it.
        Log.i(TAG, "alarm " + alarmType + " from " + deviceId);
        MainService.showAlarm(deviceId, alarmType, time);
    }
}
