package com.renrolor.xlwsuite;

import android.os.SystemClock;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class XlwSmart5 {

    private static final int LEN_OF_TAG = 1;
    /**
     * Value datagrams are BcLen + MAX_OF_INDEX + byte long, so with the default BcLen of 30 they
     * span 132 to 387.
     */
    private static final int MAX_OF_INDEX = 102;

    private static XlwSmart5 instance = null;

    /**
     * Interval fields count 1 ms sleeps, so McCharInterval 30 means about 30 ms after each
     * datagram; McLen is the base datagram length.
     */
    private static int s_XlwSmart5_McLen = 30;
    private static int s_XlwSmart5_McCharInterval = 30;
    private static int s_XlwSmart5_McLoopInterval = 100;
    private static int s_XlwSmart5_McBlockInterval = 0;
    private static int s_XlwSmart5_McTagRepeat = 1;
    private static int s_XlwSmart5_McDataRepeat = 1;
    private static int s_XlwSmart5_McLoopRepeat = 5;

    /**
     * Same roles as the Mc group, used only by DoConfigBc.
     */
    private static int s_XlwSmart5_BcLen = 30;
    private static int s_XlwSmart5_BcCharInterval = 15;
    private static int s_XlwSmart5_BcLoopInterval = 100;
    private static int s_XlwSmart5_BcBlockInterval = 0;
    private static int s_XlwSmart5_BcTagRepeat = 1;
    private static int s_XlwSmart5_BcDataRepeat = 1;
    private static int s_XlwSmart5_BcLoopRepeat = 5;

    /**
     * When true, every Mc loop pass also sends the v3 layout after the v5 data.
     */
    public static boolean m_bMixV3 = false;

    /**
     * Shared by both sender threads and checked before every 1 ms sleep and send, so clearing it
     * stops both loops within about a millisecond.
     */
    public static boolean runFlag = false;

    /**
     * Static and created once; after shutdown they reject new tasks, so run cannot start the
     * senders again.
     */
    private static ScheduledExecutorService serviceMc = Executors.newSingleThreadScheduledExecutor();
    private static ScheduledExecutorService serviceBc = Executors.newSingleThreadScheduledExecutor();

    private ScheduledFuture<?> futureMc = null;
    private ScheduledFuture<?> futureBc = null;

    /**
     * Lazily creates the single instance, taking the class lock only while it is still null.
     */
    public static XlwSmart5 getInstance() {
        if (instance == null) {
            synchronized (XlwSmart5.class) {
                if (instance == null) {
                    instance = new XlwSmart5();
                }
            }
        }
        return instance;
    }

    private XlwSmart5() {
    }

    /**
     * Each sender starts one second after this call; an exception is printed and ends only that
     * sender's thread.
     */
    public void run() {
        XlwSmart.timeStart = System.currentTimeMillis();
        XlwSmart.timeProgress = XlwSmart.timeStart;
        runFlag = true;
        futureMc = serviceMc.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    DoConfigMc();
                } catch (Exception e) {
	                e.printStackTrace();
                }
            }
        }, 1, TimeUnit.SECONDS);
        futureBc = serviceBc.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    DoConfigBc();
                } catch (Exception e) {
	                e.printStackTrace();
                }
            }
        }, 1, TimeUnit.SECONDS);
    }

    /**
     * runFlag is cleared first because Android's SystemClock.sleep ignores interrupts, so the flag
     * is what ends the loops; the executors stay alive for a later run.
     */
    public void cancel() {
        runFlag = false;
        if (futureMc != null) {
            futureMc.cancel(true);
        }
        if (futureBc != null) {
            futureBc.cancel(true);
        }
        futureMc = null;
        futureBc = null;
    }

    /**
     * Unlike cancel, this also shuts down both static executors, so run can no longer schedule the
     * senders.
     */
    public void shutdown() {
        if (futureMc != null) {
            futureMc.cancel(true);
        }
        if (futureBc != null) {
            futureBc.cancel(true);
        }
        if (!serviceMc.isShutdown()) {
            serviceMc.shutdown();
        }
        if (!serviceBc.isShutdown()) {
            serviceBc.shutdown();
        }
    }

    /**
     * Needs at least 14 bytes, otherwise nothing changes; bytes 0 to 6 set the Mc group and 7 to
     * 13 the Bc group, each read as a signed byte in the range -128 to 127.
     */
    public void SetProperty(byte[] property, int len) {
        if (len < 14) {
            return;
        }
        s_XlwSmart5_McLen = property[0];
        s_XlwSmart5_McCharInterval = property[1];
        s_XlwSmart5_McLoopInterval = property[2];
        s_XlwSmart5_McBlockInterval = property[3];
        s_XlwSmart5_McTagRepeat = property[4];
        s_XlwSmart5_McDataRepeat = property[5];
        s_XlwSmart5_McLoopRepeat = property[6];
        s_XlwSmart5_BcLen = property[7];
        s_XlwSmart5_BcCharInterval = property[8];
        s_XlwSmart5_BcLoopInterval = property[9];
        s_XlwSmart5_BcBlockInterval = property[10];
        s_XlwSmart5_BcTagRepeat = property[11];
        s_XlwSmart5_BcDataRepeat = property[12];
        s_XlwSmart5_BcLoopRepeat = property[13];
    }

    /**
     * Lays out tempBuff as crc, pass length, pwd length, pass bytes, pwd bytes, using the String
     * lengths as byte counts.
     */
    private int BuildConfig(String pass, String pwd, byte[] tempBuff) {
        int pass_len = 0;
        int pwd_len = 0;
        byte[] cfg_buff = new byte[256];
        byte crc;

        pass_len = pass.length();
        pwd_len = pwd.length();
        cfg_buff[0] = (byte) pass_len;
        cfg_buff[1] = (byte) pwd_len;
        System.arraycopy(pass.getBytes(), 0, cfg_buff, 2, pass_len);
        System.arraycopy(pwd.getBytes(), 0, cfg_buff, 2 + pass_len, pwd_len);
        // The CRC covers the two length bytes and both texts, not the CRC slot itself.
        crc = (byte) XlwString.GetCrc8(cfg_buff, pass_len + pwd_len + 2);
        tempBuff[0] = crc;
        System.arraycopy(cfg_buff, 0, tempBuff, 1, pass_len + pwd_len + 2);
        // Example: pass "ab" and pwd "xyz" give 2 + 3 + 3 = 8 bytes written to tempBuff.
        return pass_len + pwd_len + 3;
    }

    /**
     * Sends v5 data two bytes per datagram inside the destination address, while the datagram
     * length carries the pair's index; optionally follows each pass with the v3 data.
     */
    private void DoConfigMc() throws Exception {
        XlwUdp udp = new XlwUdp();
        byte[] configBuff = new byte[1024];
        byte[] configData = new byte[128];
        byte[] configData_v3 = new byte[128];
        int config_len = 0;
        int config_len_v3 = 0;
        int i = 0;
        int j = 0;
        int k = 0;
        int baselen_v3 = 30;

        for (i = 0; i < 128; i++) {
            configData[i] = 0;
        }
        for (i = 0; i < 128; i++) {
            configData_v3[i] = 0;
        }
        // Both builders fill their zeroed buffers and return how many bytes are valid.
        config_len = XlwSmart.BuildConfig_v5(configData);
        config_len_v3 = XlwSmart.BuildConfig_v3(configData_v3);
        // Payload bytes are index / 4 (0,0,0,0,1,…); each send transmits only the first N bytes,
        // where N is the length passed to SocketSend.
        for (i = 0; i < 1024; i++) {
            configBuff[i] = (byte) (i / 4);
        }

        while ((System.currentTimeMillis() < XlwSmart.timeStart + XlwSmart.timeOut) && runFlag) {
            for (k = 0; k < s_XlwSmart5_McLoopRepeat && runFlag; k++) {
                for (i = 0; i < s_XlwSmart5_McTagRepeat && runFlag; i++) {
                    // Tag datagrams have the fixed length McLen to open each pass.
                    if (udp.SocketSend("239.120.108.119", 6001, configBuff, s_XlwSmart5_McLen) == false) {
                        XlwSmart.status = -101;
                        return;
                    }
                    XlwSmart.timeProgress = System.currentTimeMillis();
                    j = 0;
                    while ((j < s_XlwSmart5_McCharInterval) && runFlag) {
                        SystemClock.sleep(1);
                        j++;
                    }
                }
                for (j = 0; j < s_XlwSmart5_McDataRepeat && runFlag; j++) {
                    // Example: i = 0 goes to 239.108.x.y with length McLen, i = 2 to 239.119.x.y
                    // with McLen + 1, i = 4 back to 239.108 with McLen + 2.
                    for (i = 0; i < config_len && runFlag; i += 2) {
                        String host;
                        if (i % 4 == 0) {
	                        host = String.format("239.108.%d.%d", (configData[i] & 0xff), (configData[i + 1] & 0xff));
                        } else {
	                        host = String.format("239.119.%d.%d", (configData[i] & 0xff), (configData[i + 1] & 0xff));
                        }
                        if (udp.SocketSend(host, 6001, configBuff, s_XlwSmart5_McLen + i / 2) == false) {
                            XlwSmart.status = -102;
                            return;
                        }
                        XlwSmart.timeProgress = System.currentTimeMillis();
                        for (int t = 0; t < s_XlwSmart5_McCharInterval && runFlag; t++) {
                            SystemClock.sleep(1);
                        }
                    }
                }
                i = 0;
                while ((i < s_XlwSmart5_McLoopInterval) && runFlag) {
                    SystemClock.sleep(1);
                    i++;
                }
                if (m_bMixV3) {
                    String host = "239.88.0.0";
                    for (i = 0; i < 3 && runFlag; i++) {
                        if (udp.SocketSend(host, 6001, configBuff, baselen_v3) == false) {
                            XlwSmart.status = -110;
                            return;
                        }
                        XlwSmart.timeProgress = System.currentTimeMillis();
                        j = 0;
                        while ((j < 10) && runFlag) {
                            SystemClock.sleep(1);
                            j++;
                        }
                    }
                    j = 0;
                    i = 0;
                    while(i<config_len_v3 && runFlag){
                        if(j%2==0) {
	                        host = String.format("239.76.%d.%d", (configData_v3[i] & 0xff), (configData_v3[i + 1] & 0xff));
                        }else{
	                        host = String.format("239.87.%d.%d", (configData_v3[i] & 0xff), (configData_v3[i+1] & 0xff));
                        }
                        if (udp.SocketSend(host, 6001, configBuff, baselen_v3 + j + 1) == false) {
                            XlwSmart.status = -111;
                            return;
                        }
                        XlwSmart.timeProgress = System.currentTimeMillis();
                        for (int t = 0; t < 10 && runFlag; t++) {
                            SystemClock.sleep(1);
                        }
                        i++;
                        i++;
                        j++;
                    }
                    i = 0;
                    while ((i < 20) && runFlag) {
                        SystemClock.sleep(1);
                        i++;
                    }
                }
            }
            // After McLoopRepeat passes, waits McBlockInterval ms before checking the timeout
            // again.
            i = 0;
            while ((i < s_XlwSmart5_McBlockInterval) && runFlag) {
                SystemClock.sleep(1);
                i++;
            }
        }
    }

    private void DoConfigBc() throws Exception {
        XlwUdp udp = new XlwUdp();
        byte[] configBuff = new byte[1024];
        byte[] configData = new byte[128];
        int config_len = 0;
        int i = 0;
        int k = 0;
        int m = 0;
        int j = 0;

        for (i = 0; i < 128; i++) {
            configData[i] = 0;
        }

        config_len = XlwSmart.BuildConfig_v5(configData);
        for (i = 0; i < 1024; i++) {
            configBuff[i] = (byte) (i / 4);
        }

        while ((System.currentTimeMillis() < (XlwSmart.timeStart + XlwSmart.timeOut)) && runFlag) {
            for (k = 0; k < s_XlwSmart5_BcLoopRepeat && runFlag; k++) {
                // Each pass opens with three tag phases of lengths BcLen, the marker length, then
                // BcLen + LEN_OF_TAG, each repeated BcTagRepeat times.
                for (i = 0; i < s_XlwSmart5_BcTagRepeat && runFlag; i++) {
                    if (udp.SocketSend("255.255.255.255", 6001, configBuff, s_XlwSmart5_BcLen) == false) {
                        XlwSmart.status = -201;
                        return;
                    }
                    XlwSmart.timeProgress = System.currentTimeMillis();
                    j = 0;
                    while ((j < s_XlwSmart5_BcCharInterval) && runFlag) {
                        SystemClock.sleep(1);
                        j++;
                    }
                }
                for (m = 0; m < s_XlwSmart5_BcTagRepeat && runFlag; m++) {
                    // Marker length BcLen + MAX_OF_INDEX + 256, which is 388 with defaults. It is
                    // above any value datagram, which tops out at BcLen + MAX_OF_INDEX + 255.
                    if (udp.SocketSend("255.255.255.255", 6001, configBuff, s_XlwSmart5_BcLen + MAX_OF_INDEX + 256) == false) {
                        XlwSmart.status = -202;
                        return;
                    }
                    XlwSmart.timeProgress = System.currentTimeMillis();
                    j = 0;
                    while ((j < s_XlwSmart5_BcCharInterval) && runFlag) {
                        SystemClock.sleep(1);
                        j++;
                    }
                }
                for (m = 0; m < s_XlwSmart5_BcTagRepeat && runFlag; m++) {
                    if (udp.SocketSend("255.255.255.255", 6001, configBuff, s_XlwSmart5_BcLen + LEN_OF_TAG) == false) {
                        XlwSmart.status = -203;
                        return;
                    }
                    XlwSmart.timeProgress = System.currentTimeMillis();
                    for (int l = 0; l < s_XlwSmart5_BcCharInterval && runFlag; l++) {
                        SystemClock.sleep(1);
                    }
                }
                // Example with defaults: a byte of 65 at i = 0 sends a value datagram of 30 + 102
                // + 65 = 197, then an index datagram of 30 + 1 + 0 + 1 = 32.
                for (i = 0; i < config_len && runFlag; i++) {
                    for (j = 0; j < s_XlwSmart5_BcDataRepeat && runFlag; j++) {
                        if (udp.SocketSend("255.255.255.255", 6001, configBuff, s_XlwSmart5_BcLen + MAX_OF_INDEX + (configData[i] & 0xff)) == false) {
                            XlwSmart.status = -204;
                            return;
                        }
                        XlwSmart.timeProgress = System.currentTimeMillis();
                        for (int t = 0; t < s_XlwSmart5_BcCharInterval && runFlag; t++) {
                            SystemClock.sleep(1);
                        }
                    }
                    for (j = 0; j < s_XlwSmart5_BcDataRepeat && runFlag; j++) {
                        if (udp.SocketSend("255.255.255.255", 6001, configBuff, s_XlwSmart5_BcLen + LEN_OF_TAG + i + 1) == false) {
                            XlwSmart.status = -205;
                            return;
                        }
                        XlwSmart.timeProgress = System.currentTimeMillis();
                        for (int t = 0; t < s_XlwSmart5_BcCharInterval && runFlag; t++) {
                            SystemClock.sleep(1);
                        }
                    }
                }
                // Waits BcLoopInterval ms between passes, then BcBlockInterval ms after
                // BcLoopRepeat passes.
                i = 0;
                while ((i < s_XlwSmart5_BcLoopInterval) && runFlag) {
                    SystemClock.sleep(1);
                    i++;
                }
            }
            for (i = 0; i < s_XlwSmart5_BcBlockInterval && runFlag; i++) {
                SystemClock.sleep(1);
            }
        }
    }

}
