/*
 * Stand-in for the Gwell P2P camera SDK's access-point link (com.p2p.core.utils.UDPApHander),
 * which no registry serves. It does the real work over UDP: send() repeats the Wi-Fi settings
 * packet (MyUtils.getApSendWifi) to the camera's address once a second until stopSend() or 60
 * tries, and startListner(port) receives the camera's answers on that port and hands each one to
 * the Handler as a message whose data holds "result" (int) and "deviceId" (String).
 * Answer layout: little-endian ints MyUtils.AP_CMD_SET_WIFI_ACK, device id, result.
 * The camera is the simulated one of that device id (com.p2p.core.DeviceSimulator) that waits for
 * Wi-Fi settings (option wifi=false): it hears the first packet, keeps the Wi-Fi name and password
 * (and the device password when it has none yet), answers 100 (set) to the port the packet went
 * to, and once on the Wi-Fi announces itself on the LAN port LAN_ANNOUNCE_PORT (the layout
 * com.p2p.link.UDPHelper reads), all on loopback.
 */
package com.p2p.core.utils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.p2p.core.DeviceSimulator;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class UDPApHander {

    private static final String TAG = "UDPApHander";
    /** The port cameras announce themselves on once they have joined the Wi-Fi. */
    private static final int LAN_ANNOUNCE_PORT = 57521;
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
                        if (i == 0) {
                            cameraHears(data, port, deviceId);
                        }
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

    /** The simulated camera of that id, waiting for Wi-Fi, takes the settings packet (see the top). */
    private static void cameraHears(final byte[] data, final int port, final String deviceId) {
        final DeviceSimulator.Camera c = DeviceSimulator.get(deviceId);
        if (c == null) {
            return;
        }
        Thread camera = new Thread(new Runnable() {
            @Override
            public void run() {
                try (DatagramSocket socket = new DatagramSocket()) {
                    cameraAnswers(c, data, port, deviceId, socket);
                } catch (IOException e) {
                    Log.e(TAG, "camera " + deviceId, e);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }, "UDPApHander-camera");
        camera.setDaemon(true);
        camera.start();
    }

    private static void cameraAnswers(DeviceSimulator.Camera c, byte[] data, int port, String deviceId,
            DatagramSocket socket) throws IOException, InterruptedException {
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        in.position(12);
        byte[][] fields = {new byte[in.getInt()], new byte[in.getInt()], new byte[in.getInt()]};
        for (byte[] f : fields) {
            in.get(f);
        }
        int type;
        int flag;
        synchronized (c) {
            if (c.wifiConfigured) {
                return;
            }
            c.wifiConfigured = true;
            c.wifiSsid = new String(fields[0], StandardCharsets.UTF_8);
            c.wifiPassword = new String(fields[1], StandardCharsets.UTF_8);
            c.online = true;
            c.lan = true;
            if (!c.hasPassword()) {
                c.setPassword(new String(fields[2], StandardCharsets.UTF_8));
            }
            type = c.deviceType;
            flag = c.hasPassword() ? 1 : 0;
        }
        InetAddress here = InetAddress.getLoopbackAddress();
        ByteBuffer ack = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(MyUtils.AP_CMD_SET_WIFI_ACK).putInt(MyUtils.parseId(deviceId)).putInt(100);
        socket.send(new DatagramPacket(ack.array(), 12, here, port));
        Thread.sleep(1000);
        ByteBuffer hello = ByteBuffer.allocate(84).order(ByteOrder.LITTLE_ENDIAN);
        hello.putInt(16, MyUtils.parseId(deviceId)).putInt(20, type).putInt(24, flag);
        socket.send(new DatagramPacket(hello.array(), 84, here, LAN_ANNOUNCE_PORT));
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
