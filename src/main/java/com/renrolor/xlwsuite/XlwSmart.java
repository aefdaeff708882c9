/*
 * Holds one smart-config run's settings in static fields and turns them into the byte block that
 * is sent. SetConfig stores the SSID, the password and an optional extra block; BuildConfig_v5 or
 * BuildConfig_v3 then packs them, with a leading CRC-8, into the caller's buffer. Both steps are
 * synchronized on the class, so a build never sees half of a new configuration. status, timeStart,
 * timeOut and timeProgress are plain public fields that the sending code reads and writes
 * directly.
 */
package com.renrolor.xlwsuite;

import java.nio.charset.Charset;

/**
 * State and data of one smart-config run, shared by the two XlwSmart5 send threads: the router's
 * SSID and password (and an optional appended block) packed into the config block, the run's
 * timing and its status (0 while running fine, negative when a send step failed).
 */
public class XlwSmart {

    /** 0, or the negative code of the step that failed (-1xx multicast, -2xx broadcast, -100 block too long). */
    public static int status = 0;
    /** Length of a run in ms, counted from timeStart. */
    public static long timeOut = 60000;
    public static long timeStart = 0;
    /** Time of the last datagram sent. */
    public static long timeProgress = 0;

    /** The senders read config blocks into 128-byte buffers and take bytes in pairs. */
    private static final int MAX_CONFIG_LEN = 127;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static String s_ssid = "";
    private static String s_password = "";
    private static byte[] s_append = new byte[0];

    /**
     * Sets what the next run sends. append may be null (no appended block); only its first len
     * bytes are used.
     */
    public static synchronized void SetConfig(String ssid, String password, byte[] append, int len) {
        // Null texts become empty, so the builders never see null.
        s_ssid = ssid == null ? "" : ssid;
        s_password = password == null ? "" : password;
        if (append == null || len <= 0) {
            s_append = new byte[0];
        } else {
            // len is trimmed to the array: len 16 with a 10-byte array copies 10 bytes.
            if (len > append.length) {
                len = append.length;
            }
            s_append = new byte[len];
            // A private copy, so later changes to the caller's array do not reach the next build.
            System.arraycopy(append, 0, s_append, 0, len);
        }
    }

    /**
     * Writes the v5 block [crc8, ssid_len, pwd_len, ext_len, ssid, pwd, ext] into out and returns
     * its length; the CRC covers every byte after it. Texts are UTF-8. A block longer than 127
     * bytes is not built: status becomes -100 and 0 is returned.
     */
    public static synchronized int BuildConfig_v5(byte[] out) {
        // Lengths are counted in UTF-8 bytes, not characters: a CJK character counts as 3.
        byte[] ssid = s_ssid.getBytes(UTF8);
        byte[] pwd = s_password.getBytes(UTF8);
        // Four header bytes plus the texts. Example: SSID "home" (4 bytes), password "12345678" (8
        // bytes) and no extra block give 4 + 4 + 8 + 0 = 16.
        int len = 4 + ssid.length + pwd.length + s_append.length;
        // Each length must also fit its one-byte field, and the block must fit the caller's
        // buffer. On failure, out is left untouched.
        if (len > MAX_CONFIG_LEN || len > out.length || ssid.length > 255 || pwd.length > 255) {
            status = -100;
            return 0;
        }
        // The body is everything after the CRC byte: 15 bytes in the example, [4, 8, 0, h, o, m,
        // e, 1…8].
        byte[] body = new byte[len - 1];
        body[0] = (byte) ssid.length;
        body[1] = (byte) pwd.length;
        body[2] = (byte) s_append.length;
        System.arraycopy(ssid, 0, body, 3, ssid.length);
        System.arraycopy(pwd, 0, body, 3 + ssid.length, pwd.length);
        System.arraycopy(s_append, 0, body, 3 + ssid.length + pwd.length, s_append.length);
        // The CRC is computed over the finished body, which is then copied in behind it.
        out[0] = XlwString.GetCrc8(body, body.length);
        System.arraycopy(body, 0, out, 1, body.length);
        return len;
    }

    /**
     * Writes the older v3 block [crc8, ssid_len, pwd_len, ssid, pwd] (no appended block) into out
     * and returns its length, or 0 (status -100) when it would pass 127 bytes.
     */
    public static synchronized int BuildConfig_v3(byte[] out) {
        byte[] ssid = s_ssid.getBytes(UTF8);
        byte[] pwd = s_password.getBytes(UTF8);
        // Three header bytes; the same SSID and password as above give 3 + 4 + 8 = 15.
        int len = 3 + ssid.length + pwd.length;
        if (len > MAX_CONFIG_LEN || len > out.length) {
            status = -100;
            return 0;
        }
        byte[] body = new byte[len - 1];
        body[0] = (byte) ssid.length;
        body[1] = (byte) pwd.length;
        System.arraycopy(ssid, 0, body, 2, ssid.length);
        System.arraycopy(pwd, 0, body, 2 + ssid.length, pwd.length);
        out[0] = XlwString.GetCrc8(body, body.length);
        System.arraycopy(body, 0, out, 1, body.length);
        return len;
    }
}
