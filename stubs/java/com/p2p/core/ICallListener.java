/*
 * Part of the stand-in for the Gwell P2P camera SDK (com.p2p.core), which no registry serves.
 * What the SDK tells the app about its connection, calls (live view and playback) and camera
 * alarms. The app hands an implementation to P2PHandler.p2pInit; calls arrive on the main thread.
 */
package com.p2p.core;

public interface ICallListener {

    /** Result of P2PHandler.p2pConnect: the account is on (or could not get on) the P2P network. */
    void onConnect(boolean connected);

    /** The camera took the call; videoType and videoScale describe its picture. */
    void onCallAccepted(String deviceId, int videoType, int videoScale);

    /** The stream is ready to show (after openAudioAndStartPlaying). */
    void onCallReady(String deviceId);

    /** The call ended or could not be made. reason: see P2PHandler.REJECT_*. */
    void onCallRejected(String deviceId, int reason, int exCode1, int exCode2);

    /** An armed camera saw an alarm; sent to accounts bound for alarm push. */
    void onAlarm(String deviceId, int alarmType, long time);
}
