/*
 * Part of the stand-in for the Gwell P2P camera SDK (com.p2p.core), which no registry serves.
 * The cameras are not rebuilt: this class is the simulated camera world the stand-in talks to.
 * It holds cameras in memory (id, passwords, settings, SD card, record files, Wi-Fi state), and
 * every answer the stand-in gives is computed from what a camera holds and what it was told.
 *
 * Cameras come from the system property "p2p.sim.cameras" (read once, on first use) or are added
 * by a test or the start command with add(...). Property format, entries separated by ';':
 *     id,password[,visitorPassword[,options]]
 * where options are '|'-separated key=value pairs:
 *     ip=127.0.0.21   (address the camera reports on the LAN; only a datum, never contacted)
 *     name=Door       online=true|false   lan=true|false (found by a LAN search)
 *     wifi=false      (waiting for Wi-Fi provisioning by sound wave or its access point)
 *     sd=8192         (SD card size in MB, 0 = no card)   type=7 (device type)
 *     defence=0|1     defenceSupported=true|false         motionSupported=true|false
 * An empty password means a new camera whose password is not set yet.
 * Record files of a camera come from "p2p.sim.records.<id>": comma-separated names in the
 * camera's own form "disc1/yyyy-MM-dd_HH:mm:ss_T(NS).av" (T = A alarm, M manual, S schedule,
 * N = length in seconds); cameras also make record files themselves (remote recording, alarms).
 */
package com.p2p.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class DeviceSimulator {

    /** System property that lists the cameras (see the file comment). */
    public static final String PROP_CAMERAS = "p2p.sim.cameras";
    /** Prefix of the system properties that list a camera's record files. */
    public static final String PROP_RECORDS = "p2p.sim.records.";

    private static final Map<String, Camera> CAMERAS = new LinkedHashMap<String, Camera>();
    private static boolean loaded;

    private DeviceSimulator() {
    }

    /** One simulated camera. Fields are guarded by the camera's own lock. */
    public static final class Camera {
        public final String id;
        /** Owner password in the form EntryPassword gives; "" = not set yet. */
        String password = "";
        /** Visitor password in EntryPassword form; "" = none. */
        String visitorPassword = "";
        public String ip;
        public String name;
        public boolean online = true;
        public boolean lan = true;
        /** false while the camera waits for Wi-Fi settings (sound wave or access point). */
        public boolean wifiConfigured = true;
        public String wifiSsid;
        public String wifiPassword;
        public int deviceType = 7;
        public int videoType = 1;
        public int videoScale = 0;
        public boolean defenceSupported = true;
        public boolean motionSupported = true;
        public int defence;
        public int buzzer;
        public int motion = 1;
        public int motionSens = 3;
        /** 0 manual, 1 alarm, 2 schedule. */
        public int recordType;
        public int remoteRecord;
        long remoteRecordStart;
        /** Alarm record length index: 0 = 1 minute, 1 = 2 minutes, 2 = 3 minutes. */
        public int recordTime;
        public String recordPlanTime = "00:00-23:59";
        public int imageReverse;
        public int sdTotalMB = 8192;
        public int sdUsedMB;
        public int maxAlarmAccounts = 5;
        final List<String> bindAlarmIds = new ArrayList<String>();
        final List<String> recordFiles = new ArrayList<String>();
        /** Camera clock minus phone clock, in ms. */
        public long clockOffsetMs;
        public int ptzX;
        public int ptzY;

        Camera(String id) {
            this.id = id;
        }

        public synchronized boolean hasPassword() {
            return password.length() > 0;
        }

        /** 2 = owner, 1 = visitor, 0 = wrong password. Raw or EntryPassword form are both taken. */
        public synchronized int rights(String given) {
            if (given == null) {
                return 0;
            }
            String entry = P2PHandler.getInstance().EntryPassword(given);
            if (password.length() > 0 && password.equals(entry)) {
                return 2;
            }
            if (visitorPassword.length() > 0 && visitorPassword.equals(entry)) {
                return 1;
            }
            return 0;
        }

        public synchronized void setPassword(String pwd) {
            password = pwd == null || pwd.length() == 0 ? "" : P2PHandler.getInstance().EntryPassword(pwd);
        }

        public synchronized void setVisitorPassword(String pwd) {
            visitorPassword = pwd == null || pwd.length() == 0 || "0".equals(pwd)
                    ? "" : P2PHandler.getInstance().EntryPassword(pwd);
        }

        public synchronized String[] getBindAlarmIds() {
            return bindAlarmIds.toArray(new String[bindAlarmIds.size()]);
        }

        synchronized void setBindAlarmIds(List<String> ids) {
            bindAlarmIds.clear();
            bindAlarmIds.addAll(ids);
        }

        /** Adds a record file made at start, of the given type letter and length. */
        public synchronized void addRecordFile(Date start, char type, int seconds) {
            if (sdTotalMB <= 0) {
                return;
            }
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US);
            recordFiles.add("disc1/" + f.format(start) + "_" + type + "(" + seconds + "S).av");
            // about 1 MB for every 4 seconds of video
            sdUsedMB = Math.min(sdTotalMB, sdUsedMB + Math.max(1, seconds / 4));
        }

        /** Record file names whose start lies in [from, to], newest first. */
        public synchronized List<String> recordFilesBetween(Date from, Date to) {
            List<String> out = new ArrayList<String>();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US);
            for (String name : recordFiles) {
                try {
                    Date start = f.parse(name.substring(6, 25));
                    if ((from == null || !start.before(from)) && (to == null || !start.after(to))) {
                        out.add(name);
                    }
                } catch (ParseException | RuntimeException e) {
                    // not a record file name: skipped
                }
            }
            Collections.sort(out, Collections.<String>reverseOrder());
            return out;
        }

        public synchronized boolean hasRecordFile(String name) {
            return recordFiles.contains(name);
        }

        synchronized void clearRecordFiles() {
            recordFiles.clear();
            sdUsedMB = 0;
        }

        @Override
        public String toString() {
            return "Camera{" + id + ", online=" + online + ", ip=" + ip + "}";
        }
    }

    /** Adds (or replaces) a camera. password "" = a new camera without password. */
    public static Camera add(String id, String password, String visitorPassword) {
        ensureLoaded();
        Camera c = new Camera(id);
        c.setPassword(password);
        c.setVisitorPassword(visitorPassword);
        synchronized (CAMERAS) {
            c.ip = "127.0.0." + (20 + CAMERAS.size());
            c.name = id;
            CAMERAS.put(id, c);
        }
        return c;
    }

    public static Camera get(String id) {
        ensureLoaded();
        if (id == null) {
            return null;
        }
        synchronized (CAMERAS) {
            return CAMERAS.get(id);
        }
    }

    /** The camera with that id, or else the camera whose LAN address ends with that number. */
    public static Camera find(String idOrIpTail) {
        Camera c = get(idOrIpTail);
        if (c != null) {
            return c;
        }
        for (Camera cam : all()) {
            String ip = cam.ip;
            if (ip != null && ip.substring(ip.lastIndexOf('.') + 1).equals(idOrIpTail)) {
                return cam;
            }
        }
        return null;
    }

    public static List<Camera> all() {
        ensureLoaded();
        synchronized (CAMERAS) {
            return new ArrayList<Camera>(CAMERAS.values());
        }
    }

    public static void remove(String id) {
        synchronized (CAMERAS) {
            CAMERAS.remove(id);
        }
    }

    /** Removes every camera and reads the system properties again on next use. */
    public static void reset() {
        synchronized (CAMERAS) {
            CAMERAS.clear();
            loaded = false;
        }
    }

    private static void ensureLoaded() {
        synchronized (CAMERAS) {
            if (loaded) {
                return;
            }
            loaded = true;
        }
        String spec = System.getProperty(PROP_CAMERAS, "");
        for (String entry : spec.split(";")) {
            entry = entry.trim();
            if (entry.length() == 0) {
                continue;
            }
            String[] parts = entry.split(",", 4);
            Camera c = add(parts[0].trim(), parts.length > 1 ? parts[1].trim() : "",
                    parts.length > 2 ? parts[2].trim() : "");
            if (parts.length > 3) {
                applyOptions(c, parts[3]);
            }
            String records = System.getProperty(PROP_RECORDS + c.id, "");
            for (String name : records.split(",")) {
                if (name.trim().length() > 0) {
                    c.recordFiles.add(name.trim());
                }
            }
        }
    }

    private static void applyOptions(Camera c, String options) {
        for (String kv : options.split("\\|")) {
            int eq = kv.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String k = kv.substring(0, eq).trim();
            String v = kv.substring(eq + 1).trim();
            switch (k) {
                case "ip": c.ip = v; break;
                case "name": c.name = v; break;
                case "online": c.online = Boolean.parseBoolean(v); break;
                case "lan": c.lan = Boolean.parseBoolean(v); break;
                case "wifi": c.wifiConfigured = Boolean.parseBoolean(v); break;
                case "sd": c.sdTotalMB = Integer.parseInt(v); break;
                case "type": c.deviceType = Integer.parseInt(v); break;
                case "defence": c.defence = Integer.parseInt(v); break;
                case "defenceSupported": c.defenceSupported = Boolean.parseBoolean(v); break;
                case "motionSupported": c.motionSupported = Boolean.parseBoolean(v); break;
                default: break;
            }
        }
    }
}
