package com.renrolor.xlwsuite;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import com.renrolor.util.XlwDevice;

/**
 * UDP sender of the smart-config threads. Each instance keeps its own socket, so each send thread
 * has its own source port.
 *
 * <p>The group and broadcast addresses that XlwSmart5 names are never reached: every datagram
 * goes to the gateway address held by the setting {@link XlwDevice#SETTING_ADDRESS} (a Java system
 * property, "host:port", default {@link XlwDevice#DEFAULT_ADDRESS}), the gateway the app's LAN link
 * talks to. The datagram keeps its length, which is where the broadcast scheme carries its data,
 * so a gateway at that address can still read the block.
 */
public class XlwUdp {

    private DatagramSocket m_socket = null;
    private InetAddress m_host = null;
    private int m_port = 0;

    /**
     * Sends the first len bytes of buff (len may exceed buff.length; the rest is zero-filled).
     * host and port are the scheme's own destination; see the class note for where it really goes.
     * Returns false when the setting is unusable or the send fails.
     */
    public boolean SocketSend(String host, int port, byte[] buff, int len) {
        try {
            if (m_socket == null) {
                String address = System.getProperty(XlwDevice.SETTING_ADDRESS, XlwDevice.DEFAULT_ADDRESS).trim();
                int colon = address.lastIndexOf(':');
                if (colon <= 0) {
                    return false;
                }
                m_host = InetAddress.getByName(address.substring(0, colon));
                m_port = Integer.parseInt(address.substring(colon + 1).trim());
                m_socket = new DatagramSocket();
            }
            if (len < 0) {
                len = 0;
            }
            byte[] data = new byte[len];
            if (buff != null) {
                System.arraycopy(buff, 0, data, 0, Math.min(len, buff.length));
            }
            m_socket.send(new DatagramPacket(data, len, m_host, m_port));
            return true;
        } catch (Exception e) {
            if (m_socket != null) {
                m_socket.close();
            }
            m_socket = null;
            return false;
        }
    }
}
