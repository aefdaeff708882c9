/*
 * Listens on a UDP port for text replies and hands each newly seen device to XlwSuite's MsgHandle
 * as message 10000, with ip, mac, ver, cap and ext. StartListen binds the socket and runs
 * DoSmartListen on a static single-thread executor. cancel stops the loop by clearing the flag and
 * closing the socket. The MAC list is reset on each StartListen, so a device is reported at most
 * once per session.
 */
package com.renrolor.xlwsuite;

import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class XlwSmartResponse {

    public interface XlwSmartResponseListener {
       void onSmartFound(String ip, String mac, String ver, String cap, String ext);
    }

    private static XlwSmartResponse instance = null;
    private static ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();

    private XlwSmartResponseListener m_listener = null;
    private DatagramSocket m_socket = null;
    /**
     * Holds up to 128 MACs already reported; m_macCount is the number of filled slots.
     */
    private String[] m_macList = new String[128];
    private int m_macCount = 0;
    private boolean m_runFlag = false;
    private ScheduledFuture<?> future = null;

    public void SetListener(XlwSmartResponseListener listener) {
        m_listener = listener;
    }

    public static XlwSmartResponse getInstance() {
        if (instance == null) {
            instance = new XlwSmartResponse();
        }
        return instance;
    }

    private XlwSmartResponse() {
    }

    /**
     * Port 0 tries 25010, 25011, … until a bind succeeds and returns that port; an explicit port
     * returns -1 if it cannot be bound.
     */
    public int StartListen(int port) {
        // Closes any previous socket and stops the old listen loop before binding again.
        cancel();
        if (port == 0) {
            for (port = 25010; SocketUdpInit(port) == false; port++) {
            }
        } else {
            if (SocketUdpInit(port) == false) {
                return -1;
            }
        }

        m_macCount = 0;
        m_runFlag = true;
        future = service.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    DoSmartListen();
                } catch (Exception ignored) {
                }
            }
        }, 1, TimeUnit.MILLISECONDS);

        return port;
    }

    public void cancel() {
        m_runFlag = false;
        if (future != null) {
            future.cancel(true);
        }
        future = null;
        SocketUdpClose();
        SystemClock.sleep(10);
    }

    /**
     * On failure m_socket is left null, so the caller can try the next port.
     */
    private boolean SocketUdpInit(int port) {
        boolean ret = false;
        try {
            m_socket = new DatagramSocket(port);
            ret = true;
        } catch (Exception e) {
            SocketUdpClose();
        }
        return ret;
    }

    private void SocketUdpClose() {
        try {
            if (m_socket != null) {
                m_socket.close();
            }
            m_socket = null;
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns 0 when the socket is null or receive fails, and appends the sender's address to ip
     * on success.
     */
    public int SocketUdpRecv(DatagramSocket sock, byte[] recvBuff, StringBuffer ip) {
        DatagramPacket dp = null;
        int datalen = 0;
        try {
            if (sock != null) {
                dp = new DatagramPacket(recvBuff, recvBuff.length);
                sock.receive(dp);
                ip.append(dp.getAddress().getHostAddress());
                datalen = dp.getLength();
            }
        } catch (IOException ignored) {
        }
        return datalen;
    }

    /**
     * Works on a local copy of m_socket, so cancel setting the field to null does not affect this
     * loop; closing the socket makes receive throw, which ends it.
     */
    private void DoSmartListen() throws Exception {
        byte[] recv_buff = new byte[1024];
        DatagramPacket dp = new DatagramPacket(recv_buff, 1024);
        int recv_len;
        DatagramSocket sock = m_socket;
        while (m_runFlag) {
            recv_len = 0;
            try {
                sock.receive(dp);
                recv_len = dp.getLength();
            } catch (IOException e) {
                sock.close();
                break;
            }
            if (recv_len > 0) {
                // Decodes the received bytes with the platform default charset.
                DoSmartResponse(dp.getAddress().getHostAddress(), new String(recv_buff, 0, recv_len));
            }
        }
        sock.close();
    }

    /**
     * Requires the key xcmd_notify, skips one more colon field, then requires event=smartok
     * followed by mac, ver and cap keys in that order; any mismatch drops the reply.
     */
    void DoSmartResponse(String ip, String resp) {
        String mac, ver, cap;
        XlwString.StrRet ret;
        ret = XlwString.StrGetHeadAndCut(resp, ":");
        if (ret.key.equals("xcmd_notify") == false) {
            return;
        }
        ret = XlwString.StrGetHeadAndCut(ret.left, ":");
        ret = XlwString.StrGetKeyValueAndCut(ret.left, "=", ",");
        if (ret.key.equals("event") == false || ret.value.equals("smartok") == false) {
            return;
        }

        ret = XlwString.StrGetKeyValueAndCut(ret.left, "=", ",");
        if (ret.key.equals("mac")) {
            mac = ret.value;
        } else {
            return;
        }
        ret = XlwString.StrGetKeyValueAndCut(ret.left, "=", ",");
        if (ret.key.equals("ver")) {
            ver = ret.value;
        } else {
            return;
        }
        ret = XlwString.StrGetKeyValueAndCut(ret.left, "=", ",");
        if (ret.key.equals("cap")) {
            cap = ret.value;
        } else {
            return;
        }

        for (int i = 0; i < m_macCount; i++) {
            if (m_macList[i].equals(mac)) {
                // already reported
                return;
            }
        }

        // Once 128 MACs are stored, further new devices are dropped without notice.
        if (m_macCount >= m_macList.length) {
            return;
        }
        m_macList[m_macCount] = mac;
        m_macCount++;

        Message msg = new Message();
        msg.what = 10000;
        Bundle data = new Bundle();
        data.putString("ip", ip);
        data.putString("mac", mac);
        data.putString("ver", ver);
        data.putString("cap", cap);
        // Whatever text remains after the cap pair is passed on unparsed as ext.
        data.putString("ext", ret.left);
        msg.setData(data);
        XlwSuite.getInstance().MsgHandle.sendMessage(msg);
    }
}
