/*
 * Stand-in for one Wi-Fi device of the IoT platform on the phone's LAN, on a UDP port of loopback.
 * It answers the two things the cloud SDK sends to the LAN:
 *  - Wi-Fi provisioning: the smart config stand-ins' datagram ("SMARTCONFIG 1", ssid=...,
 *    password=...; see SmartConfigLink, setting "smartconfig.address"). The device keeps the
 *    network it was given, answers "SMARTCONFIG-ACK 1" with its mac, and is then on that network
 *    (and on line at the platform, IotCloud.setOnline);
 *  - the LAN search (SmartConfigTask/UdpManager, setting "lan.search.address"): a 114-byte
 *    request packet (mode, id, 16-byte key, request id, command 17, ...), its bytes from 5 on
 *    enciphered with the key 17445 + id % 17445, ending in a 16-bit sum. A device that is on a
 *    network answers with its own packet in the same form: type, id, its iotId (16 bytes), the
 *    request id, command 17, its productId, its name (16 UTF-16 chars), status flags, mac and
 *    its iotToken (44 bytes). A device not provisioned yet does not answer.
 */
package cloud;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class IotLanDevice {
    private static final int SEARCH_PACKET = 114;

    private final IotCloud cloud;
    private final String iotId;
    private final String iotToken;
    private final int productId;
    private final String name;
    private final byte[] mac;
    private final DatagramSocket socket;
    private volatile String ssid;
    private volatile String password;
    private volatile int searches;

    public IotLanDevice(IotCloud cloud, String iotId, String iotToken, int productId, String name, byte[] mac)
            throws IOException {
        this.cloud = cloud;
        this.iotId = iotId;
        this.iotToken = iotToken;
        this.productId = productId;
        this.name = name;
        this.mac = mac;
        this.socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "lan-device-" + iotId);
        thread.setDaemon(true);
        thread.start();
    }

    /** "127.0.0.1:port" for the settings smartconfig.address and lan.search.address. */
    public String address() {
        return "127.0.0.1:" + socket.getLocalPort();
    }

    /** The Wi-Fi network the device was given, or null. */
    public String ssid() {
        return ssid;
    }

    public String password() {
        return password;
    }

    /** How many search requests it answered. */
    public int searches() {
        return searches;
    }

    public void close() {
        socket.close();
    }

    private void serve() {
        byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                byte[] data = new byte[packet.getLength()];
                System.arraycopy(packet.getData(), packet.getOffset(), data, 0, data.length);
                byte[] answer = new String(data, StandardCharsets.UTF_8).startsWith("SMARTCONFIG 1")
                        ? provision(new String(data, StandardCharsets.UTF_8)) : search(data);
                if (answer != null) {
                    socket.send(new DatagramPacket(answer, answer.length, packet.getAddress(), packet.getPort()));
                }
            } catch (IOException | RuntimeException e) {
                if (socket.isClosed()) {
                    return;
                }
            }
        }
    }

    private byte[] provision(String text) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String line : text.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                fields.put(line.substring(0, eq), URLDecoder.decode(line.substring(eq + 1).trim(), "UTF-8"));
            }
        }
        if (fields.get("ssid") == null || fields.get("ssid").isEmpty()) {
            return null;
        }
        ssid = fields.get("ssid");
        password = fields.get("password");
        cloud.setOnline(iotId, true);
        return ("SMARTCONFIG-ACK 1\nmac=" + macText() + "\n").getBytes(StandardCharsets.UTF_8);
    }

    private byte[] search(byte[] data) throws IOException {
        if (ssid == null || data.length != SEARCH_PACKET) {
            return null;
        }
        int id = new DataInputStream(new ByteArrayInputStream(data, 1, 4)).readInt();
        cipher(data, id, false);
        if (sum(data, data.length - 2) != (short) (((data[data.length - 2] & 0xFF) << 8) | (data[data.length - 1] & 0xFF))) {
            return null;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        in.readByte();
        in.readInt();
        in.skipBytes(16);
        short requestId = in.readShort();
        short command = in.readShort();
        searches++;

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(1);
        out.writeInt(id);
        out.write(fixed(iotId.getBytes(StandardCharsets.US_ASCII), 16));
        out.writeShort(requestId);
        out.writeShort(command);
        out.writeInt(productId);
        for (int i = 0; i < 16; i++) {
            out.writeChar(i < name.length() ? name.charAt(i) : 0);
        }
        out.writeByte(1);
        out.write(mac);
        out.write(fixed(iotToken.getBytes(StandardCharsets.US_ASCII), 44));
        byte[] body = bytes.toByteArray();
        byte[] answer = new byte[body.length + 2];
        System.arraycopy(body, 0, answer, 0, body.length);
        short check = sum(body, body.length);
        answer[body.length] = (byte) (check >> 8);
        answer[body.length + 1] = (byte) check;
        cipher(answer, id, true);
        return answer;
    }

    private static byte[] fixed(byte[] text, int size) {
        byte[] out = new byte[size];
        System.arraycopy(text, 0, out, 0, Math.min(text.length, size));
        return out;
    }

    private static short sum(byte[] data, int end) {
        int value = 0;
        for (int i = 0; i < end; i++) {
            value += data[i] & 0xFF;
        }
        return (short) (value % 32760);
    }

    /** The packets' stream cipher over bytes 5..end, keyed by the id in bytes 1..4. */
    private static void cipher(byte[] data, int id, boolean encrypt) {
        int key = 17445 + (id % 17445);
        int k1 = (32463 >> 10) % 1024 + 371;
        int k2 = 32463 % 1024 + 829;
        for (int i = 5; i < data.length; i++) {
            byte in = data[i];
            byte out = (byte) (in ^ key);
            data[i] = out;
            key = ((encrypt ? out : in) + key) * k1 + k2;
            key = key % 4096 + 111;
        }
    }

    private String macText() {
        StringBuilder sb = new StringBuilder();
        for (byte b : mac) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
