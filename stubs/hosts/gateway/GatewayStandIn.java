/*
 * Stand-in for the home gateway (a device; not rebuilt). Plain Java, no Android classes: it runs
 * beside the app on loopback, for the start command and the tests.
 */
package gateway;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A home gateway that keeps what it is told and answers the app in the form its SocketConnection
 * reads. Protocol note (derived from SocketConnection, ClientSender, DBUploader, DBSensorUploader,
 * DeviceStatus, SceneStatus and the device and scene screens):
 *
 * <h3>Link</h3>
 * One address ({@code gateway.address}, default 127.0.0.1:16001), TCP and UDP on the same port.
 * TCP frames both ways: {@code [0xA5][type][length, 2 bytes big-endian][payload]}; type 1 data,
 * 2 hello ("mac=<MAC>"; answered 3 hello-ack "mac=..,ver=..,cap=.." when it is this gateway's MAC,
 * else 6 error and close), 4 ping (answered 5 pong). A data frame from the app is one command
 * exactly as XlwDevice.DoSend got it; each answer line goes in its own data frame (the app also
 * splits a frame on CRLF). UDP: "xlw_search" is answered
 * "xcmd_notify:search:event=searchok,mac=<MAC>,ver=<ver>,cap=<cap>,port=<port>"; smart-config
 * datagrams (XlwSmart5's broadcast scheme, data in the datagram lengths: marker 388, marker 31,
 * then per byte b at index i the lengths 132+b and 32+i; block [crc8, ssid_len, pwd_len, ext_len,
 * ssid, pwd, ext]) are decoded per sender, and a good block is answered
 * "xcmd_notify:smart:event=smartok,mac=<MAC>,ver=<ver>,cap=<cap>,port=<port>" to the sender's
 * host at the port the block names (ext [0x01, lo, hi]) or 25010.
 *
 * <h3>Commands (text, fields split on '|'; hex unless said) and answers</h3>
 * Addresses: 4 hex digits, byte 1 = floor*32 + room, byte 2 = device. Groups: "ffff" the house;
 * byte 2 of "ff"/"6f"/"00" a room, or a floor when byte 1 % 32 == 0. Scene types by scope: house 0,
 * floor 1, room 2; a scene number NN is taken by its last digit (1-6).
 * <ul>
 * <li>71 (or "71|") sync: 92|count|gwVersion| ; per device
 *   72|addr:tc:status:lock,S0,S1,S2| (Sn = six ':'-joined values of scene type n, "ff" = none, a value
 *   longer than two characters as NN+value) ; 90|count| ; 73|addr:status,...| ; a1|addr|tt00| per
 *   sensor with a temperature ; 80|addr:ff:NN,...| for sensors linked to a scene (ff armed, 00 not) ;
 *   then 93|generation| (generation 2 and up) or 91| . Status: 2 hex digits (on/off 01/00, dimmer
 *   level 00-0a, sent as 10 for 0a in the sync, curtain 00/02/04). All of it goes to the asker
 *   only.</li>
 * <li>40|addr| on, 41|addr| off (a device, or the lights, dimmers, sockets of a group) ;
 *   42|addr|0L| dimmer level ; 44|addr|0P| curtain: each changed device is reported to every
 *   client as 79|addr|status|. A device's kind comes from the seed, or from its device byte as the
 *   app's category table lays the ranges out (see kindOf).</li>
 * <li>33|scope|NN| runs a scene (devices take their scene values), 34|scope|NN| closes it (they go
 *   to 00): 79 lines, and for the house 74|NN| or 74|ff|.</li>
 * <li>32/60/61|addr|NN|value| sets a device's value in scene type 0/1/2 ("ff" removes).</li>
 * <li>8d|scope|mode|name| adds or renames a scene: 8d|01| ; 8e|scope| lists: 8e|scope|mode|name|
 *   per scene of that scope ; 8f|scope|mode| deletes it.</li>
 * <li>26|scope|NN|delayHex||01| and 77|scope|NN| scene delay: 87|scope|NN|flag+delay(4 hex, ffff none)|
 *   (26 with a last field 00 only stores).</li>
 * <li>23|addr|week|HHMM|a0|a1| device timer, 24|scope|NN|week|HHMM|a0[|a1]| scene timer (a1 present:
 *   a0 01 set / ff delete, a1 01 on / 00 off; else a0 is on/off, ff deletes both) ; 75|addr| gives
 *   85|addr|on|off| , 76|scope|NN| gives 86|scope|NN|on|off| ; a record is code+week+hh+mm in hex
 *   (ffffffff none). Timers fire by the gateway clock (set by 99|Y|M|D|h|m|s|).</li>
 * <li>2a| learn mode; a device that announces itself (see announceDevice) sends 20|oldAddr|type| ;
 *   20|newAddr[,newAddr]|oldAddr|tc| gives the device its address(es): 20|newAddr|30| .
 *   21|addr| deletes a device (addr+ff a room) ; 2b|ffff clears all devices, scenes and timers.</li>
 * <li>28|addr| / 29|addr| lock / unlock the device (lock mark in the sync).</li>
 * <li>27|addr|value|NN| links a sensor to scene NN (ff none).</li>
 * <li>80|addr[,addr]|name| RF device name ; 81|ffff| gives 82|addr|name| each, then 82|ffff|.</li>
 * <li>45|addr| air box: 45|addr|temp,humidity,voc| ; 50|addr|00| power history 50|addr|00|v,..| ,
 *   50|addr|01| 50|addr|FF|watts,kWh| ; 4f|ffff| device versions: 4f|addr|type,version| each.</li>
 * <li>1a|addr|flag|old|new| lock password: 1a|addr|80| (or 00) ; 1b|addr|pwd| open: b1|addr|70| (or
 *   00) ; 1c|addr| : 1c|addr|80| .</li>
 * <li>83|01| / 83|00| arm/disarm: echoed ; 95|nick|mac| 95|nick|01| ; 9a|nick| 9a|nick|01| (00 if
 *   unknown) ; 9b| and 96| 9b|n|nick|..| / 96|n|nick|..| ; 9c| the gateway's own temperature
 *   (see setTemperature): 9c|00TT| (01TT below zero, TT the degrees in hex).</li>
 * <li>98|00|ver| 98|01| 98|02| firmware steps and the binary packets [type 0x01/0x02/0x04, number,
 *   ~number, data (128 bytes; 1000 for 0x02), check code high, low]: 98|31| each, 98|32| for a
 *   packet whose number check fails, 98|33| for one whose check code (CRC-16/XMODEM of the data, as
 *   the app's LJQJNI computes it) does not match. The 0x01 packet holds the image size (ASCII digits
 *   from data byte 2), the 0x02 packets the image in order (0x1a fill after its end) ; 98|04| ends:
 *   the image is kept (see firmwareImage) and the new version becomes the generation ; "a"
 *   aborts.</li>
 * <li>IR (the gateway's IR blaster): 11|addr|index|len|code| (an entry of the code library for an
 *   IR device; 11|addr|ffff| one that only knows learned keys) creates that IR device ;
 *   12|addr|code tries a code: the blaster sends it as it is (see irSent) ; 13|addr|key| learns
 *   a key: the gateway waits for a physical remote (see playRemote) for the learn window
 *   (setLearnWindow, 15 s), keeps the code it catches as that device's key and reports
 *   19|addr|key|code| to every client; when the window passes first, nothing is learned and
 *   nothing is reported ; 10|addr|key-or-code| sends the learned code of that key when there is
 *   one (see irSent) ; 14: kept.</li>
 * <li>The older IR panels (10 only): 10|addr|f0| puts that IR device in study mode, 10|addr|f2| back
 *   in control mode; while it studies, 10|addr|key| learns that key as 13 does (see playRemote),
 *   otherwise it sends as above.</li>
 * <li>46|addr|RRGGBB| colour of an RGB light (it goes on: 79|addr|01|) ; A4|addr|MM| mode and
 *   A3|addr|SS| fan speed of a fresh-air unit: kept in the device's settings (see
 *   Device.getSettings), no answer.</li>
 * <li>Fingerprint lock, password as above: 1c|addr| read: 1c|addr|01|password| ; a 1a change is
 *   also reported as 1c|addr|80|newPassword| (00 and the old password when it failed): the app's
 *   fingerprint screens hear the lock only on 1c lines.</li>
 * <li>Central air conditioning (a controller at a 50-5f address and its indoor units, see
 *   addAirUnit; a unit's address as the app writes it: "0" + group + "0" + unit, hex):
 *   4a|ctl| : 4a|ctl|w1,w2,..| (word n, 4 hex digits, of group n: bit u set for unit u) ;
 *   4b|ctl|unit| : 4b|ctl|unit|wind,power,mode,set,room| (wind 10-50, power 01/00, mode 00 fan
 *   01 heat 02 cool 03 auto 07 dry, temperatures in tenths of a degree, 4 hex digits) ;
 *   4c|ctl|unit|01|WWPP| wind and power (FF leaves a half as it is, PP 61 on 60 off),
 *   4c|ctl|unit|02|000M| mode, 4c|ctl|unit|03|TTTT| set temperature: each change is reported to
 *   every client as the same 4c line. 20|newAddr|oldAddr| moves a controller's units along; 21
 *   deletes them with the controller.</li>
 * <li>89 location, 8a camera, 99 clock, query and the rest: kept, no answer.</li>
 * </ul>
 * Every command received is kept (see {@link #received()}); state comes only from the seed and
 * what the app sent.
 */
public class GatewayStandIn {

    public static final String SETTING_ADDRESS = "gateway.address";
    public static final String DEFAULT_HOST = "127.0.0.1";
    public static final int DEFAULT_PORT = 16001;
    public static final String DEFAULT_MAC = "02A0B0C0D0E1";
    public static final String DEFAULT_CAP = "R2WiFi@nhouse";
    public static final int DEFAULT_REPLY_PORT = 25010;

    private static final int MAGIC = 0xA5;
    private static final int T_DATA = 1;
    private static final int T_HELLO = 2;
    private static final int T_HELLO_ACK = 3;
    private static final int T_PING = 4;
    private static final int T_PONG = 5;
    private static final int T_ERROR = 6;

    /** What a device is, as the gateway sees it (group on/off, sync, answers). */
    public enum Kind { LIGHT, DIMMER, CURTAIN, SOCKET, SENSOR, SECURITY, LOCK, IR, PANEL, OTHER }

    /** One device behind the gateway. Instances handed out are copies. */
    public static final class Device {
        private final String address;
        private Kind kind;
        private String name;
        private String status = "00";
        private int tc;
        private int lock;
        private int lastLevel = 10;
        private int version = 1;
        private String rfName;
        private String linkScene;
        private String linkValue;
        private String location;
        private String password = "123456";
        private int temperature = -1;
        private int humidity = -1;
        private int voc = -1;
        private int ratedWatts;
        private double energyWh;
        private long energySince = System.currentTimeMillis();
        private final List<Integer> history = new ArrayList<Integer>();
        private final Map<String, String> sceneValues = new TreeMap<String, String>();
        private final Map<String, String> learned = new TreeMap<String, String>();
        private final Map<String, String> settings = new TreeMap<String, String>();

        Device(String address, Kind kind, String name) {
            this.address = address;
            this.kind = kind;
            this.name = name;
        }

        Device copy() {
            Device d = new Device(address, kind, name);
            d.status = status;
            d.tc = tc;
            d.lock = lock;
            d.lastLevel = lastLevel;
            d.version = version;
            d.rfName = rfName;
            d.linkScene = linkScene;
            d.linkValue = linkValue;
            d.location = location;
            d.password = password;
            d.temperature = temperature;
            d.humidity = humidity;
            d.voc = voc;
            d.ratedWatts = ratedWatts;
            d.energyWh = energyWh;
            d.energySince = energySince;
            d.history.addAll(history);
            d.sceneValues.putAll(sceneValues);
            d.learned.putAll(learned);
            d.settings.putAll(settings);
            return d;
        }

        public String getAddress() { return address; }
        public Kind getKind() { return kind; }
        public String getName() { return name; }
        /** Two hex digits as the gateway keeps it (01/00, dimmer 00-0a, curtain 00-04). */
        public String getStatus() { return status; }
        public int getLockMark() { return lock; }
        public String getRfName() { return rfName; }
        public String getLinkScene() { return linkScene; }
        public String getLocation() { return location; }
        public int getTemperature() { return temperature; }
        public int getHumidity() { return humidity; }
        /** Scene values by "type:NN" (type 0 house, 1 floor, 2 room; NN 01-06). */
        public Map<String, String> getSceneValues() { return Collections.unmodifiableMap(sceneValues); }
        /** Key to the code caught from a physical remote while learning that key. */
        public Map<String, String> getLearnedCodes() { return Collections.unmodifiableMap(learned); }
        /** What the app set besides the status: "rgb" (46), "mode" (A4), "speed" (A3). */
        public Map<String, String> getSettings() { return Collections.unmodifiableMap(settings); }

        @Override
        public String toString() {
            return address + " " + kind + " '" + name + "' status=" + status;
        }
    }

    private static final class Slot {
        final int week;
        final int hh;
        final int mm;
        String lastFired;

        Slot(int week, int hh, int mm) {
            this.week = week;
            this.hh = hh;
            this.mm = mm;
        }
    }

    /** On and off slots of a device ("dev:<addr>") or a scene ("scene:<scope>/<NN>"). */
    private static final class Timer {
        Slot on;
        Slot off;
    }

    /** An indoor unit of a central air-conditioning controller. */
    public static final class AirUnit {
        private String wind = "10";
        private boolean on;
        private int mode = 2;
        private int setTenths = 260;
        private int roomTenths = 250;

        AirUnit copy() {
            AirUnit u = new AirUnit();
            u.wind = wind;
            u.on = on;
            u.mode = mode;
            u.setTenths = setTenths;
            u.roomTenths = roomTenths;
            return u;
        }

        /** Wind code 10 (default) 20 low 30 middle 40 high 50 auto. */
        public String getWind() { return wind; }
        public boolean isOn() { return on; }
        /** 0 fan, 1 heat, 2 cool, 3 auto, 7 dry. */
        public int getMode() { return mode; }
        public int getSetTenths() { return setTenths; }

        @Override
        public String toString() {
            return "wind=" + wind + " on=" + on + " mode=" + mode + " set=" + setTenths + " room=" + roomTenths;
        }
    }

    private final class Client implements Runnable {
        final Socket socket;
        final OutputStream out;
        volatile boolean hello;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void send(int type, byte[] payload) throws IOException {
            byte[] frame = new byte[4 + payload.length];
            frame[0] = (byte) MAGIC;
            frame[1] = (byte) type;
            frame[2] = (byte) (payload.length >> 8);
            frame[3] = (byte) payload.length;
            System.arraycopy(payload, 0, frame, 4, payload.length);
            synchronized (out) {
                out.write(frame);
                out.flush();
            }
        }

        void sendLine(String line) {
            try {
                send(T_DATA, line.getBytes(StandardCharsets.UTF_8));
                sent.add(line);
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                while (running) {
                    int magic = in.read();
                    if (magic != MAGIC) {
                        break;
                    }
                    int type = in.readUnsignedByte();
                    int len = in.readUnsignedShort();
                    byte[] payload = new byte[len];
                    in.readFully(payload);
                    if (type == T_HELLO) {
                        String text = new String(payload, StandardCharsets.UTF_8);
                        String asked = text.startsWith("mac=") ? text.substring(4) : text;
                        if (normalizeMac(asked).equals(normalizeMac(mac))) {
                            hello = true;
                            send(T_HELLO_ACK, ("mac=" + mac + ",ver=" + version + ",cap=" + cap)
                                    .getBytes(StandardCharsets.UTF_8));
                        } else {
                            send(T_ERROR, ("no device " + asked).getBytes(StandardCharsets.UTF_8));
                            break;
                        }
                    } else if (type == T_PING) {
                        send(T_PONG, new byte[0]);
                    } else if (type == T_DATA && hello) {
                        onData(this, payload);
                    }
                }
            } catch (IOException ignored) {
            } finally {
                close();
            }
        }
    }

    /** Smart-config datagrams of one sender (its lengths carry the block). */
    private static final class SmartStream {
        static final int IDLE = 0;
        static final int AFTER_MARKER = 1;
        static final int VALUE = 2;
        static final int INDEX = 3;
        int state = IDLE;
        int pendingValue;
        long last;
        long answered;
        final Map<Integer, Integer> data = new HashMap<Integer, Integer>();
    }

    // ---- configuration ----
    private final String host;
    private final int port;
    private volatile String mac;
    private volatile String cap = DEFAULT_CAP;
    private volatile int version = 12;
    private volatile int generation = 2;

    // ---- state (guarded by this) ----
    private final Map<Integer, String> floors = new TreeMap<Integer, String>();
    private final Map<String, String> rooms = new TreeMap<String, String>();
    private final Map<String, Device> devices = new TreeMap<String, Device>();
    private final Map<String, String> scenes = new TreeMap<String, String>();
    private final Map<String, Integer> sceneDelays = new TreeMap<String, Integer>();
    private final Map<String, Timer> timers = new TreeMap<String, Timer>();
    private final Map<String, Integer> announced = new HashMap<String, Integer>();
    private final Map<String, String> owners = new LinkedHashMap<String, String>();
    private final Map<String, String> cameras = new LinkedHashMap<String, String>();
    private final Map<String, String> wifi = new LinkedHashMap<String, String>();
    private final Map<String, SmartStream> smartStreams = new HashMap<String, SmartStream>();
    private boolean armed;
    private int temperature = 25;
    private long clockOffset;
    private long learnUntil;
    public static final long DEFAULT_LEARN_WINDOW = 15000;
    private long learnWindow = DEFAULT_LEARN_WINDOW;
    /** The IR key being learned: address, key, and until when the gateway waits for the remote. */
    private String learnAddress;
    private String learnKey;
    private long learnKeyUntil;
    private final List<String> irSent = new CopyOnWriteArrayList<String>();
    /** IR devices the older panels put in study mode (10|addr|f0|). */
    private final java.util.Set<String> irStudying = new java.util.HashSet<String>();
    /** Central air: controller address -> unit address ("0g0u") -> unit. */
    private final Map<String, Map<String, AirUnit>> airUnits = new TreeMap<String, Map<String, AirUnit>>();
    private String firmwareTarget;
    private int firmwareBytes;
    private int firmwareSize = -1;
    private int firmwareNext;
    private final java.io.ByteArrayOutputStream firmwareData = new java.io.ByteArrayOutputStream();
    private byte[] firmwareImage;
    private int firmwareDamage;

    // ---- runtime ----
    private final List<String> received = new CopyOnWriteArrayList<String>();
    private final List<String> sent = new CopyOnWriteArrayList<String>();
    private final List<Client> clients = new CopyOnWriteArrayList<Client>();
    private volatile boolean running;
    private ServerSocket server;
    private DatagramSocket udp;
    private final List<Thread> threads = new ArrayList<Thread>();

    public GatewayStandIn() {
        this(DEFAULT_HOST, DEFAULT_PORT, DEFAULT_MAC);
    }

    /** port 0 takes a free port (read it with {@link #port()} after start). */
    public GatewayStandIn(String host, int port, String mac) {
        this.host = host;
        this.port = port;
        this.mac = mac == null ? DEFAULT_MAC : mac;
    }

    // =====================================================================================
    // Lifecycle
    // =====================================================================================

    /** Binds TCP and UDP on host:port and starts serving. */
    public synchronized GatewayStandIn start() throws IOException {
        if (running) {
            return this;
        }
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(host, port));
        int bound = server.getLocalPort();
        try {
            udp = new DatagramSocket(new InetSocketAddress(host, bound));
        } catch (SocketException e) {
            server.close();
            throw e;
        }
        running = true;
        startThread("gateway-accept", new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        });
        startThread("gateway-udp", new Runnable() {
            @Override
            public void run() {
                udpLoop();
            }
        });
        startThread("gateway-timers", new Runnable() {
            @Override
            public void run() {
                timerLoop();
            }
        });
        return this;
    }

    public void stop() {
        running = false;
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
        }
        if (udp != null) {
            udp.close();
        }
        for (Client c : clients) {
            c.close();
        }
        for (Thread t : threads) {
            t.interrupt();
        }
        threads.clear();
    }

    public boolean isRunning() {
        return running;
    }

    /** The bound port (TCP and UDP). */
    public int port() {
        return server != null ? server.getLocalPort() : port;
    }

    /** "host:port", the value for the app's gateway.address setting. */
    public String address() {
        return host + ":" + port();
    }

    public String mac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setCapability(String cap) {
        this.cap = cap;
    }

    /** Firmware version reported in the sync (92) and hello. */
    public void setVersion(int version) {
        this.version = version;
    }

    /** Generation ("代号") reported at the end of a sync: 2 and up answer 93|n|, 1 answers 91|. */
    public void setGeneration(int generation) {
        this.generation = generation;
    }

    private void startThread(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        threads.add(t);
        t.start();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = server.accept();
                s.setTcpNoDelay(true);
                Client c = new Client(s);
                clients.add(c);
                Thread t = new Thread(c, "gateway-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void timerLoop() {
        while (running) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                return;
            }
            List<String> out = fireTimers();
            broadcast(out);
        }
    }

    // =====================================================================================
    // Seed
    // =====================================================================================

    /**
     * A small house: floors 1 and 2; rooms 21 living room, 22 bedroom, 41 study, 42 kitchen;
     * lights 2170, 2171, 2270, 4270, dimmer 2190, curtain 21b0, socket 2260 (60 W), air box 4142
     * and curtain sensor 41c3; house scenes 01 "Home" and 02 "Away" with their device values.
     * The device bytes follow the app's category table (assets/schema: lights 70-7f, dimmers
     * 90-9f, sockets 60-6f, curtains b0-bf, air box 42, curtain sensor c3).
     */
    public synchronized GatewayStandIn seedDefaultHouse() {
        addFloor(1, "1st Floor");
        addFloor(2, "2nd Floor");
        addRoom("21", "Living room");
        addRoom("22", "Bedroom");
        addRoom("41", "Study");
        addRoom("42", "Kitchen");
        addDevice("2170", Kind.LIGHT, "Ceiling light", "01");
        addDevice("2171", Kind.LIGHT, "Wall light", "00");
        addDevice("2190", Kind.DIMMER, "Dimmer", "05");
        addDevice("21b0", Kind.CURTAIN, "Curtain", "00");
        addDevice("2270", Kind.LIGHT, "Bedroom light", "00");
        addDevice("2260", Kind.SOCKET, "Socket", "01");
        setPower("2260", 60, 12, 15, 9, 20, 18, 11, 14);
        addDevice("4142", Kind.SENSOR, "Air box", "00");
        setReading("4142", 24, 50, 40);
        addDevice("41c3", Kind.SECURITY, "Curtain sensor", "00");
        addDevice("4270", Kind.LIGHT, "Kitchen light", "00");
        addScene("ffff", "01", "Home");
        addScene("ffff", "02", "Away");
        setSceneValue(0, "01", "2170", "01");
        setSceneValue(0, "01", "2171", "01");
        setSceneValue(0, "01", "2190", "08");
        setSceneValue(0, "01", "21b0", "04");
        setSceneValue(0, "01", "2270", "01");
        for (String a : new String[]{"2170", "2171", "2190", "21b0", "2270", "2260", "4270"}) {
            setSceneValue(0, "02", a, "00");
        }
        return this;
    }

    /**
     * Forgets everything it was told or seeded (floors, rooms, devices, scenes, timers, owners,
     * cameras, Wi-Fi, arming, clock) and the logs; the link stays up. Seed again after it.
     */
    public synchronized GatewayStandIn reset() {
        floors.clear();
        rooms.clear();
        devices.clear();
        scenes.clear();
        sceneDelays.clear();
        timers.clear();
        announced.clear();
        owners.clear();
        cameras.clear();
        wifi.clear();
        smartStreams.clear();
        armed = false;
        temperature = 25;
        clockOffset = 0;
        learnUntil = 0;
        learnWindow = DEFAULT_LEARN_WINDOW;
        learnAddress = null;
        learnKey = null;
        irStudying.clear();
        airUnits.clear();
        firmwareTarget = null;
        firmwareBytes = 0;
        firmwareImage = null;
        firmwareDamage = 0;
        firmwareData.reset();
        clearLogs();
        return this;
    }

    public synchronized void addFloor(int floor, String name) {
        floors.put(floor, name);
    }

    /** room: the floor-room byte, 2 hex digits (e.g. "21" = floor 1, room 1). */
    public synchronized void addRoom(String room, String name) {
        String r = room.toLowerCase(Locale.US);
        rooms.put(r, name);
        int b = Integer.parseInt(r, 16);
        if (!floors.containsKey(b / 32)) {
            floors.put(b / 32, "Floor " + (b / 32));
        }
    }

    public synchronized void addDevice(String address, Kind kind, String name, String status) {
        String a = address.toLowerCase(Locale.US);
        Device d = new Device(a, kind, name);
        d.status = normStatus(status);
        devices.put(a, d);
        String room = a.substring(0, 2);
        if (!rooms.containsKey(room)) {
            addRoom(room, "Room " + room);
        }
    }

    /** Scene of a scope ("ffff", a room "23ff", ...) and mode ("01"...). */
    public synchronized void addScene(String scope, String mode, String name) {
        scenes.put(sceneKey(scope, mode), name);
    }

    /** type 0 house, 1 floor, 2 room; nn 1-6; "ff" removes. */
    public synchronized void setSceneValue(int type, String nn, String address, String value) {
        Device d = devices.get(address.toLowerCase(Locale.US));
        if (d == null) {
            return;
        }
        String key = type + ":" + sceneSlot(nn);
        if (value == null || value.length() == 0 || value.equalsIgnoreCase("ff")) {
            d.sceneValues.remove(key);
        } else {
            d.sceneValues.put(key, value.toLowerCase(Locale.US));
        }
    }

    /** Air readings of a sensor (temperature °C, humidity %, VOC in hundredths). */
    public synchronized void setReading(String address, int temperature, int humidity, int voc) {
        Device d = devices.get(address.toLowerCase(Locale.US));
        if (d != null) {
            d.temperature = temperature;
            d.humidity = humidity;
            d.voc = voc;
        }
    }

    /** Rated power of a socket and its past daily use in tenths of kWh (oldest first). */
    public synchronized void setPower(String address, int watts, int... historyTenthsKwh) {
        Device d = devices.get(address.toLowerCase(Locale.US));
        if (d != null) {
            touchEnergy(d);
            d.ratedWatts = watts;
            d.history.clear();
            for (int h : historyTenthsKwh) {
                d.history.add(h);
            }
        }
    }

    /**
     * Reads a seed: one item a line, '#' comments.
     * <pre>
     * floor 1 1st Floor
     * room 21 Living room
     * device 2170 LIGHT 01 Ceiling light        (kind, status, name)
     * scene ffff 01 Home                         (scope, mode, name)
     * scenevalue 0 01 2170 01                    (type, NN, address, value)
     * reading 4142 24 50 40                      (temperature, humidity, voc)
     * power 2260 60 12 15 9                      (watts, history in tenths of kWh)
     * </pre>
     */
    public synchronized void loadSeed(Reader reader) throws IOException {
        BufferedReader br = new BufferedReader(reader);
        String line;
        int n = 0;
        while ((line = br.readLine()) != null) {
            n++;
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            String[] w = line.split("\\s+");
            try {
                String cmd = w[0].toLowerCase(Locale.US);
                if (cmd.equals("floor")) {
                    addFloor(Integer.parseInt(w[1]), rest(w, 2));
                } else if (cmd.equals("room")) {
                    addRoom(w[1], rest(w, 2));
                } else if (cmd.equals("device")) {
                    addDevice(w[1], Kind.valueOf(w[2].toUpperCase(Locale.US)), rest(w, 4), w[3]);
                } else if (cmd.equals("scene")) {
                    addScene(w[1], w[2], rest(w, 3));
                } else if (cmd.equals("scenevalue")) {
                    setSceneValue(Integer.parseInt(w[1]), w[2], w[3], w[4]);
                } else if (cmd.equals("reading")) {
                    setReading(w[1], Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
                } else if (cmd.equals("power")) {
                    int[] h = new int[Math.max(0, w.length - 3)];
                    for (int i = 3; i < w.length; i++) {
                        h[i - 3] = Integer.parseInt(w[i]);
                    }
                    setPower(w[1], Integer.parseInt(w[2]), h);
                } else {
                    throw new IllegalArgumentException("unknown item " + w[0]);
                }
            } catch (RuntimeException e) {
                throw new IOException("seed line " + n + ": " + line + " (" + e + ")", e);
            }
        }
    }

    private static String rest(String[] w, int from) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < w.length; i++) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(w[i]);
        }
        return sb.toString();
    }

    // =====================================================================================
    // Reading the state (for tests)
    // =====================================================================================

    /** Every command received, in order (text; binary packets as "<binary type=.. len=..>"). */
    public List<String> received() {
        return new ArrayList<String>(received);
    }

    /** Every line sent to the app, in order. */
    public List<String> sent() {
        return new ArrayList<String>(sent);
    }

    public void clearLogs() {
        received.clear();
        sent.clear();
        irSent.clear();
    }

    public synchronized String status(String address) {
        Device d = devices.get(address.toLowerCase(Locale.US));
        return d == null ? null : d.status;
    }

    /** address -> status of every device. */
    public synchronized Map<String, String> states() {
        Map<String, String> m = new TreeMap<String, String>();
        for (Device d : devices.values()) {
            m.put(d.address, d.status);
        }
        return m;
    }

    public synchronized Device device(String address) {
        Device d = devices.get(address.toLowerCase(Locale.US));
        return d == null ? null : d.copy();
    }

    public synchronized List<Device> devices() {
        List<Device> list = new ArrayList<Device>();
        for (Device d : devices.values()) {
            list.add(d.copy());
        }
        return list;
    }

    public synchronized Map<Integer, String> floors() {
        return new TreeMap<Integer, String>(floors);
    }

    public synchronized Map<String, String> rooms() {
        return new TreeMap<String, String>(rooms);
    }

    /** "scope/mode" -> name (names as the app encodes them). */
    public synchronized Map<String, String> scenes() {
        return new TreeMap<String, String>(scenes);
    }

    /** "scope/NN" -> delay in seconds. */
    public synchronized Map<String, Integer> sceneDelays() {
        return new TreeMap<String, Integer>(sceneDelays);
    }

    /** "dev:addr" or "scene:scope/NN" -> "on=<record>,off=<record>". */
    public synchronized Map<String, String> timers() {
        Map<String, String> m = new TreeMap<String, String>();
        for (Map.Entry<String, Timer> e : timers.entrySet()) {
            m.put(e.getKey(), "on=" + record(e.getValue().on, "01") + ",off=" + record(e.getValue().off, "00"));
        }
        return m;
    }

    /** The firmware image the last finished update (98|04|) brought, or null. */
    public synchronized byte[] firmwareImage() {
        return firmwareImage == null ? null : firmwareImage.clone();
    }

    /**
     * Line noise: the next n binary firmware packets arrive with a data byte changed, so their
     * check code no longer matches.
     */
    public synchronized void damageFirmwarePackets(int n) {
        firmwareDamage = n;
    }

    /** ssid, password and replyPort of the last smart config decoded (empty before). */
    public synchronized Map<String, String> wifiConfig() {
        return new LinkedHashMap<String, String>(wifi);
    }

    public synchronized boolean isArmed() {
        return armed;
    }

    // =====================================================================================
    // Things that happen at the gateway (unsolicited messages to every client)
    // =====================================================================================

    /** Sends a raw line to every client. */
    public void push(String line) {
        broadcast(Collections.singletonList(line));
    }

    /** A device changes by itself (a wall switch): keeps the status and sends 79|addr|status|. */
    public void changeStatus(String address, String status) {
        List<String> out = new ArrayList<String>();
        synchronized (this) {
            Device d = devices.get(address.toLowerCase(Locale.US));
            if (d == null) {
                return;
            }
            setStatus(d, normStatus(status), out);
        }
        broadcast(out);
    }

    /**
     * A device in pairing presses its button: the gateway reports 20|oldAddress|type| (type as
     * the app numbers it, e.g. 1 switch, 9 dimmer, 0x0f IR, 0x10 lock).
     */
    public void announceDevice(String oldAddress, int type) {
        synchronized (this) {
            announced.put(oldAddress.toLowerCase(Locale.US), type);
        }
        push("20|" + oldAddress + "|" + hex2(type) + "|");
    }

    /** The gateway's own temperature sensor reads this many degrees (25 after reset). */
    public synchronized void setTemperature(int degrees) {
        temperature = degrees;
    }

    /** A sensor reports a value: a1|addr|<2 digits integer part><2 digits fraction>|. */
    public void reportSensor(String address, double value) {
        int whole = (int) Math.floor(value);
        int frac = (int) Math.round((value - whole) * 100);
        push("a1|" + address + "|" + String.format(Locale.US, "%02d%02d", whole, Math.min(frac, 99)) + "|");
    }

    /**
     * A physical remote's key is pressed in front of the gateway, sending this code. While the
     * gateway learns a key (13), it keeps the code as that key of the device, reports
     * 19|addr|key|code| and returns true; otherwise (no learning, or its window has passed) the
     * code goes nowhere and it returns false.
     */
    public boolean playRemote(String code) {
        String line;
        synchronized (this) {
            boolean waiting = learnAddress != null && System.currentTimeMillis() <= learnKeyUntil;
            String a = learnAddress;
            String key = learnKey;
            learnAddress = null;
            learnKey = null;
            if (!waiting) {
                return false;
            }
            Device d = devices.get(a);
            if (d == null) {
                addDevice(a, Kind.IR, "IR " + a, "00");
                d = devices.get(a);
            }
            d.learned.put(key, code);
            line = "19|" + a + "|" + key + "|" + code + "|";
        }
        push(line);
        return true;
    }

    /** How long the gateway waits for a physical remote after a learn command (13). */
    public synchronized void setLearnWindow(long ms) {
        learnWindow = ms;
    }

    /** Every code the IR blaster sent, in order, as "addr|code". */
    public List<String> irSent() {
        return new ArrayList<String>(irSent);
    }

    /**
     * An indoor unit wired to the central air controller at this address (its address before or
     * after the app learned it): group 1-15, unit 0-15, off, cooling, wind 10, set 26.0, room
     * temperature as given (tenths of a degree).
     */
    public synchronized void addAirUnit(String controller, int group, int unit, int roomTenths) {
        String c = controller.toLowerCase(Locale.US);
        Map<String, AirUnit> units = airUnits.get(c);
        if (units == null) {
            units = new TreeMap<String, AirUnit>();
            airUnits.put(c, units);
        }
        AirUnit u = new AirUnit();
        u.roomTenths = roomTenths;
        units.put(airUnitAddress(group, unit), u);
    }

    /** The units of a central air controller by their address ("0g0u"), copies; empty if none. */
    public synchronized Map<String, AirUnit> airUnits(String controller) {
        Map<String, AirUnit> out = new TreeMap<String, AirUnit>();
        Map<String, AirUnit> units = airUnits.get(controller.toLowerCase(Locale.US));
        if (units != null) {
            for (Map.Entry<String, AirUnit> e : units.entrySet()) {
                out.put(e.getKey(), e.getValue().copy());
            }
        }
        return out;
    }

    private static String airUnitAddress(int group, int unit) {
        return "0" + Integer.toHexString(group) + "0" + Integer.toHexString(unit);
    }

    /** A security sensor alarms: af|addr|. */
    public void alarm(String address) {
        push("af|" + address + "|");
    }

    // =====================================================================================
    // Commands
    // =====================================================================================

    private void onData(Client client, byte[] payload) {
        List<String> direct = new ArrayList<String>();
        List<String> all = new ArrayList<String>();
        if (isFirmwarePacket(payload)) {
            received.add("<binary type=" + payload[0] + " n=" + (payload[1] & 0xff) + " len=" + payload.length + ">");
            synchronized (this) {
                direct.add(firmwarePacket(payload.clone()));
            }
        } else {
            String text = new String(payload, StandardCharsets.UTF_8);
            received.add(text);
            for (String cmd : text.split("\r\n")) {
                String c = cmd.trim();
                if (c.length() > 0) {
                    synchronized (this) {
                        handle(c, direct, all);
                    }
                }
            }
        }
        for (String line : direct) {
            client.sendLine(line);
        }
        broadcast(all);
    }

    private void broadcast(List<String> lines) {
        if (lines.isEmpty()) {
            return;
        }
        for (Client c : clients) {
            if (c.hello) {
                for (String line : lines) {
                    c.sendLine(line);
                }
            }
        }
    }

    /** Takes one binary firmware packet; gives the answer (98|31|, 98|32| or 98|33|). */
    private String firmwarePacket(byte[] p) {
        int n = p.length - 5;
        if (firmwareDamage > 0) {
            firmwareDamage--;
            p[3 + n / 2] ^= 0x5a;
        }
        if (((p[1] ^ p[2]) & 0xff) != 0xff) {
            return "98|32|";
        }
        int check = ((p[3 + n] & 0xff) << 8) | (p[4 + n] & 0xff);
        if (crc16(p, 3, n) != check) {
            return "98|33|";
        }
        int number = p[1] & 0xff;
        if (p[0] == 0x01) {
            StringBuilder digits = new StringBuilder();
            for (int i = 5; i < 3 + n && p[i] >= '0' && p[i] <= '9'; i++) {
                digits.append((char) p[i]);
            }
            firmwareSize = digits.length() == 0 ? -1 : Integer.parseInt(digits.toString());
            firmwareData.reset();
            firmwareNext = 1;
        } else if (p[0] == 0x02 && number == (firmwareNext & 0xff)) {
            firmwareData.write(p, 3, n);
            firmwareBytes += n;
            firmwareNext++;
        }
        return "98|31|";
    }

    /** CRC-16/XMODEM (polynomial 0x1021, initial 0) of len bytes from off. */
    static int crc16(byte[] b, int off, int len) {
        int crc = 0;
        for (int i = off; i < off + len; i++) {
            crc ^= (b[i] & 0xff) << 8;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) & 0xffff : (crc << 1) & 0xffff;
            }
        }
        return crc;
    }

    private static boolean isFirmwarePacket(byte[] p) {
        return p.length >= 3 && (p[0] == 0x01 || p[0] == 0x02 || p[0] == 0x04)
                && (p.length == 0x85 || p.length == 1005);
    }

    private void handle(String cmd, List<String> direct, List<String> all) {
        String[] f = cmd.split("\\|", -1);
        String op = f[0].trim().toLowerCase(Locale.US);
        if (op.equals("71")) {
            sync(direct);
        } else if (op.equals("99")) {
            setClock(f);
        } else if (op.equals("40") || op.equals("41")) {
            for (Device d : targets(arg(f, 1))) {
                setStatus(d, op.equals("40") ? onStatus(d) : "00", all);
            }
        } else if (op.equals("42")) {
            Device d = dev(arg(f, 1));
            if (d != null) {
                int level = Math.max(0, Math.min(10, parseHex(arg(f, 2), 0)));
                if (level > 0) {
                    d.lastLevel = level;
                }
                setStatus(d, hex2(level), all);
            }
        } else if (op.equals("44")) {
            Device d = dev(arg(f, 1));
            if (d != null) {
                setStatus(d, normStatus(arg(f, 2)), all);
            }
        } else if (op.equals("33") || op.equals("34")) {
            runScene(arg(f, 1), arg(f, 2), op.equals("33"), all);
        } else if (op.equals("32") || op.equals("60") || op.equals("61")) {
            int type = op.equals("32") ? 0 : op.equals("60") ? 1 : 2;
            setSceneValue(type, arg(f, 2), arg(f, 1), arg(f, 3));
        } else if (op.equals("8d")) {
            if (arg(f, 2).length() > 0) {
                scenes.put(sceneKey(arg(f, 1), arg(f, 2)), arg(f, 3));
                direct.add("8d|01|");
            } else {
                direct.add("8d|00|");
            }
        } else if (op.equals("8e")) {
            String scope = arg(f, 1).toLowerCase(Locale.US);
            for (Map.Entry<String, String> e : scenes.entrySet()) {
                int slash = e.getKey().indexOf('/');
                if (e.getKey().substring(0, slash).equals(scope)) {
                    direct.add("8e|" + arg(f, 1) + "|" + e.getKey().substring(slash + 1) + "|" + e.getValue() + "|");
                }
            }
        } else if (op.equals("8f")) {
            deleteScene(arg(f, 1), arg(f, 2));
        } else if (op.equals("26") || op.equals("77")) {
            sceneDelay(op, f, direct);
        } else if (op.equals("23") || op.equals("24")) {
            setTimer(op, f);
        } else if (op.equals("75")) {
            Timer t = timers.get("dev:" + arg(f, 1).toLowerCase(Locale.US));
            direct.add("85|" + arg(f, 1) + "|" + record(t == null ? null : t.on, "01") + "|"
                    + record(t == null ? null : t.off, "00") + "|");
        } else if (op.equals("76")) {
            Timer t = timers.get("scene:" + sceneKeyScope(arg(f, 1)) + "/" + sceneSlot(arg(f, 2)));
            direct.add("86|" + arg(f, 1) + "|" + arg(f, 2) + "|" + record(t == null ? null : t.on, "01") + "|"
                    + record(t == null ? null : t.off, "00") + "|");
        } else if (op.equals("2a")) {
            learnUntil = System.currentTimeMillis() + 60000;
        } else if (op.equals("20")) {
            assign(f, direct);
        } else if (op.equals("21")) {
            delete(arg(f, 1));
        } else if (op.equals("2b")) {
            devices.clear();
            airUnits.clear();
            timers.clear();
            scenes.clear();
            sceneDelays.clear();
        } else if (op.equals("28") || op.equals("29")) {
            Device d = dev(arg(f, 1));
            if (d != null) {
                d.lock = op.equals("28") ? 1 : 0;
            }
        } else if (op.equals("27")) {
            Device d = dev(arg(f, 1));
            if (d != null) {
                String nn = arg(f, 3);
                d.linkValue = arg(f, 2);
                d.linkScene = nn.length() == 0 || nn.equalsIgnoreCase("ff") ? null : nn;
            }
        } else if (op.equals("10") || op.equals("12") || op.equals("13") || op.equals("14")) {
            String a = arg(f, 1).toLowerCase(Locale.US);
            Device d = dev(a);
            if (op.equals("12") && arg(f, 2).length() > 0) {
                irSent.add(a + "|" + arg(f, 2));
            } else if (op.equals("13") && isAddress(a)) {
                learnAddress = a;
                learnKey = arg(f, 2);
                learnKeyUntil = System.currentTimeMillis() + learnWindow;
            } else if (op.equals("10") && isAddress(a)
                    && (arg(f, 2).equalsIgnoreCase("f0") || arg(f, 2).equalsIgnoreCase("f2"))) {
                if (arg(f, 2).equalsIgnoreCase("f0")) {
                    irStudying.add(a);
                } else {
                    irStudying.remove(a);
                }
            } else if (op.equals("10") && irStudying.contains(a) && arg(f, 2).length() > 0) {
                learnAddress = a;
                learnKey = arg(f, 2);
                learnKeyUntil = System.currentTimeMillis() + learnWindow;
            } else if (op.equals("10") && d != null && d.learned.containsKey(arg(f, 2))) {
                irSent.add(a + "|" + d.learned.get(arg(f, 2)));
            }
        } else if (op.equals("11")) {
            String a = arg(f, 1).toLowerCase(Locale.US);
            if (isAddress(a) && devices.get(a) == null) {
                addDevice(a, Kind.IR, "IR " + a, "00");
            }
        } else if (op.equals("45")) {
            Device d = dev(arg(f, 1));
            if (d != null && d.temperature >= 0) {
                direct.add("45|" + arg(f, 1) + "|" + Integer.toHexString(d.temperature) + ","
                        + Integer.toHexString(Math.max(0, d.humidity)) + "," + Integer.toHexString(Math.max(0, d.voc)) + "|");
            }
        } else if (op.equals("4f")) {
            for (Device d : devices.values()) {
                direct.add("4f|" + d.address + "|" + hex2(typeOf(d.address)) + "," + d.version + "|");
            }
        } else if (op.equals("50")) {
            power(f, direct);
        } else if (op.equals("80")) {
            for (String a : arg(f, 1).split(",")) {
                Device d = dev(a);
                if (d != null) {
                    d.rfName = arg(f, 2);
                }
            }
        } else if (op.equals("81")) {
            for (Device d : devices.values()) {
                if (d.rfName != null) {
                    direct.add("82|" + d.address + "|" + d.rfName + "|");
                }
            }
            direct.add("82|ffff|");
        } else if (op.equals("83")) {
            armed = arg(f, 1).equals("01");
            direct.add("83|" + arg(f, 1) + "|");
        } else if (op.equals("89")) {
            Device d = dev(arg(f, 1));
            if (d != null) {
                d.location = arg(f, 2);
            }
        } else if (op.equals("8a")) {
            cameras.put(arg(f, 1), joinFrom(f, 2));
        } else if (op.equals("95")) {
            owners.put(arg(f, 1), arg(f, 2));
            direct.add("95|" + arg(f, 1) + "|01|");
        } else if (op.equals("9a")) {
            boolean had = owners.remove(arg(f, 1)) != null;
            direct.add("9a|" + arg(f, 1) + "|" + (had ? "01" : "00") + "|");
        } else if (op.equals("9b") || op.equals("96")) {
            StringBuilder sb = new StringBuilder(op).append('|').append(hex2(owners.size())).append('|');
            for (String nick : owners.keySet()) {
                sb.append(nick).append('|');
            }
            direct.add(sb.toString());
        } else if (op.equals("9c")) {
            direct.add("9c|" + (temperature < 0 ? "01" : "00") + hex2(Math.abs(temperature)) + "|");
        } else if (op.equals("98")) {
            firmware(f, direct);
        } else if (op.equals("a")) {
            firmwareTarget = null;
            firmwareBytes = 0;
        } else if (op.equals("1a")) {
            Device d = dev(arg(f, 1));
            boolean ok = d != null && arg(f, 3).equals(d.password) && arg(f, 4).length() > 0;
            if (ok) {
                d.password = arg(f, 4);
            }
            direct.add("1a|" + arg(f, 1) + "|" + (ok ? "80" : "00") + "|");
            if (d != null) {
                direct.add("1c|" + arg(f, 1) + "|" + (ok ? "80" : "00") + "|" + d.password + "|");
            }
        } else if (op.equals("1b")) {
            Device d = dev(arg(f, 1));
            boolean ok = d != null && arg(f, 2).equals(d.password);
            if (ok) {
                d.status = "01";
            }
            direct.add("b1|" + arg(f, 1) + "|" + (ok ? "70" : "00") + "|");
        } else if (op.equals("1c")) {
            Device d = dev(arg(f, 1));
            direct.add("1c|" + arg(f, 1) + "|" + (d != null ? "01|" + d.password + "|" : "00|"));
        } else if (op.equals("46")) {
            Device d = dev(arg(f, 1));
            if (d != null && arg(f, 2).length() > 0) {
                d.settings.put("rgb", arg(f, 2).toUpperCase(Locale.US));
                setStatus(d, "01", all);
            }
        } else if (op.equals("a3") || op.equals("a4")) {
            Device d = dev(arg(f, 1));
            if (d != null && arg(f, 2).length() > 0) {
                d.settings.put(op.equals("a3") ? "speed" : "mode", arg(f, 2));
            }
        } else if (op.equals("4a") || op.equals("4b") || op.equals("4c")) {
            centralAir(op, f, direct, all);
        }
        // query, 22, 35, 70, 48/49 (music) and the rest
        // are only kept in the received log.
    }

    // ---- sync ----

    private void sync(List<String> out) {
        List<Device> list = new ArrayList<Device>(devices.values());
        out.add("92|" + hex2(list.size()) + "|" + version + "|");
        for (Device d : list) {
            out.add("72|" + d.address + ":" + hex2(d.tc) + ":" + syncStatus(d) + ":" + hex2(d.lock) + ","
                    + sceneList(d, 0) + "," + sceneList(d, 1) + "," + sceneList(d, 2) + "|");
        }
        out.add("90|" + hex2(list.size()) + "|");
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (Device d : list) {
            if (n > 0) {
                sb.append(',');
            }
            sb.append(d.address).append(':').append(syncStatus(d));
            if (++n == 16) {
                out.add("73|" + sb + "|");
                sb.setLength(0);
                n = 0;
            }
        }
        if (n > 0) {
            out.add("73|" + sb + "|");
        }
        StringBuilder sec = new StringBuilder();
        for (Device d : list) {
            if (d.temperature >= 0) {
                out.add("a1|" + d.address + "|" + String.format(Locale.US, "%02d00", Math.min(99, d.temperature)) + "|");
            }
            if (d.linkScene != null) {
                if (sec.length() > 0) {
                    sec.append(',');
                }
                sec.append(d.address).append(':').append(armed ? "ff" : "00").append(':').append(d.linkScene);
            }
        }
        if (sec.length() > 0) {
            out.add("80|" + sec + "|");
        }
        out.add(generation >= 2 ? "93|" + generation + "|" : "91|");
    }

    private static String syncStatus(Device d) {
        return d.status.equals("0a") ? "10" : d.status;
    }

    private static String sceneList(Device d, int type) {
        StringBuilder sb = new StringBuilder();
        for (int nn = 1; nn <= 6; nn++) {
            if (nn > 1) {
                sb.append(':');
            }
            String v = d.sceneValues.get(type + ":" + String.format(Locale.US, "%02d", nn));
            if (v == null) {
                sb.append("ff");
            } else if (v.length() <= 2) {
                sb.append(v);
            } else {
                sb.append(String.format(Locale.US, "%02d", nn)).append(v);
            }
        }
        return sb.toString();
    }

    // ---- devices ----

    private Device dev(String address) {
        return devices.get(address.trim().toLowerCase(Locale.US));
    }

    private void setStatus(Device d, String status, List<String> out) {
        touchEnergy(d);
        d.status = status;
        out.add("79|" + d.address + "|" + status + "|");
    }

    private static String onStatus(Device d) {
        if (d.kind == Kind.DIMMER) {
            return hex2(d.lastLevel);
        }
        if (d.kind == Kind.CURTAIN) {
            return "04";
        }
        return "01";
    }

    private static boolean switchable(Device d) {
        return d.kind == Kind.LIGHT || d.kind == Kind.DIMMER || d.kind == Kind.SOCKET;
    }

    /** A device, or the switchable devices of a group ("ffff", room/floor + ff/6f/00). */
    private List<Device> targets(String address) {
        List<Device> list = new ArrayList<Device>();
        String a = address.trim().toLowerCase(Locale.US);
        Device d = devices.get(a);
        if (d != null) {
            list.add(d);
            return list;
        }
        if (!isAddress(a)) {
            return list;
        }
        String b2 = a.substring(2, 4);
        if (!a.equals("ffff") && !b2.equals("ff") && !b2.equals("6f") && !b2.equals("00")) {
            return list;
        }
        for (Device x : devices.values()) {
            if (switchable(x) && inScope(x, a)) {
                list.add(x);
            }
        }
        return list;
    }

    private static boolean inScope(Device d, String scope) {
        String s = scope.toLowerCase(Locale.US);
        if (s.equals("ffff") || !isAddress(s)) {
            return s.equals("ffff");
        }
        int b1 = Integer.parseInt(s.substring(0, 2), 16);
        int db1 = Integer.parseInt(d.address.substring(0, 2), 16);
        return b1 % 32 == 0 ? db1 / 32 == b1 / 32 : db1 == b1;
    }

    private static int sceneType(String scope) {
        String s = scope.toLowerCase(Locale.US);
        if (s.equals("ffff") || !isAddress(s)) {
            return 0;
        }
        return Integer.parseInt(s.substring(0, 2), 16) % 32 == 0 ? 1 : 2;
    }

    private void assign(String[] f, List<String> direct) {
        String old = arg(f, 2).toLowerCase(Locale.US);
        int tc = parseHex(arg(f, 3), 0);
        Integer type = announced.remove(old);
        Device previous = devices.get(old);
        String first = null;
        for (String na : arg(f, 1).split(",")) {
            String a = na.trim().toLowerCase(Locale.US);
            if (!isAddress(a)) {
                continue;
            }
            Kind kind = type != null && type == 0x10 ? Kind.LOCK : kindOf(a);
            Device d = new Device(a, kind, previous != null ? previous.name : kind.name().charAt(0)
                    + kind.name().substring(1).toLowerCase(Locale.US) + " " + a);
            d.tc = tc;
            devices.put(a, d);
            String room = a.substring(0, 2);
            if (!rooms.containsKey(room)) {
                addRoom(room, "Room " + room);
            }
            if (first == null) {
                first = a;
            }
        }
        if (previous != null && first != null && !old.equals(first)) {
            devices.remove(old);
        }
        if (first != null && !old.equals(first) && airUnits.containsKey(old)) {
            airUnits.put(first, airUnits.remove(old));
        }
        if (first != null) {
            direct.add("20|" + first + "|30|");
        }
    }

    // ---- central air ----

    private void centralAir(String op, String[] f, List<String> direct, List<String> all) {
        String ctl = arg(f, 1);
        Map<String, AirUnit> units = airUnits.get(ctl.toLowerCase(Locale.US));
        if (op.equals("4a")) {
            int groups = 0;
            if (units != null) {
                for (String a : units.keySet()) {
                    groups = Math.max(groups, parseHex(a.substring(0, 2), 0));
                }
            }
            StringBuilder sb = new StringBuilder();
            for (int g = 1; g <= Math.max(1, groups); g++) {
                int bits = 0;
                if (units != null) {
                    for (String a : units.keySet()) {
                        if (parseHex(a.substring(0, 2), 0) == g) {
                            bits |= 1 << parseHex(a.substring(2), 0);
                        }
                    }
                }
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(String.format(Locale.US, "%04X", bits));
            }
            direct.add("4a|" + ctl + "|" + sb + "|");
            return;
        }
        String unit = arg(f, 2).toLowerCase(Locale.US);
        AirUnit u = units == null ? null : units.get(unit);
        if (u == null) {
            return;
        }
        if (op.equals("4b")) {
            direct.add("4b|" + ctl + "|" + arg(f, 2) + "|" + u.wind + "," + (u.on ? "01" : "00") + ","
                    + hex2(u.mode) + "," + String.format(Locale.US, "%04X", u.setTenths) + ","
                    + String.format(Locale.US, "%04X", u.roomTenths) + "|");
            return;
        }
        String field = arg(f, 3);
        String value = arg(f, 4).toUpperCase(Locale.US);
        if (field.equals("01") && value.length() == 4) {
            String w = value.substring(0, 2);
            String p = value.substring(2, 4);
            if (!w.equals("FF")) {
                u.wind = w;
            }
            if (!p.equals("FF")) {
                u.on = p.equals("61");
            }
        } else if (field.equals("02") && value.length() > 0) {
            u.mode = parseHex(value, u.mode);
        } else if (field.equals("03") && value.length() > 0) {
            u.setTenths = parseHex(value, u.setTenths);
        } else {
            return;
        }
        all.add("4c|" + ctl + "|" + arg(f, 2) + "|" + field + "|" + value + "|");
    }

    private void delete(String address) {
        String a = address.trim().toLowerCase(Locale.US);
        airUnits.remove(a);
        if (devices.remove(a) != null) {
            timers.remove("dev:" + a);
            return;
        }
        if (isAddress(a) && a.substring(2, 4).equals("ff")) {
            String room = a.substring(0, 2);
            Iterator<Map.Entry<String, Device>> it = devices.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Device> e = it.next();
                if (e.getKey().startsWith(room)) {
                    timers.remove("dev:" + e.getKey());
                    it.remove();
                }
            }
            rooms.remove(room);
        }
    }

    private void touchEnergy(Device d) {
        long now = System.currentTimeMillis();
        if (d.kind == Kind.SOCKET && d.ratedWatts > 0 && !d.status.equals("00")) {
            d.energyWh += d.ratedWatts * (now - d.energySince) / 3600000.0;
        }
        d.energySince = now;
    }

    private void power(String[] f, List<String> direct) {
        Device d = dev(arg(f, 1));
        if (d == null) {
            return;
        }
        touchEnergy(d);
        if (arg(f, 2).equals("00")) {
            StringBuilder sb = new StringBuilder();
            for (int h : d.history) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(Integer.toHexString(h));
            }
            direct.add("50|" + arg(f, 1) + "|00|" + (sb.length() == 0 ? "0" : sb.toString()) + "|");
        } else {
            int watts = d.status.equals("00") ? 0 : d.ratedWatts;
            direct.add("50|" + arg(f, 1) + "|FF|" + Integer.toHexString(watts) + ","
                    + Integer.toHexString((int) (d.energyWh / 1000)) + "|");
        }
    }

    // ---- scenes ----

    private void runScene(String scope, String nn, boolean on, List<String> out) {
        int type = sceneType(scope);
        String key = type + ":" + sceneSlot(nn);
        for (Device d : devices.values()) {
            String v = d.sceneValues.get(key);
            if (v == null || !inScope(d, scope)) {
                continue;
            }
            if (!on) {
                setStatus(d, "00", out);
            } else if (v.length() <= 2) {
                if (d.kind == Kind.DIMMER && parseHex(v, 0) > 0) {
                    d.lastLevel = Math.min(10, parseHex(v, 0));
                }
                setStatus(d, normStatus(v), out);
            }
        }
        if (type == 0) {
            out.add("74|" + (on ? sceneSlot(nn) : "ff") + "|");
        }
    }

    private void deleteScene(String scope, String mode) {
        scenes.remove(sceneKey(scope, mode));
        int type = sceneType(scope);
        String key = type + ":" + sceneSlot(mode);
        for (Device d : devices.values()) {
            if (inScope(d, type == 0 ? "ffff" : scope)) {
                d.sceneValues.remove(key);
            }
        }
        timers.remove("scene:" + sceneKeyScope(scope) + "/" + sceneSlot(mode));
    }

    private void sceneDelay(String op, String[] f, List<String> direct) {
        String key = sceneKeyScope(arg(f, 1)) + "/" + sceneSlot(arg(f, 2));
        boolean answer = op.equals("77");
        if (op.equals("26")) {
            String delay = arg(f, 3);
            if (delay.length() > 0) {
                sceneDelays.put(key, parseHex(delay, 0));
            }
            answer = arg(f, 5).equals("01");
        }
        if (answer) {
            Integer delay = sceneDelays.get(key);
            String value = delay == null || delay <= 0 ? "00ffff" : "01" + String.format(Locale.US, "%04x", delay);
            direct.add("87|" + arg(f, 1).toLowerCase(Locale.US) + "|" + arg(f, 2) + "|" + value + "|");
        }
    }

    private static String sceneKey(String scope, String mode) {
        return sceneKeyScope(scope) + "/" + mode.trim();
    }

    private static String sceneKeyScope(String scope) {
        return scope.trim().toLowerCase(Locale.US);
    }

    /** Scene number by its last digit: "05" -> "05", "21" -> "01". */
    private static String sceneSlot(String nn) {
        String s = nn.trim();
        int n;
        try {
            n = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            n = parseHex(s, 0);
        }
        if (n > 9) {
            n = n % 10;
        }
        return String.format(Locale.US, "%02d", n);
    }

    // ---- timers ----

    private void setTimer(String op, String[] f) {
        String target;
        int week;
        String time;
        String a0;
        String a1;
        if (op.equals("23")) {
            target = "dev:" + arg(f, 1).toLowerCase(Locale.US);
            week = parseHex(arg(f, 2), 0);
            time = arg(f, 3);
            a0 = arg(f, 4);
            a1 = arg(f, 5);
        } else {
            target = "scene:" + sceneKeyScope(arg(f, 1)) + "/" + sceneSlot(arg(f, 2));
            week = parseHex(arg(f, 3), 0);
            time = arg(f, 4);
            a0 = arg(f, 5);
            a1 = arg(f, 6);
        }
        Timer t = timers.get(target);
        if (t == null) {
            t = new Timer();
            timers.put(target, t);
        }
        String digits = time.replace(":", "");
        int hh = digits.length() >= 4 ? parseDec(digits.substring(0, 2)) : 0;
        int mm = digits.length() >= 4 ? parseDec(digits.substring(2, 4)) : 0;
        Slot slot = new Slot(week, hh, mm);
        if (a1.length() > 0) {
            boolean onSlot = a1.equals("01");
            Slot value = a0.equalsIgnoreCase("ff") ? null : slot;
            if (onSlot) {
                t.on = value;
            } else {
                t.off = value;
            }
        } else if (a0.equalsIgnoreCase("ff")) {
            t.on = null;
            t.off = null;
        } else if (a0.equals("01")) {
            t.on = slot;
        } else {
            t.off = slot;
        }
        if (t.on == null && t.off == null) {
            timers.remove(target);
        }
    }

    private static String record(Slot s, String code) {
        if (s == null) {
            return "ffffffff";
        }
        return code + hex2(s.week) + hex2(s.hh) + hex2(s.mm);
    }

    private synchronized List<String> fireTimers() {
        List<String> out = new ArrayList<String>();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis() + clockOffset);
        String minute = new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(c.getTime());
        int dow = c.get(Calendar.DAY_OF_WEEK);
        int bit = dow == Calendar.SUNDAY ? 1 << 6 : 1 << (dow - Calendar.MONDAY);
        int hh = c.get(Calendar.HOUR_OF_DAY);
        int mm = c.get(Calendar.MINUTE);
        for (Map.Entry<String, Timer> e : timers.entrySet()) {
            for (int i = 0; i < 2; i++) {
                Slot s = i == 0 ? e.getValue().on : e.getValue().off;
                if (s == null || (s.week & bit) == 0 || s.hh != hh || s.mm != mm || minute.equals(s.lastFired)) {
                    continue;
                }
                s.lastFired = minute;
                String key = e.getKey();
                if (key.startsWith("dev:")) {
                    Device d = devices.get(key.substring(4));
                    if (d != null) {
                        setStatus(d, i == 0 ? onStatus(d) : "00", out);
                    }
                } else {
                    String scopeNn = key.substring("scene:".length());
                    int slash = scopeNn.lastIndexOf('/');
                    runScene(scopeNn.substring(0, slash), scopeNn.substring(slash + 1), i == 0, out);
                }
            }
        }
        return out;
    }

    private void setClock(String[] f) {
        try {
            Calendar c = Calendar.getInstance();
            c.set(parseDec(arg(f, 1)), parseDec(arg(f, 2)) - 1, parseDec(arg(f, 3)),
                    parseDec(arg(f, 4)), parseDec(arg(f, 5)), parseDec(arg(f, 6)));
            clockOffset = c.getTimeInMillis() - System.currentTimeMillis();
            if (Math.abs(clockOffset) < 2000) {
                clockOffset = 0;
            }
        } catch (RuntimeException ignored) {
        }
    }

    // ---- firmware ----

    private void firmware(String[] f, List<String> direct) {
        String step = arg(f, 1);
        if (step.equals("00")) {
            firmwareTarget = arg(f, 2);
            firmwareBytes = 0;
            firmwareSize = -1;
            firmwareData.reset();
            direct.add("98|31|");
        } else if (step.equals("01") || step.equals("02")) {
            direct.add(firmwareTarget != null ? "98|31|" : "98|34|");
        } else if (step.equals("04")) {
            byte[] data = firmwareData.toByteArray();
            if (firmwareTarget != null && firmwareSize >= 0 && data.length >= firmwareSize) {
                firmwareImage = java.util.Arrays.copyOf(data, firmwareSize);
            }
            if (firmwareTarget != null) {
                int v = parseDec(firmwareTarget);
                if (v > 0) {
                    version = v;
                    generation = v;
                }
            }
            firmwareTarget = null;
        }
    }

    // =====================================================================================
    // UDP: search and smart config
    // =====================================================================================

    private void udpLoop() {
        byte[] buf = new byte[2048];
        while (running) {
            DatagramPacket dp = new DatagramPacket(buf, buf.length);
            try {
                udp.receive(dp);
            } catch (IOException e) {
                if (!running) {
                    return;
                }
                continue;
            }
            int len = dp.getLength();
            String head = new String(dp.getData(), 0, Math.min(len, 16), StandardCharsets.ISO_8859_1);
            try {
                if (head.startsWith("xlw_search")) {
                    received.add("<udp search from " + dp.getAddress().getHostAddress() + ">");
                    reply(dp.getAddress(), dp.getPort(), "xcmd_notify:search:event=searchok," + identity());
                } else {
                    smartDatagram(dp.getAddress(), dp.getPort(), len);
                }
            } catch (IOException ignored) {
            }
        }
    }

    private String identity() {
        return "mac=" + mac + ",ver=" + version + ",cap=" + cap + ",port=" + port();
    }

    private void reply(InetAddress to, int toPort, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        udp.send(new DatagramPacket(b, b.length, to, toPort));
    }

    private void smartDatagram(InetAddress from, int fromPort, int len) throws IOException {
        Integer replyPort = null;
        synchronized (this) {
            String key = from.getHostAddress() + ":" + fromPort;
            SmartStream s = smartStreams.get(key);
            long now = System.currentTimeMillis();
            if (s == null || now - s.last > 5000) {
                s = new SmartStream();
                smartStreams.put(key, s);
            }
            s.last = now;
            if (len == 388) {
                s.state = SmartStream.AFTER_MARKER;
                return;
            }
            switch (s.state) {
                case SmartStream.AFTER_MARKER:
                    s.state = len == 31 ? SmartStream.VALUE : SmartStream.IDLE;
                    return;
                case SmartStream.VALUE:
                    s.pendingValue = len;
                    s.state = SmartStream.INDEX;
                    return;
                case SmartStream.INDEX:
                    int index = len - 32;
                    if (index < 0 || index > 127) {
                        s.state = SmartStream.IDLE;
                        return;
                    }
                    s.data.put(index, (s.pendingValue - 132) & 0xff);
                    s.state = SmartStream.VALUE;
                    break;
                default:
                    return;
            }
            Map<String, String> cfg = decodeSmart(s.data);
            if (cfg == null || now - s.answered < 3000) {
                return;
            }
            s.answered = now;
            wifi.clear();
            wifi.putAll(cfg);
            replyPort = Integer.valueOf(cfg.get("replyPort"));
            received.add("<smart config ssid=" + cfg.get("ssid") + ">");
        }
        reply(from, replyPort, "xcmd_notify:smart:event=smartok," + identity());
    }

    /** [crc8, ssid_len, pwd_len, ext_len, ssid, pwd, ext] once every byte is there and the CRC holds. */
    private static Map<String, String> decodeSmart(Map<Integer, Integer> data) {
        for (int i = 0; i < 4; i++) {
            if (!data.containsKey(i)) {
                return null;
            }
        }
        int ssidLen = data.get(1);
        int pwdLen = data.get(2);
        int extLen = data.get(3);
        int total = 4 + ssidLen + pwdLen + extLen;
        byte[] body = new byte[total - 1];
        for (int i = 1; i < total; i++) {
            Integer b = data.get(i);
            if (b == null) {
                return null;
            }
            body[i - 1] = (byte) (int) b;
        }
        if ((crc8(body) & 0xff) != data.get(0)) {
            return null;
        }
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("ssid", new String(body, 3, ssidLen, StandardCharsets.UTF_8));
        m.put("password", new String(body, 3 + ssidLen, pwdLen, StandardCharsets.UTF_8));
        int replyPort = DEFAULT_REPLY_PORT;
        int ext = 3 + ssidLen + pwdLen;
        if (extLen >= 3 && body[ext] == 0x01) {
            replyPort = (body[ext + 1] & 0xff) + (body[ext + 2] & 0xff) * 256;
        }
        m.put("replyPort", String.valueOf(replyPort));
        return m;
    }

    /** CRC-8, reflected polynomial 0x8C, initial 0 (as the app's XlwString.GetCrc8). */
    static int crc8(byte[] b) {
        int crc = 0;
        for (byte x : b) {
            crc ^= x & 0xff;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8C : crc >>> 1;
            }
        }
        return crc;
    }

    // =====================================================================================
    // Helpers
    // =====================================================================================

    private static String arg(String[] f, int i) {
        return i < f.length ? f[i].trim() : "";
    }

    private static String joinFrom(String[] f, int from) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < f.length; i++) {
            if (i > from) {
                sb.append('|');
            }
            sb.append(f[i]);
        }
        return sb.toString();
    }

    private static boolean isAddress(String a) {
        return a.length() == 4 && a.matches("[0-9a-fA-F]{4}");
    }

    private static int parseHex(String s, int def) {
        try {
            return Integer.parseInt(s.trim(), 16);
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static int parseDec(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String hex2(int v) {
        return String.format(Locale.US, "%02x", v);
    }

    private static String normStatus(String s) {
        String t = s == null ? "" : s.trim().toLowerCase(Locale.US);
        if (t.length() == 0) {
            return "00";
        }
        return t.length() == 1 ? "0" + t : t;
    }

    private static String normalizeMac(String m) {
        return m == null ? "" : m.replace(":", "").replace("-", "").trim().toUpperCase(Locale.US);
    }

    /** The app's type number of an address (as DBDevice.getdevicetype reads byte 2). */
    static int typeOf(String address) {
        int i = Integer.parseInt(address.substring(2, 4), 16);
        if (0x50 <= i && i <= 0x5F) {
            return 5;
        } else if (0x20 <= i && i <= 0x2F) {
            return 3;
        } else if (0x30 <= i && i <= 0x32) {
            return 16;
        } else if (i == 0x33) {
            return 17;
        } else if (i == 0x34 || i == 0x35) {
            return 18;
        } else if (64 <= i && i <= 67) {
            return 48 + (i - 64);
        } else if (68 <= i && i <= 74) {
            return 52;
        } else if (i == 75) {
            return 53;
        } else if (76 <= i && i <= 78) {
            return 56 + (i - 76);
        } else if (i == 192) {
            return 25;
        } else if (i >= 0xC1 && i <= 0xC3) {
            return 32;
        } else if (i >= 0xC4 && i <= 0xCF) {
            return 33 + (i - 0xC4) / 2;
        } else if (i >= 0x01 && i <= 0x03) {
            return 1;
        }
        return Integer.parseInt(address.substring(2, 3), 16);
    }

    /**
     * What a device given only by its address is, by its device byte as the app's category table
     * (assets/schema) lays the ranges out: 01-03 scene panels, 20-2f door motors, 30-32 locks,
     * 33-35 valves, 40-4d sensors, 50-5f central air, 60-6f sockets, 70-8f lights, 90-9f dimmers,
     * a0-bf window and curtain motors, c0-cf security sensors, f0-ff IR.
     */
    static Kind kindOf(String address) {
        int i = Integer.parseInt(address.substring(2, 4), 16);
        if (i >= 0x01 && i <= 0x03) {
            return Kind.PANEL;
        } else if (i >= 0x20 && i <= 0x2f) {
            return Kind.CURTAIN;
        } else if (i >= 0x30 && i <= 0x32) {
            return Kind.LOCK;
        } else if (i >= 0x40 && i <= 0x4d) {
            return Kind.SENSOR;
        } else if (i >= 0x60 && i <= 0x6f) {
            return Kind.SOCKET;
        } else if (i >= 0x70 && i <= 0x8f) {
            return Kind.LIGHT;
        } else if (i >= 0x90 && i <= 0x9f) {
            return Kind.DIMMER;
        } else if (i >= 0xa0 && i <= 0xbf) {
            return Kind.CURTAIN;
        } else if (i >= 0xc0 && i <= 0xcf) {
            return Kind.SECURITY;
        } else if (i >= 0xf0) {
            return Kind.IR;
        }
        return Kind.OTHER;
    }

    // =====================================================================================
    // Command line
    // =====================================================================================

    /**
     * java gateway.GatewayStandIn [--address host:port] [--mac MAC] [--cap CAP] [--version N]
     * [--generation N] [--seed default|none|FILE]
     * The address defaults to the gateway.address setting, else 127.0.0.1:16001; the seed to
     * "default" (the small house of seedDefaultHouse).
     */
    public static void main(String[] args) throws Exception {
        String address = System.getProperty(SETTING_ADDRESS, DEFAULT_HOST + ":" + DEFAULT_PORT);
        String macArg = DEFAULT_MAC;
        String capArg = DEFAULT_CAP;
        String seed = "default";
        Integer versionArg = null;
        Integer generationArg = null;
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            String v = i + 1 < args.length ? args[i + 1] : null;
            if (a.equals("--address") && v != null) {
                address = v;
                i++;
            } else if (a.equals("--mac") && v != null) {
                macArg = v;
                i++;
            } else if (a.equals("--cap") && v != null) {
                capArg = v;
                i++;
            } else if (a.equals("--version") && v != null) {
                versionArg = Integer.valueOf(v);
                i++;
            } else if (a.equals("--generation") && v != null) {
                generationArg = Integer.valueOf(v);
                i++;
            } else if (a.equals("--seed") && v != null) {
                seed = v;
                i++;
            } else {
                System.err.println("usage: GatewayStandIn [--address host:port] [--mac MAC] [--cap CAP]"
                        + " [--version N] [--generation N] [--seed default|none|FILE]");
                System.exit(2);
            }
        }
        int colon = address.lastIndexOf(':');
        final GatewayStandIn g = new GatewayStandIn(address.substring(0, colon),
                Integer.parseInt(address.substring(colon + 1)), macArg);
        g.setCapability(capArg);
        if (versionArg != null) {
            g.setVersion(versionArg);
        }
        if (generationArg != null) {
            g.setGeneration(generationArg);
        }
        if (seed.equals("default")) {
            g.seedDefaultHouse();
        } else if (!seed.equals("none")) {
            Reader r = new InputStreamReader(new FileInputStream(new File(seed)), StandardCharsets.UTF_8);
            try {
                g.loadSeed(r);
            } finally {
                r.close();
            }
        }
        g.start();
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                g.stop();
            }
        }));
        System.out.println("GatewayStandIn listening on " + g.address() + " (tcp+udp), mac=" + g.mac()
                + ", " + g.devices().size() + " devices");
        System.out.flush();
        while (g.isRunning()) {
            Thread.sleep(1000);
        }
    }
}
