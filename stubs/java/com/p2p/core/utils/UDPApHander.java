/*
 * Stand-in for the Gwell P2P camera SDK's access-point link (com.p2p.core.utils.UDPApHander),
 * which no registry serves. It does the real work over UDP: send() repeats the Wi-Fi settings
 * packet (MyUtils.getApSendWifi) to the camera's address once a second until stopSend() or 60
 * tries, and startListner(port) receives the camera's answers on that port and hands each one to
 * the Handler as a message whose data holds "result" (int) and "deviceId" (String).
 * Answer layout: little-endian ints MyUtils.AP_CMD_SET_WIFI_ACK, device id, result.
 */
package com.p2p.core.utils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class UDPApHander {

    private static final String TAG = "UDPApHander";
    private static UDPApHander instance;

    private volatile Handler handler;
    private volatile DatagramSocket listenSocket;
    private volatile boolean sending;
    private Thread sendThread;

    public static synchronized UDPApHander getInstance(Activity activity) {
        if (instance == null) {
            instance = new UDPApHander();
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** Listens for the camera's answers on the port (again if it already listens). */
    public synchronized void startListner(int port) throws IOException {
        StopListen();
        final DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(port));
        listenSocket = socket;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[1024];
                while (!socket.isClosed()) {
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    try {
                        socket.receive(packet);
                    } catch (IOException e) {
                        break;
                    }
                    if (packet.getLength() < 12) {
                        continue;
                    }
                    ByteBuffer b = ByteBuffer.wrap(packet.getData(), 0, packet.getLength()).order(ByteOrder.LITTLE_ENDIAN);
                    if (b.getInt() != MyUtils.AP_CMD_SET_WIFI_ACK) {
                        continue;
                    }
                    int deviceId = b.getInt();
                    int result = b.getInt();
                    Handler h = handler;
                    if (h != null) {
                        Message msg = h.obtainMessage();
                        Bundle data = new Bundle();
                        data.putInt("result", result);
                        data.putString("deviceId", String.valueOf(deviceId));
                        msg.setData(data);
                        h.sendMessage(msg);
                    }
                }
            }
        }, "UDPApHander-listen");
        t.setDaemon(true);
        t.start();
    }

    /** Sends the packet to ip:port once a second until stopSend (at most 60 times). */
    public synchronized void send(final byte[] data, final int port, final String ip, String deviceId) {
        stopSend();
        sending = true;
        sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                DatagramSocket socket = null;
                try {
                    socket = new DatagramSocket();
                    InetAddress address = InetAddress.getByName(ip);
                    for (int i = 0; i < 60 && sending; i++) {
                        socket.send(new DatagramPacket(data, data.length, address, port));
                        Thread.sleep(1000);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "send to " + ip + ":" + port, e);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } finally {
                    if (socket != null) {
                        socket.close();
                    }
                }
            }
        }, "UDPApHander-send");
        sendThread.setDaemon(true);
        sendThread.start();
    }

    public synchronized void stopSend() {
        sending = false;
        if (sendThread != null) {
            sendThread.interrupt();
            sendThread = null;
        }
    }

    public synchronized void StopListen() {
        DatagramSocket s = listenSocket;
        listenSocket = null;
        if (s != null) {
            s.close();
        }
    }
}
