/*
 * Stand-in for the Gwell P2P link SDK's LAN listener (com.p2p.link.UDPHelper), which no registry
 * serves. It does the real work: it listens on the given UDP port for the announcement a camera
 * sends when it has joined the Wi-Fi after smart configuration, and hands it to the Handler as
 * message 2 with data "contactId" (String), "frag" (String: "0" no password set, "1" set), "ip"
 * (sender address), "type" and "subType" (int). Message 1 means the port could not be opened.
 * Announcement layout (little-endian ints): offset 12 flags, 16 device id, 20 device type,
 * 24 password flag, and when bit 4 of the flags is set, 80 sub type.
 */
package com.p2p.link;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class UDPHelper {

    public static final int HANDLER_MESSAGE_BIND_ERROR = 1;
    public static final int HANDLER_MESSAGE_RECEIVE_MSG = 2;

    private final int port;
    private volatile Handler handler;
    private volatile DatagramSocket socket;

    public UDPHelper(Context context, int port) {
        this.port = port;
    }

    public void setCallBack(Handler handler) {
        this.handler = handler;
    }

    public synchronized void StartListen() {
        StopListen();
        final DatagramSocket s;
        try {
            s = new DatagramSocket(null);
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(port));
        } catch (IOException e) {
            Handler h = handler;
            if (h != null) {
                h.sendEmptyMessage(HANDLER_MESSAGE_BIND_ERROR);
            }
            return;
        }
        socket = s;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[1024];
                while (!s.isClosed()) {
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    try {
                        s.receive(packet);
                    } catch (IOException e) {
                        break;
                    }
                    if (packet.getLength() < 28) {
                        continue;
                    }
                    ByteBuffer b = ByteBuffer.wrap(packet.getData(), 0, packet.getLength()).order(ByteOrder.LITTLE_ENDIAN);
                    int flags = b.getInt(12);
                    int id = b.getInt(16);
                    int type = b.getInt(20);
                    int frag = b.getInt(24);
                    int subType = (flags >> 4 & 1) == 1 && packet.getLength() >= 84 ? b.getInt(80) : 0;
                    Handler h = handler;
                    if (h != null) {
                        Message msg = h.obtainMessage(HANDLER_MESSAGE_RECEIVE_MSG);
                        Bundle data = new Bundle();
                        data.putString("contactId", String.valueOf(id));
                        data.putString("frag", String.valueOf(frag));
                        data.putString("ip", packet.getAddress().getHostAddress());
                        data.putInt("type", type);
                        data.putInt("subType", subType);
                        msg.setData(data);
                        h.sendMessage(msg);
                    }
                }
            }
        }, "UDPHelper-" + port);
        t.setDaemon(true);
        t.start();
    }

    public synchronized void StopListen() {
        DatagramSocket s = socket;
        socket = null;
        if (s != null) {
            s.close();
        }
    }
}
