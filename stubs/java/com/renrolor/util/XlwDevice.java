/*
 * Stand-in for the device part (XlwDevice) of the vendor's Wi-Fi module library, which no registry
 * serves. Only the members the app calls: LAN search, connect by MAC, is-connected, send, status
 * check and the listener callbacks.
 *
 * Where the gateway is: the setting gateway.address (a Java system property "host:port", default
 * 127.0.0.1:16001). No fixed address and no broadcast or group address is used; a search asks
 * that address, and a connect goes to the address a search answer gave for the MAC, else to it.
 *
 * Wire (both directions, TCP): frames of [0xA5][type][length, 2 bytes big-endian][payload].
 * Types: 1 data (the bytes DoSend was given; from the gateway, text lines that onReceive gets as
 * they are), 2 hello ("mac=<MAC>", first frame of a connection), 3 hello-ack
 * ("mac=..,ver=..,cap=.."), 4 ping, 5 pong, 6 error (text; the gateway closes after it).
 * Search (UDP, same host and port): the datagram "xlw_search" is answered with
 * "xcmd_notify:search:event=searchok,mac=<MAC>,ver=<ver>,cap=<cap>,port=<tcp port>".
 * Callbacks run on the library's own threads, as a native library's would.
 */
package com.renrolor.util;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public class XlwDevice {

    public interface XlwDeviceListener {
        /** A data frame from the device with this MAC. */
        void onReceive(String mac, byte[] buff, int len);

        /** A search answer; true keeps the device in the library's table. */
        boolean onSearchFound(String mac, String ip, String ver, String cap, String ext);

        /** A send (numbered sn, as DoSend returned) failed with err (negative). */
        void onSendError(String mac, int sn, int err);

        /** A device announced the end of its smart config; true keeps it in the table. */
        boolean onSmartFound(String mac, String ip, String ver, String cap);

        /** 11 = reachable on the LAN, 10 = no longer. */
        void onStatusChange(String mac, int status);
    }

    public static final String SETTING_ADDRESS = "gateway.address";
    public static final String DEFAULT_ADDRESS = "127.0.0.1:16001";

    private static final int STATUS_LOCAL_OFFLINE = 10;
    private static final int STATUS_LOCAL_ONLINE = 11;
    private static final int ERR_MAC_INVALID = -2;
    private static final int ERR_IP_NOT_EXIST = -3;
    private static final int ERR_MAC_NOT_EXIST = -4;
    private static final int ERR_TIMER_OUT = -10;

    private static final int FRAME_MAGIC = 0xA5;
    private static final int T_DATA = 1;
    private static final int T_HELLO = 2;
    private static final int T_HELLO_ACK = 3;
    private static final int T_PING = 4;
    private static final int T_PONG = 5;
    private static final int CONNECT_TIMEOUT_MS = 1500;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static XlwDevice instance = null;

    /** A device by MAC (upper case, no separators). */
    private static final class Peer {
        final String key;
        volatile String mac;
        volatile String host;
        volatile int port;
        volatile String ver = "";
        volatile String cap = "";
        volatile Socket socket;
        volatile OutputStream out;
        volatile boolean online;
        volatile boolean wanted;
        volatile long lastSeen;

        Peer(String key, String mac) {
            this.key = key;
            this.mac = mac;
        }
    }

    private final ConcurrentHashMap<String, Peer> m_peers = new ConcurrentHashMap<String, Peer>();
    private final AtomicInteger m_sn = new AtomicInteger();
    private volatile Thread m_workerThread;
    private final ExecutorService m_worker;
    private final ScheduledExecutorService m_timer;
    private ScheduledFuture<?> m_statusTask;
    private volatile XlwDeviceListener m_listener;
    private DatagramSocket m_udp;
    private volatile boolean m_released;

    public static synchronized XlwDevice getInstance() {
        if (instance == null) {
            instance = new XlwDevice();
        }
        return instance;
    }

    private XlwDevice() {
        m_worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "XlwDevice-worker");
                t.setDaemon(true);
                m_workerThread = t;
                return t;
            }
        });
        m_timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "XlwDevice-status");
                t.setDaemon(true);
                return t;
            }
        });
    }

    public void SetXlwDeviceListener(XlwDeviceListener listener) {
        m_listener = listener;
    }

    /** Asks the network (the setting's address) for devices; answers come to onSearchFound. */
    public void DeviceSearch() {
        submit(new Runnable() {
            @Override
            public void run() {
                try {
                    InetSocketAddress to = settingAddress();
                    DatagramSocket udp = udpSocket();
                    if (to == null || udp == null) {
                        return;
                    }
                    byte[] probe = "xlw_search".getBytes(UTF8);
                    udp.send(new DatagramPacket(probe, probe.length, to));
                } catch (IOException ignored) {
                }
            }
        });
    }

    /**
     * Connects to the device with this MAC and waits for the outcome: 1 connected, -2 MAC
     * invalid, -3 no device answers at its address, -4 the device there has another MAC, -10
     * timeout. The status check keeps reconnecting a device once asked for.
     */
    public int DeviceConnect(String mac) {
        String key = normalize(mac);
        if (key == null) {
            return ERR_MAC_INVALID;
        }
        final Peer p = peer(key, mac);
        p.wanted = true;
        if (p.online) {
            return 1;
        }
        if (Thread.currentThread() == m_workerThread) {
            return connectNow(p);
        }
        if (m_released) {
            return ERR_IP_NOT_EXIST;
        }
        try {
            Future<Integer> f = m_worker.submit(new Callable<Integer>() {
                @Override
                public Integer call() {
                    return connectNow(p);
                }
            });
            return f.get(CONNECT_TIMEOUT_MS * 2 + 500, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            return ERR_TIMER_OUT;
        } catch (Exception e) {
            return ERR_IP_NOT_EXIST;
        }
    }

    /** 1 while a connection to the device is up, else 0. */
    public int DeviceIsConnected(String mac) {
        String key = normalize(mac);
        Peer p = key == null ? null : m_peers.get(key);
        return p != null && p.online ? 1 : 0;
    }

    /**
     * Queues the first len bytes of buff for the device (connecting first when needed) and returns
     * the send number (0 or more), or -2 for an invalid MAC. A failure later is reported to
     * onSendError with that number.
     */
    public int DoSend(String mac, byte[] buff, int len) {
        String key = normalize(mac);
        if (key == null || buff == null) {
            return ERR_MAC_INVALID;
        }
        if (len > buff.length) {
            len = buff.length;
        }
        if (len < 0) {
            len = 0;
        }
        final byte[] data = Arrays.copyOf(buff, len);
        final int sn = m_sn.incrementAndGet() & 0x7fffffff;
        final Peer p = peer(key, mac);
        p.wanted = true;
        submit(new Runnable() {
            @Override
            public void run() {
                int r = connectNow(p);
                if (r != 1) {
                    fireSendError(p.mac, sn, r);
                    return;
                }
                try {
                    writeFrame(p.out, T_DATA, data);
                } catch (IOException e) {
                    closePeer(p, true);
                    fireSendError(p.mac, sn, ERR_TIMER_OUT);
                }
            }
        });
        return sn;
    }

    /**
     * Checks every periodMs that the devices asked for are still there (ping/pong) and reconnects
     * those that are not; changes go to onStatusChange. 0 or less stops the check.
     */
    public synchronized void SetStatusCheck(final int periodMs) {
        if (m_statusTask != null) {
            m_statusTask.cancel(false);
            m_statusTask = null;
        }
        if (periodMs <= 0 || m_released) {
            return;
        }
        m_statusTask = m_timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                for (final Peer p : m_peers.values()) {
                    if (!p.wanted) {
                        continue;
                    }
                    if (p.online) {
                        if (now - p.lastSeen > 3L * periodMs) {
                            closePeer(p, true);
                            continue;
                        }
                        submit(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (p.online) {
                                        writeFrame(p.out, T_PING, new byte[0]);
                                    }
                                } catch (IOException e) {
                                    closePeer(p, true);
                                }
                            }
                        });
                    } else {
                        submit(new Runnable() {
                            @Override
                            public void run() {
                                connectNow(p);
                            }
                        });
                    }
                }
            }
        }, periodMs, periodMs, TimeUnit.MILLISECONDS);
    }

    /** Forgets every device and closes their connections (no callbacks). */
    public void DeviceClear() {
        for (Peer p : m_peers.values()) {
            p.wanted = false;
            closePeer(p, false);
        }
        m_peers.clear();
    }

    /** Stops the library; the next getInstance() starts a fresh one. */
    public void LibraryRelease() {
        m_released = true;
        DeviceClear();
        synchronized (this) {
            if (m_statusTask != null) {
                m_statusTask.cancel(false);
                m_statusTask = null;
            }
            if (m_udp != null) {
                m_udp.close();
                m_udp = null;
            }
        }
        m_timer.shutdownNow();
        m_worker.shutdownNow();
        synchronized (XlwDevice.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    // ---- internals ----

    private void submit(Runnable r) {
        if (m_released) {
            return;
        }
        try {
            m_worker.execute(r);
        } catch (Exception ignored) {
        }
    }

    private static String normalize(String mac) {
        if (mac == null) {
            return null;
        }
        String key = mac.replace(":", "").replace("-", "").trim().toUpperCase();
        return key.length() == 0 ? null : key;
    }

    private Peer peer(String key, String mac) {
        Peer p = m_peers.get(key);
        if (p == null) {
            p = new Peer(key, mac.trim());
            Peer old = m_peers.putIfAbsent(key, p);
            if (old != null) {
                p = old;
            }
        }
        return p;
    }

    private static InetSocketAddress settingAddress() {
        String address = System.getProperty(SETTING_ADDRESS, DEFAULT_ADDRESS).trim();
        int colon = address.lastIndexOf(':');
        if (colon <= 0) {
            return null;
        }
        try {
            return new InetSocketAddress(address.substring(0, colon),
                    Integer.parseInt(address.substring(colon + 1).trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Runs on the worker thread. Tries the address a search gave for the MAC, then the setting's
     * address.
     */
    private int connectNow(Peer p) {
        if (p.online) {
            return 1;
        }
        InetSocketAddress setting = settingAddress();
        if (p.host != null) {
            InetSocketAddress found = new InetSocketAddress(p.host, p.port);
            int r = connectTo(p, found);
            if (r == 1 || setting == null || setting.equals(found)) {
                return r;
            }
        }
        if (setting == null) {
            return ERR_IP_NOT_EXIST;
        }
        return connectTo(p, setting);
    }

    private int connectTo(Peer p, InetSocketAddress to) {
        Socket s = new Socket();
        try {
            s.connect(to, CONNECT_TIMEOUT_MS);
            s.setTcpNoDelay(true);
            s.setSoTimeout(CONNECT_TIMEOUT_MS);
            OutputStream out = s.getOutputStream();
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            writeFrame(out, T_HELLO, ("mac=" + p.key).getBytes(UTF8));
            Object[] ack = readFrame(in);
            if (ack == null || (Integer) ack[0] != T_HELLO_ACK) {
                closeQuietly(s);
                return ERR_MAC_NOT_EXIST;
            }
            String info = new String((byte[]) ack[1], UTF8);
            for (String item : info.split(",")) {
                int eq = item.indexOf('=');
                if (eq > 0 && item.substring(0, eq).equals("ver")) {
                    p.ver = item.substring(eq + 1);
                } else if (eq > 0 && item.substring(0, eq).equals("cap")) {
                    p.cap = item.substring(eq + 1);
                }
            }
            s.setSoTimeout(0);
            p.socket = s;
            p.out = out;
            p.lastSeen = System.currentTimeMillis();
            p.online = true;
            startReader(p, s, in);
            fireStatus(p.mac, STATUS_LOCAL_ONLINE);
            return 1;
        } catch (SocketTimeoutException e) {
            closeQuietly(s);
            return ERR_TIMER_OUT;
        } catch (IOException e) {
            closeQuietly(s);
            return ERR_IP_NOT_EXIST;
        }
    }

    private void startReader(final Peer p, final Socket s, final DataInputStream in) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Object[] f = readFrame(in);
                        if (f == null) {
                            break;
                        }
                        p.lastSeen = System.currentTimeMillis();
                        int type = (Integer) f[0];
                        byte[] payload = (byte[]) f[1];
                        if (type == T_DATA) {
                            XlwDeviceListener l = m_listener;
                            if (l != null) {
                                try {
                                    l.onReceive(p.mac, payload, payload.length);
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (type == T_PING) {
                            writeFrame(p.out, T_PONG, new byte[0]);
                        }
                    }
                } catch (IOException ignored) {
                }
                if (p.socket == s) {
                    closePeer(p, true);
                } else {
                    closeQuietly(s);
                }
            }
        }, "XlwDevice-reader-" + p.key);
        t.setDaemon(true);
        t.start();
    }

    private void closePeer(Peer p, boolean notify) {
        Socket s;
        boolean wasOnline;
        synchronized (p) {
            s = p.socket;
            wasOnline = p.online;
            p.online = false;
            p.socket = null;
            p.out = null;
        }
        closeQuietly(s);
        if (notify && wasOnline && !m_released) {
            fireStatus(p.mac, STATUS_LOCAL_OFFLINE);
        }
    }

    private synchronized DatagramSocket udpSocket() throws IOException {
        if (m_released) {
            return null;
        }
        if (m_udp == null) {
            final DatagramSocket udp = new DatagramSocket();
            m_udp = udp;
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] buf = new byte[1024];
                    while (!udp.isClosed()) {
                        DatagramPacket dp = new DatagramPacket(buf, buf.length);
                        try {
                            udp.receive(dp);
                        } catch (IOException e) {
                            break;
                        }
                        onDatagram(dp.getAddress(), new String(dp.getData(), 0, dp.getLength(), UTF8));
                    }
                }
            }, "XlwDevice-search");
            t.setDaemon(true);
            t.start();
        }
        return m_udp;
    }

    /** "xcmd_notify:<what>:event=<searchok|smartok>,mac=..,ver=..,cap=..[,ext]" */
    private void onDatagram(InetAddress from, String text) {
        if (!text.startsWith("xcmd_notify:")) {
            return;
        }
        String rest = text.substring("xcmd_notify:".length());
        int colon = rest.indexOf(':');
        rest = colon < 0 ? rest : rest.substring(colon + 1);
        String event = null, mac = null, ver = "", cap = "";
        String ext = "";
        String[] items = rest.split(",", -1);
        int i = 0;
        for (; i < items.length && i < 4; i++) {
            int eq = items[i].indexOf('=');
            String k = eq < 0 ? items[i] : items[i].substring(0, eq);
            String v = eq < 0 ? "" : items[i].substring(eq + 1);
            if (i == 0 && k.equals("event")) {
                event = v;
            } else if (i == 1 && k.equals("mac")) {
                mac = v;
            } else if (i == 2 && k.equals("ver")) {
                ver = v;
            } else if (i == 3 && k.equals("cap")) {
                cap = v;
            } else {
                return;
            }
        }
        StringBuilder sb = new StringBuilder();
        for (; i < items.length; i++) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(items[i]);
        }
        ext = sb.toString();
        String key = normalize(mac);
        if (event == null || key == null) {
            return;
        }
        String ip = from.getHostAddress();
        int port = -1;
        for (String item : ext.split(",")) {
            if (item.startsWith("port=")) {
                try {
                    port = Integer.parseInt(item.substring(5).trim());
                } catch (NumberFormatException ignored) {
                }
            }
        }
        if (port <= 0) {
            InetSocketAddress setting = settingAddress();
            port = setting == null ? 0 : setting.getPort();
        }
        boolean known = m_peers.containsKey(key);
        Peer p = peer(key, mac);
        p.host = ip;
        p.port = port;
        p.ver = ver;
        p.cap = cap;
        XlwDeviceListener l = m_listener;
        boolean keep = true;
        if (l != null) {
            try {
                if (event.equals("smartok")) {
                    keep = l.onSmartFound(p.mac, ip, ver, cap);
                } else {
                    keep = l.onSearchFound(p.mac, ip, ver, cap, ext);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        if (!keep && !known && !p.wanted) {
            m_peers.remove(key);
        }
    }

    private void fireStatus(String mac, int status) {
        XlwDeviceListener l = m_listener;
        if (l != null) {
            try {
                l.onStatusChange(mac, status);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private void fireSendError(String mac, int sn, int err) {
        XlwDeviceListener l = m_listener;
        if (l != null) {
            try {
                l.onSendError(mac, sn, err);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private static void writeFrame(OutputStream out, int type, byte[] payload) throws IOException {
        if (out == null) {
            throw new IOException("not connected");
        }
        if (payload.length > 0xffff) {
            throw new IOException("frame too long");
        }
        byte[] frame = new byte[4 + payload.length];
        frame[0] = (byte) FRAME_MAGIC;
        frame[1] = (byte) type;
        frame[2] = (byte) (payload.length >> 8);
        frame[3] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 4, payload.length);
        synchronized (out) {
            out.write(frame);
            out.flush();
        }
    }

    /** {type, payload}, or null at the end of the stream or on a frame that is not ours. */
    private static Object[] readFrame(DataInputStream in) throws IOException {
        int magic = in.read();
        if (magic < 0 || magic != FRAME_MAGIC) {
            return null;
        }
        int type = in.readUnsignedByte();
        int len = in.readUnsignedShort();
        byte[] payload = new byte[len];
        in.readFully(payload);
        return new Object[]{type, payload};
    }

    private static void closeQuietly(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
