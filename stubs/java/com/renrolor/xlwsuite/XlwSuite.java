/*
 * Stand-in for the smart-config part (XlwSuite) of the vendor's Wi-Fi module library, which no
 * registry serves. Only the members the app calls. It drives the project's own smart-config code:
 * XlwSmart (the config block), XlwSmart5 (the two send threads, whose datagrams XlwUdp sends to the
 * address of the setting gateway.address) and XlwSmartResponse (the UDP listener for the module's
 * "xcmd_notify:...:event=smartok,mac=..,ver=..,cap=.." answer, which it posts here as message
 * 10000).
 */
package com.renrolor.xlwsuite;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class XlwSuite {

    /** Callbacks of a smart-config run. */
    public interface XlwSuiteListener {
        /** A module answered the run: it joined the router and can now be found and connected. */
        void onSmartFound(String mac, String ip, String ver, String cap, String ext);

        void onSearchFound(String mac, String ip, String ver, String cap, String ext);
    }

    private static final int MSG_SMART_FOUND = 10000;

    private static XlwSuite instance = null;

    private volatile XlwSuiteListener m_listener = null;
    private volatile boolean m_running = false;
    private byte[] m_append = null;
    private int m_appendLen = 0;

    /**
     * Receives the answers of XlwSmartResponse (what = 10000, Bundle ip/mac/ver/cap/ext) and hands
     * them to the listener on the main thread.
     */
    public Handler MsgHandle = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != MSG_SMART_FOUND) {
                return;
            }
            Bundle data = msg.getData();
            XlwSuiteListener listener = m_listener;
            if (listener != null && data != null) {
                listener.onSmartFound(data.getString("mac", ""), data.getString("ip", ""),
                        data.getString("ver", ""), data.getString("cap", ""), data.getString("ext", ""));
            }
        }
    };

    public static synchronized XlwSuite getInstance() {
        if (instance == null) {
            instance = new XlwSuite();
        }
        return instance;
    }

    private XlwSuite() {
    }

    public void SetXlwSuiteListener(XlwSuiteListener listener) {
        m_listener = listener;
    }

    /**
     * Starts listening for the modules' answers. Port 0 takes the first free port from 25010 up.
     * Returns the bound port, or -1. A port other than 25010 must be told to the module through
     * SmartConfigV5_Append ([0x01, port % 256, port / 256]).
     */
    public int SmartConfigOnlineListen(int port) {
        return XlwSmartResponse.getInstance().StartListen(port);
    }

    /** Block appended to the config of the next run; null or len 0 sends none. */
    public void SmartConfigV5_Append(byte[] data, int len) {
        m_append = data == null ? null : data.clone();
        m_appendLen = data == null ? 0 : len;
    }

    /** Also sends the older v3 block on the multicast thread. */
    public void SmartConfigV5_MixV3Enable(boolean enable) {
        XlwSmart5.m_bMixV3 = enable;
    }

    /** Starts sending ssid and password for timeoutMs; a run already going is restarted. */
    public void SmartConfigV5_Start(String ssid, String password, int timeoutMs) {
        XlwSmart5.getInstance().cancel();
        XlwSmart.SetConfig(ssid, password, m_append, m_appendLen);
        XlwSmart.timeOut = timeoutMs > 0 ? timeoutMs : 60000;
        XlwSmart.status = 0;
        m_running = true;
        XlwSmart5.getInstance().run();
    }

    /**
     * Percentage of the run's time used (0-100), 100 once it ended; a negative XlwSmart status
     * when a send step failed.
     */
    public int SmartConfigProgress() {
        if (XlwSmart.status < 0) {
            return XlwSmart.status;
        }
        if (!m_running || XlwSmart.timeOut <= 0) {
            return 0;
        }
        long used = XlwSmart.timeProgress - XlwSmart.timeStart;
        if (used < 0) {
            used = 0;
        }
        long percent = used * 100 / XlwSmart.timeOut;
        return (int) Math.min(100, percent);
    }

    /** Stops sending and listening. */
    public void SmartConfigStop() {
        m_running = false;
        XlwSmart5.getInstance().cancel();
        XlwSmartResponse.getInstance().cancel();
    }
}
