/*
 * Shared part of the stand-ins for the vendors' Wi-Fi provisioning libraries (AirKiss, ESP-Touch,
 * HF, Mico, MTK, QC, RDA and TI smart config), which no registry serves. The vendors' protocols
 * (SSID and password hidden in packet lengths or multicast addresses) are not rebuilt. Instead a
 * configurer sends the network details in plain text, as a UDP datagram repeated every 500 ms, to
 * the address the setting gives, and reports the first device that answers. It never reports
 * success by itself: with no answer it stops after 60 s (or at stop()) and reports nothing.
 *
 * Setting "smartconfig.address" ("host:port"): the Java system property of that name, else the
 * entry of that key in the SharedPreferences file "stub_settings" of the app (when the configurer
 * has a Context), else 127.0.0.1:7681. A broadcast address may be given.
 *
 * Datagram sent (UTF-8 text, lines ending in "\n", values URL-encoded as UTF-8):
 *     SMARTCONFIG 1
 *     vendor=esp
 *     ssid=My%20Home
 *     password=secret
 *     (more key=value lines the configurer adds: bssid, hidden, token, ...)
 * Answer a device sends back to the datagram's source address and port:
 *     SMARTCONFIG-ACK 1
 *     (any text describing the device, e.g. mac=..., passed on as the result)
 * The result handed to the listener is the text after the first line, trimmed, or
 * "ip=<the answer's source address>" when there is none. Listeners are called on the main thread.
 */
package com.cyviren.cloud.sdk.smartconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SmartConfigLink {
    public static final String SETTING = "smartconfig.address";
    public static final String PREFS = "stub_settings";
    public static final String DEFAULT_ADDRESS = "127.0.0.1:7681";
    public static final String HEADER = "SMARTCONFIG 1";
    public static final String ACK_HEADER = "SMARTCONFIG-ACK 1";
    static final long SEND_INTERVAL_MS = 500L;
    static final long TIMEOUT_MS = 60000L;
    private static final String TAG = "SmartConfigLink";

    /** Receives the answering device's description. */
    public interface Callback {
        void onDevice(String device);
    }

    private final Context context;
    private final String vendor;
    private final Callback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean running;
    private volatile boolean stopped;
    private volatile DatagramSocket socket;
    private Thread thread;

    public SmartConfigLink(Context context, String vendor, Callback callback) {
        this.context = context;
        this.vendor = vendor;
        this.callback = callback;
    }

    /**
     * Starts sending ssid, password and the extra fields (in their order) to the set address. A
     * second start while running is ignored.
     */
    public synchronized void start(String ssid, String password, Map<String, String> extra) {
        if (running) {
            return;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("vendor", vendor);
        fields.put("ssid", ssid == null ? "" : ssid);
        fields.put("password", password == null ? "" : password);
        if (extra != null) {
            fields.putAll(extra);
        }
        final byte[] payload = encode(fields);
        final String address = resolveAddress(context);
        running = true;
        stopped = false;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop(address, payload);
            }
        }, "SmartConfig-" + vendor);
        thread.setDaemon(true);
        thread.start();
    }

    /** Stops sending; nothing is reported afterwards. */
    public synchronized void stop() {
        stopped = true;
        running = false;
        DatagramSocket s = socket;
        if (s != null) {
            s.close();
        }
    }

    public boolean isRunning() {
        return running;
    }

    private void loop(String address, byte[] payload) {
        DatagramSocket s = null;
        try {
            int colon = address.lastIndexOf(':');
            InetAddress host = InetAddress.getByName(address.substring(0, colon));
            int port = Integer.parseInt(address.substring(colon + 1).trim());
            s = new DatagramSocket();
            s.setBroadcast(true);
            s.setSoTimeout((int) SEND_INTERVAL_MS);
            socket = s;
            if (!running) {
                return;
            }
            Log.i(TAG, vendor + ": sending network details to " + address);
            long end = System.currentTimeMillis() + TIMEOUT_MS;
            byte[] buffer = new byte[1024];
            while (running && System.currentTimeMillis() < end) {
                s.send(new DatagramPacket(payload, payload.length, host, port));
                long next = System.currentTimeMillis() + SEND_INTERVAL_MS;
                while (running && System.currentTimeMillis() < next) {
                    DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                    try {
                        s.receive(reply);
                    } catch (SocketTimeoutException e) {
                        break;
                    }
                    String device = parseAnswer(reply);
                    if (device != null && running) {
                        running = false;
                        Log.i(TAG, vendor + ": device answered: " + device);
                        deliver(device);
                        return;
                    }
                }
            }
            if (running) {
                Log.w(TAG, vendor + ": no device answered within " + TIMEOUT_MS + " ms");
            }
        } catch (Exception e) {
            if (running) {
                Log.w(TAG, vendor + ": provisioning to " + address + " failed: " + e);
            }
        } finally {
            running = false;
            socket = null;
            if (s != null) {
                s.close();
            }
        }
    }

    private void deliver(final String device) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && !stopped) {
                    callback.onDevice(device);
                }
            }
        });
    }

    /** The device description of an answer, or null when the datagram is not an answer. */
    static String parseAnswer(DatagramPacket packet) {
        String text;
        try {
            text = new String(packet.getData(), packet.getOffset(), packet.getLength(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        int newline = text.indexOf('\n');
        String first = (newline < 0 ? text : text.substring(0, newline)).trim();
        if (!ACK_HEADER.equals(first)) {
            return null;
        }
        String rest = newline < 0 ? "" : text.substring(newline + 1).trim();
        return rest.isEmpty() ? "ip=" + packet.getAddress().getHostAddress() : rest;
    }

    static byte[] encode(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder(HEADER).append('\n');
        try {
            for (Map.Entry<String, String> entry : fields.entrySet()) {
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(value, "UTF-8").replace("+", "%20")).append('\n');
            }
            return sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The "host:port" the setting gives, else DEFAULT_ADDRESS. */
    public static String resolveAddress(Context context) {
        String value = System.getProperty(SETTING);
        if (TextUtils.isEmpty(value) && context != null) {
            try {
                value = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(SETTING, null);
            } catch (Exception ignored) {
                value = null;
            }
        }
        if (value == null || value.trim().isEmpty() || value.lastIndexOf(':') <= 0) {
            return DEFAULT_ADDRESS;
        }
        return value.trim();
    }
}
