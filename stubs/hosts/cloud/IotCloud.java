/*
 * Stand-in for the IoT platform that the cloud SDK (com.cyviren.cloud.sdk) talks to; the platform
 * is not rebuilt. HTTP: the API host api.iot-platform.example (reached through CloudStandIn, for
 * https via TlsConnect). Every call is a POST of {"req": {...}, "data": ...} and is answered
 * {"res": {"errno": 100, "errmsg": "success"}, "data": ...}; errno 100 is success. Messaging:
 * startMessaging() starts IotBroker (the dispatch host and a TLS MQTT broker on loopback).
 *
 * It keeps in memory what it is told: the platform's console side (apps, products with their data
 * points and firmware, manufactured devices, places with their weather, where phones call from:
 * addApp, addProduct, addDataPoint, addDevice, releaseFirmware, addPlace, locate), and what the
 * app does (accounts, SMS codes sent, bindings, names, groups, rooms, trigger and linkage rules,
 * data points, push ids, error reports). A device reports data with report(); commands the app
 * sends over MQTT set the device's data; trigger rules whose condition a new value meets push
 * their message to the owner, linkage rules set the target device. Data point histories
 * (/data/multiple, /data/device/all) are "yyyyMMddHHmmss:value"; weather and location answer for
 * the place nearest the coordinates asked (or where the caller's phone is).
 *
 * Passwords arrive as the SDK's EncryptManager makes them (lower-case hex SHA-256) and are kept
 * and compared in that form; verify/identity checks sign = hex SHA-256(appId + appToken + tt).
 *
 * errno of refusals: -100 request fail (no such app, bad body), -101 parameter error,
 * -200 phone already registered, -201 SMS code wrong, -202 no such account, -203 wrong password,
 * -220 user token invalid (the SDK logs out), -230 app id/token or sign refused, -300 no such
 * device or wrong device token, -301 device bound to another user (data: bindUser, displayName),
 * -302 device not bound to this user, -303 no such group/room/rule/place, -400 firmware not (yet)
 * that version.
 */
package cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okio.ByteString;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class IotCloud implements CloudStandIn.Route {

    public static final String HOST = "api.iot-platform.example";

    /** A data point of a product. type: 0 int, 1 bool, 2 enum, 3 string, 4 float, 6 binary. */
    public static final class Point {
        public int id;
        public String key;
        public String name;
        public int type;
        public int unit;
        transient boolean reported;
        transient boolean issued;
    }

    /** A product as the app's product list shows it, with its data points. */
    public static final class Product {
        public int productId;
        public String productName;
        public String productKey;
        public String productCategory = "";
        transient final List<Point> points = new ArrayList<>();
        transient String firmware = "";
    }

    /** A manufactured device and what the platform knows of it. */
    public static final class Device {
        public final String iotId;
        final String iotToken;
        final int productId;
        final String mac;
        String displayName;
        String moduleVersion;
        boolean online;
        int owner;
        long activeTime;
        int gid;
        int rId;
        /** key -> values in arrival order, each "time,value". */
        final Map<String, List<String>> data = new LinkedHashMap<>();

        Device(String iotId, String iotToken, int productId, String mac, String moduleVersion) {
            this.iotId = iotId;
            this.iotToken = iotToken;
            this.productId = productId;
            this.mac = mac;
            this.moduleVersion = moduleVersion;
        }

        /** The latest value of a data point, or null. */
        public synchronized String value(String key) {
            List<String> values = data.get(key);
            if (values == null || values.isEmpty()) {
                return null;
            }
            String last = values.get(values.size() - 1);
            return last.substring(last.indexOf(',') + 1);
        }

        public int owner() {
            return owner;
        }

        public String displayName() {
            return displayName;
        }

        public String moduleVersion() {
            return moduleVersion;
        }
    }

    /** An account as the platform keeps it. */
    public static final class Account {
        public final int userId;
        public final String phone;
        String password;
        String token;
        String nickname = "";
        String email = "";
        /** The network the phone calls from (locate): its operator and coordinates. */
        String operator;
        double longitude;
        double latitude;
        String registrationId;
        List<String> tags;

        Account(int userId, String phone) {
            this.userId = userId;
            this.phone = phone;
        }

        public String password() {
            return password;
        }

        public String token() {
            return token;
        }

        /** The push id the app bound (/notice/bind), and the tags it bound with it. */
        public String registrationId() {
            return registrationId;
        }

        public List<String> tags() {
            return tags;
        }
    }

    /** A place the platform knows (city and coordinates) and its weather now. */
    static final class Place {
        String city;
        String province;
        String country;
        double longitude;
        double latitude;
        String skycon;
        String temperature;
        String pm25;
    }

    static final class Named {
        int id;
        int pid;
        String name;
        String roomType;
        String roomFllor;
    }

    static final class Rule {
        int id;
        String siotid;
        String subIotId;
        String diotid;
        JsonObject condition;
        JsonObject action;
    }

    private static final class Fail extends Exception {
        final int errno;
        final Object data;

        Fail(int errno, String message) {
            this(errno, message, null);
        }

        Fail(int errno, String message, Object data) {
            super(message);
            this.errno = errno;
            this.data = data;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> apps = new LinkedHashMap<>();
    private final Map<String, List<Integer>> appProducts = new LinkedHashMap<>();
    private final Map<Integer, Product> products = new LinkedHashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Map<Integer, Named> groups = new LinkedHashMap<>();
    private final Map<Integer, Named> rooms = new LinkedHashMap<>();
    private final Map<Integer, Rule> triggers = new LinkedHashMap<>();
    private final Map<Integer, Rule> linkages = new LinkedHashMap<>();
    private final List<Place> places = new ArrayList<>();
    private int nextUserId = 1001;
    private int nextId = 1;
    private IotBroker broker;

    // ---- the platform's console ----

    public synchronized void addApp(String appId, String appToken, int... productIds) {
        apps.put(appId, appToken);
        List<Integer> ids = new ArrayList<>();
        for (int id : productIds) {
            ids.add(id);
        }
        appProducts.put(appId, ids);
    }

    public synchronized Product addProduct(int productId, String name, String key) {
        Product p = new Product();
        p.productId = productId;
        p.productName = name;
        p.productKey = key;
        products.put(productId, p);
        return p;
    }

    /** A data point the product's devices report (reported) and/or take as commands (issued). */
    public synchronized void addDataPoint(int productId, int id, String key, String name, int type,
                                          boolean reported, boolean issued) {
        Point point = new Point();
        point.id = id;
        point.key = key;
        point.name = name;
        point.type = type;
        point.reported = reported;
        point.issued = issued;
        products.get(productId).points.add(point);
    }

    public synchronized Device addDevice(int productId, String iotId, String iotToken, String mac, String moduleVersion) {
        Device device = new Device(iotId, iotToken, productId, mac, moduleVersion);
        devices.put(iotId, device);
        return device;
    }

    /** The firmware version the product's devices can upgrade to. */
    public synchronized void releaseFirmware(int productId, String version) {
        products.get(productId).firmware = version;
    }

    /** A place and its weather now; weather and location answer for the place nearest the coordinates. */
    public synchronized void addPlace(String city, String province, String country, double longitude, double latitude,
                                      String skycon, String temperature, String pm25) {
        Place place = new Place();
        place.city = city;
        place.province = province;
        place.country = country;
        place.longitude = longitude;
        place.latitude = latitude;
        place.skycon = skycon;
        place.temperature = temperature;
        place.pm25 = pm25;
        places.add(place);
    }

    /**
     * The account's phone calls from a network of the operator at these coordinates: the platform
     * locates a caller by its network address, which on loopback tells callers apart only by user.
     */
    public synchronized void locate(String phone, String operator, double longitude, double latitude) {
        Account account = accounts.get(phone);
        account.operator = operator;
        account.longitude = longitude;
        account.latitude = latitude;
    }

    /** A device comes on line (it joined a Wi-Fi network) or goes off line. */
    public synchronized void setOnline(String iotId, boolean online) {
        devices.get(iotId).online = online;
    }

    /** The platform revokes the account's token (as a sign-in elsewhere or a password reset does). */
    public synchronized void revokeToken(String phone) {
        accounts.get(phone).token = null;
    }

    // ---- what it holds ----

    /** True once the app subscribed to the MQTT topic of that user and product. */
    public synchronized boolean appSubscribed(int userId, int productId) {
        return broker != null && broker.subscribed("phone/s/" + userId + "/" + productId);
    }

    /** The last SMS code sent to the phone, or null. */
    public synchronized String smsCode(String phone) {
        String code = smsCodes.get(phone + "/1");
        return code != null ? code : smsCodes.get(phone + "/2");
    }

    public synchronized Account account(String phone) {
        return accounts.get(phone);
    }

    public synchronized Device device(String iotId) {
        return devices.get(iotId);
    }

    public synchronized int ruleCount() {
        return triggers.size() + linkages.size();
    }

    // ---- devices ----

    /**
     * The device reports data point values (key, value, key, value, ...): they are kept, sent over
     * MQTT to the users the device is bound to, and the rules they meet are run.
     */
    public void report(String iotId, String... keyValues) {
        List<Object[]> sends = new ArrayList<>();
        synchronized (this) {
            Device device = devices.get(iotId);
            if (device == null) {
                throw new IllegalArgumentException("no device " + iotId);
            }
            store(device, sends, true, keyValues);
        }
        publish(sends);
    }

    /**
     * Stores the values, queues the update for the owner and (with rules) runs the rules they
     * meet; what a linkage sets runs no further rules.
     */
    private void store(Device device, List<Object[]> sends, boolean rules, String... keyValues) {
        Product product = products.get(device.productId);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        JsonArray data = new JsonArray();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            String key = keyValues[i];
            String value = keyValues[i + 1];
            synchronized (device) {
                List<String> values = device.data.get(key);
                if (values == null) {
                    values = new ArrayList<>();
                    device.data.put(key, values);
                }
                values.add(now + "," + value);
            }
            JsonObject dp = new JsonObject();
            dp.addProperty("k", key);
            dp.addProperty("v", value);
            Point point = point(product, key);
            dp.addProperty("t", point == null ? 3 : point.type);
            data.add(dp);
        }
        if (device.owner != 0) {
            JsonObject update = new JsonObject();
            update.addProperty("iot_id", device.iotId);
            update.addProperty("subid", "");
            update.add("data", data);
            sends.add(new Object[] {topic(device), IotFrames.encode(IotFrames.OP_DP_UPDATE, 0, 0, update.toString())});
        }
        for (int i = 0; rules && i + 1 < keyValues.length; i += 2) {
            runRules(device, keyValues[i], keyValues[i + 1], sends);
        }
    }

    private void runRules(Device device, String key, String value, List<Object[]> sends) {
        for (Rule rule : triggers.values()) {
            if (device.iotId.equals(rule.siotid) && meets(rule.condition, key, value) && device.owner != 0) {
                JsonObject push = new JsonObject();
                push.addProperty("iot_id", device.iotId);
                push.addProperty("subid", "");
                push.addProperty("data", string(rule.action, "acctionMessage"));
                sends.add(new Object[] {topic(device), IotFrames.encode(IotFrames.OP_PUSH_REV, 0, 0, push.toString())});
            }
        }
        for (Rule rule : new ArrayList<>(linkages.values())) {
            Device target = devices.get(rule.diotid);
            if (device.iotId.equals(rule.siotid) && target != null && target != device
                    && meets(rule.condition, key, value)) {
                store(target, sends, false, string(rule.action, "key"), string(rule.action, "value"));
            }
        }
    }

    private static boolean meets(JsonObject condition, String key, String value) {
        if (condition == null || !key.equals(string(condition, "key"))) {
            return false;
        }
        String symbol = string(condition, "symbol");
        String wanted = string(condition, "value");
        try {
            double a = Double.parseDouble(value);
            double b = Double.parseDouble(wanted);
            switch (symbol) {
                case ">":
                    return a > b;
                case "<":
                    return a < b;
                case ">=":
                    return a >= b;
                case "<=":
                    return a <= b;
                case "!=":
                    return a != b;
                default:
                    return a == b;
            }
        } catch (NumberFormatException | NullPointerException e) {
            return "!=".equals(symbol) ? !value.equals(wanted) : value.equals(wanted);
        }
    }

    // ---- messaging ----

    /** Starts the dispatch host and the MQTT broker (once) and returns the dispatch "host:port". */
    public synchronized String startMessaging() {
        if (broker == null) {
            try {
                broker = new IotBroker(this);
                broker.start();
            } catch (Exception e) {
                broker = null;
                throw new IllegalStateException("cannot start the MQTT stand-in", e);
            }
        }
        return broker.dispatchAddress();
    }

    static String topic(Device device) {
        return "phone/s/" + device.owner + "/" + device.productId;
    }

    private void publish(List<Object[]> sends) {
        IotBroker b;
        synchronized (this) {
            b = broker;
        }
        if (b == null) {
            return;
        }
        for (Object[] send : sends) {
            b.publish((String) send[0], (byte[]) send[1]);
        }
    }

    /** A message the app published to "phone/p/<userId>/<productId>". */
    void onAppMessage(String topic, byte[] payload) {
        IotFrames.Frame frame = IotFrames.decode(payload, payload.length);
        String[] parts = topic.split("/");
        if (frame == null || parts.length != 4 || !"phone".equals(parts[0]) || !"p".equals(parts[1])) {
            return;
        }
        List<Object[]> sends = new ArrayList<>();
        synchronized (this) {
            JsonObject body;
            try {
                body = JsonParser.parseString(frame.text()).getAsJsonObject();
            } catch (RuntimeException e) {
                return;
            }
            JsonObject req = body.has("req") && body.get("req").isJsonObject() ? body.getAsJsonObject("req") : new JsonObject();
            String iotId = string(req, "iot_id");
            String replyTopic = "phone/s/" + parts[2] + "/" + parts[3];
            Account account = byId(parts[2]);
            Device device = iotId == null ? null : devices.get(iotId);
            int errno = 0;
            if (account == null || !account.token.equals(string(req, "token"))) {
                errno = 4;
            } else if (device == null || device.owner != account.userId) {
                errno = 13;
            } else if (!device.online) {
                errno = 10;
            }
            JsonObject res = new JsonObject();
            res.addProperty("iot_id", iotId);
            res.addProperty("errno", errno);
            res.addProperty("subid", string(req, "subid"));
            JsonObject reply = new JsonObject();
            reply.add("res", res);
            reply.addProperty("iot_id", iotId);
            reply.addProperty("subid", string(req, "subid"));
            if (frame.opcode == IotFrames.OP_COMMAND) {
                reply.addProperty("data", "");
                sends.add(new Object[] {replyTopic, IotFrames.encode(IotFrames.OP_COMMAND, frame.sequence, errno, reply.toString())});
                if (errno == 0 && body.has("data") && body.get("data").isJsonArray()) {
                    List<String> keyValues = new ArrayList<>();
                    for (JsonElement dp : body.getAsJsonArray("data")) {
                        keyValues.add(string(dp.getAsJsonObject(), "k"));
                        keyValues.add(string(dp.getAsJsonObject(), "v"));
                    }
                    store(device, sends, true, keyValues.toArray(new String[0]));
                }
            } else if (frame.opcode == IotFrames.OP_OTA) {
                if (errno == 0) {
                    String firmware = products.get(device.productId).firmware;
                    if (!firmware.isEmpty()) {
                        device.moduleVersion = firmware;
                    }
                    reply.addProperty("data", device.moduleVersion);
                }
                sends.add(new Object[] {replyTopic, IotFrames.encode(IotFrames.OP_OTA, frame.sequence, errno, reply.toString())});
            }
        }
        publish(sends);
    }

    // ---- HTTP ----

    @Override
    public CloudStandIn.Response handle(CloudStandIn.Request request) {
        if (!HOST.equals(request.host)) {
            return null;
        }
        if (!"POST".equals(request.method)) {
            return new CloudStandIn.Response(405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
        }
        JsonObject body;
        try {
            JsonElement parsed = JsonParser.parseString(request.bodyText());
            body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            body = new JsonObject();
        }
        Object data;
        try {
            synchronized (this) {
                data = call(request.path, body);
            }
        } catch (Fail f) {
            return answer(f.errno, f.getMessage(), f.data);
        }
        if (data == NO_ROUTE) {
            return new CloudStandIn.Response(404, "text/plain", ("no route " + request.path).getBytes(StandardCharsets.UTF_8));
        }
        return answer(100, "success", data);
    }

    private static final Object NO_ROUTE = new Object();

    private CloudStandIn.Response answer(int errno, String message, Object data) {
        JsonObject res = new JsonObject();
        res.addProperty("errno", errno);
        res.addProperty("errmsg", message);
        JsonObject root = new JsonObject();
        root.add("res", res);
        root.add("data", data == null ? new JsonObject() : gson.toJsonTree(data));
        return CloudStandIn.Response.json(root.toString());
    }

    private Object call(String path, JsonObject body) throws Fail {
        JsonObject req = body.has("req") && body.get("req").isJsonObject() ? body.getAsJsonObject("req") : new JsonObject();
        JsonObject d = body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : new JsonObject();
        switch (path) {
            // -- accounts --
            case "/personuser/verify/identity": {
                String appToken = apps.get(string(d, "appId"));
                if (appToken == null || !sha256(string(d, "appId") + appToken + string(d, "tt")).equals(string(d, "sign"))) {
                    throw new Fail(-230, "app verify fail");
                }
                return null;
            }
            case "/personuser/smscode": {
                String phone = need(req, "phone");
                int type = integer(req, "type");
                if (type == 1 && accounts.containsKey(phone)) {
                    throw new Fail(-200, "phone already registered");
                }
                if (type == 2 && !accounts.containsKey(phone)) {
                    throw new Fail(-202, "user not exist");
                }
                smsCodes.put(phone + "/" + type, String.format(Locale.US, "%06d", random.nextInt(1000000)));
                return null;
            }
            case "/personuser/register": {
                app(d);
                String phone = need(req, "phone");
                if (accounts.containsKey(phone)) {
                    throw new Fail(-200, "phone already registered");
                }
                code(phone, 1, string(d, "smscode"));
                Account account = new Account(nextUserId++, phone);
                account.password = need(req, "password");
                account.token = newToken();
                accounts.put(phone, account);
                return user(account);
            }
            case "/personuser/login": {
                app(d);
                Account account = accounts.get(string(req, "phone"));
                if (account == null) {
                    throw new Fail(-202, "user not exist");
                }
                if (!account.password.equals(string(req, "password"))) {
                    throw new Fail(-203, "password error");
                }
                account.token = newToken();
                return user(account);
            }
            case "/personuser/resetpw": {
                app(d);
                Account account = accounts.get(string(req, "phone"));
                if (account == null) {
                    throw new Fail(-202, "user not exist");
                }
                code(account.phone, 2, string(d, "smscode"));
                account.password = need(req, "password");
                return null;
            }
            case "/personuser/modifypw": {
                Account account = auth(req);
                if (!account.password.equals(string(d, "cpassword"))) {
                    throw new Fail(-203, "password error");
                }
                account.password = need(d, "npassword");
                return null;
            }
            case "/personuser/modifynickname":
                auth(req).nickname = need(d, "name");
                return null;
            case "/personuser/info": {
                Account account = auth(req);
                JsonObject info = new JsonObject();
                info.addProperty("userId", account.userId);
                info.addProperty("phone", account.phone);
                info.addProperty("email", account.email);
                info.addProperty("nickname", account.nickname);
                info.addProperty("headimgurl", "");
                info.addProperty("sex", 0);
                JsonObject wrap = new JsonObject();
                wrap.add("info", info);
                return wrap;
            }
            case "/personuser/productlist": {
                auth(req);
                List<Product> list = new ArrayList<>();
                for (int id : app(d)) {
                    if (products.containsKey(id)) {
                        list.add(products.get(id));
                    }
                }
                return Collections.singletonMap("productList", list);
            }
            case "/error/app/upload":
                return null;
            // -- devices --
            case "/personuser/devicebind": {
                Account account = auth(req);
                Device device = devices.get(string(d, "iotId"));
                if (device == null || !device.iotToken.equals(string(d, "iotToken"))) {
                    throw new Fail(-300, "device not exist");
                }
                if (device.owner != 0 && device.owner != account.userId) {
                    throw new Fail(-301, "device is bound by another user", bindInfo(device));
                }
                if (device.owner == 0) {
                    device.owner = account.userId;
                    device.activeTime = System.currentTimeMillis() / 1000;
                    if (device.displayName == null) {
                        device.displayName = products.get(device.productId).productName;
                    }
                }
                return bindInfo(device);
            }
            case "/personuser/unbinddevice": {
                app(d);
                Device device = owned(auth(req), d);
                device.owner = 0;
                device.gid = 0;
                device.rId = 0;
                removeRules(device.iotId);
                return null;
            }
            case "/device/singleinfo": {
                Device device = owned(auth(req), d);
                JsonObject info = new JsonObject();
                info.addProperty("iotId", device.iotId);
                info.addProperty("displayName", device.displayName);
                info.addProperty("deviceMac", device.mac);
                info.addProperty("online", device.online);
                info.addProperty("dataPointNum", products.get(device.productId).points.size());
                info.addProperty("deviceType", products.get(device.productId).productCategory);
                info.addProperty("wifiType", "");
                info.addProperty("deviceIp", "");
                info.addProperty("ipLocation", "");
                info.addProperty("linkage", hasLinkage(device.iotId));
                return Collections.singletonMap("singleinfo", info);
            }
            case "/device/v1/listinfo": {
                Account account = auth(req);
                app(d);
                List<JsonObject> list = new ArrayList<>();
                for (Device device : devices.values()) {
                    if (device.owner == account.userId) {
                        list.add(listInfo(device, integer(d, "dataFlag") == 1));
                    }
                }
                return Collections.singletonMap("listinfo", list);
            }
            case "/device/modifyinfo":
                owned(auth(req), d).displayName = need(d, "displayName");
                return null;
            // -- data points --
            case "/data/reportpoint":
            case "/data/issuedpoint": {
                auth(req);
                Product product = products.get(integer(req, "productId"));
                if (product == null) {
                    throw new Fail(-101, "request parameter error");
                }
                List<JsonObject> dp = new ArrayList<>();
                for (Point point : product.points) {
                    if (path.endsWith("reportpoint") ? point.reported : point.issued) {
                        JsonObject p = (JsonObject) gson.toJsonTree(point);
                        p.addProperty("productId", product.productId);
                        p.addProperty("isdelete", 0);
                        dp.add(p);
                    }
                }
                return Collections.singletonMap("dp", dp);
            }
            case "/data/single": {
                Device device = owned(auth(req), d);
                String value;
                synchronized (device) {
                    List<String> values = device.data.get(need(d, "key"));
                    value = values == null || values.isEmpty() ? null : values.get(values.size() - 1);
                }
                return value == null ? Collections.emptyList() : Collections.singletonList(value);
            }
            case "/data/multiple": {
                List<String> values = history(owned(auth(req), d), need(d, "key"));
                int count = integer(d, "count");
                Collections.reverse(values);
                return Collections.singletonMap("data", values.subList(0, Math.min(count, values.size())));
            }
            case "/data/device/all":
                return Collections.singletonMap("data", history(owned(auth(req), d), need(d, "key")));
            // -- trigger rules --
            case "/device/gtriggerdp": {
                Device device = owned(auth(req), d);
                JsonObject lists = new JsonObject();
                lists.add("condition", rulePoints(device, true));
                JsonArray actions = new JsonArray();
                JsonObject push = new JsonObject();
                push.addProperty("id", 1);
                push.addProperty("key", "1");
                push.addProperty("name", "App push");
                actions.add(push);
                lists.add("action", actions);
                return lists;
            }
            case "/device/striggerrule": {
                Account account = auth(req);
                JsonObject json = d.has("data") && d.get("data").isJsonObject() ? d.getAsJsonObject("data") : new JsonObject();
                Device device = ownedDevice(account, string(json, "siotid"));
                Rule rule = rule(json, device, null);
                rule.id = nextId++;
                triggers.put(rule.id, rule);
                return null;
            }
            case "/device/gtriggerlist": {
                Device device = owned(auth(req), d);
                return Collections.singletonMap("list", ruleList(triggers, device.iotId, null));
            }
            case "/device/deltrigger": {
                Device device = owned(auth(req), d);
                Rule rule = triggers.get(integer(d, "triggerId"));
                if (rule == null || !device.iotId.equals(rule.siotid)) {
                    throw new Fail(-303, "rule not exist");
                }
                triggers.remove(rule.id);
                return null;
            }
            // -- linkage rules --
            case "/m2m/glinkagedp": {
                Account account = auth(req);
                Device source = ownedDevice(account, string(d, "sIotId"));
                Device target = ownedDevice(account, string(d, "dIotId"));
                JsonObject lists = new JsonObject();
                lists.add("condition", rulePoints(source, true));
                lists.add("action", rulePoints(target, false));
                return lists;
            }
            case "/m2m/slinkagerule": {
                Account account = auth(req);
                JsonObject json = d.has("data") && d.get("data").isJsonObject() ? d.getAsJsonObject("data") : new JsonObject();
                Device source = ownedDevice(account, string(json, "siotid"));
                Device target = ownedDevice(account, string(json, "diotid"));
                Rule rule = rule(json, source, target);
                rule.id = nextId++;
                linkages.put(rule.id, rule);
                return null;
            }
            case "/m2m/linkagelist": {
                Account account = auth(req);
                Device source = ownedDevice(account, string(d, "sIotId"));
                Device target = ownedDevice(account, string(d, "dIotId"));
                return Collections.singletonMap("list", ruleList(linkages, source.iotId, target.iotId));
            }
            case "/m2m/dellinkage": {
                Account account = auth(req);
                Device source = ownedDevice(account, string(d, "sIotId"));
                Rule rule = linkages.get(integer(d, "triggerId"));
                if (rule == null || !source.iotId.equals(rule.siotid)) {
                    throw new Fail(-303, "rule not exist");
                }
                linkages.remove(rule.id);
                return null;
            }
            // -- groups --
            case "/group/create": {
                Account account = auth(req);
                Named group = new Named();
                group.id = nextId++;
                group.pid = account.userId;
                group.name = need(d, "groupName");
                groups.put(group.id, group);
                return Collections.singletonMap("groupId", group.id);
            }
            case "/group/modify":
                named(groups, auth(req), integer(d, "groupId")).name = need(d, "groupName");
                return null;
            case "/group/delete": {
                Named group = named(groups, auth(req), integer(d, "groupId"));
                groups.remove(group.id);
                for (Device device : devices.values()) {
                    if (device.gid == group.id) {
                        device.gid = 0;
                    }
                }
                return null;
            }
            case "/group/adddevice": {
                Account account = auth(req);
                JsonArray list = body.has("data") && body.get("data").isJsonArray() ? body.getAsJsonArray("data") : new JsonArray();
                for (JsonElement item : list) {
                    JsonObject info = item.getAsJsonObject();
                    Device device = ownedDevice(account, string(info, "iotId"));
                    int gid = integer(info, "gid");
                    if (gid != 0) {
                        named(groups, account, gid);
                    }
                    device.gid = gid;
                }
                return null;
            }
            case "/group/getgroup": {
                Account account = auth(req);
                List<JsonObject> list = new ArrayList<>();
                for (Named group : groups.values()) {
                    if (group.pid == account.userId) {
                        JsonObject g = new JsonObject();
                        g.addProperty("id", group.id);
                        g.addProperty("pid", group.pid);
                        g.addProperty("name", group.name);
                        list.add(g);
                    }
                }
                return Collections.singletonMap("groupInfo", list);
            }
            // -- rooms --
            case "/room/create": {
                Account account = auth(req);
                Named room = new Named();
                room.id = nextId++;
                room.pid = account.userId;
                room.name = need(d, "roomName");
                room.roomType = string(d, "roomType");
                room.roomFllor = string(d, "roomFloor");
                rooms.put(room.id, room);
                return Collections.singletonMap("roomId", room.id);
            }
            case "/room/delete": {
                Account account = auth(req);
                List<Integer> ids = new ArrayList<>();
                if (d.has("roomId") && d.get("roomId").isJsonArray()) {
                    for (JsonElement id : d.getAsJsonArray("roomId")) {
                        ids.add(id.getAsInt());
                    }
                }
                for (int id : ids) {
                    named(rooms, account, id);
                }
                for (int id : ids) {
                    rooms.remove(id);
                    for (Device device : devices.values()) {
                        if (device.rId == id) {
                            device.rId = 0;
                        }
                    }
                }
                return null;
            }
            case "/room/adddevice": {
                Account account = auth(req);
                Device device = owned(account, d);
                int roomId = integer(d, "roomId");
                if (roomId != 0) {
                    named(rooms, account, roomId);
                }
                device.rId = roomId;
                return null;
            }
            case "/room/getroom": {
                Account account = auth(req);
                List<Named> list = new ArrayList<>();
                for (Named room : rooms.values()) {
                    if (room.pid == account.userId) {
                        list.add(room);
                    }
                }
                return Collections.singletonMap("roominfo", list);
            }
            // -- firmware --
            case "/device/ota": {
                Device device = owned(auth(req), d);
                String firmware = products.get(device.productId).firmware;
                boolean newer = !firmware.isEmpty() && !firmware.equals(device.moduleVersion);
                return Collections.singletonMap("ota", newer ? firmware : "");
            }
            case "/device/otastatus/query": {
                Device device = owned(auth(req), d);
                if (!device.moduleVersion.equals(string(d, "version"))) {
                    throw new Fail(-400, "firmware is " + device.moduleVersion);
                }
                return null;
            }
            // -- weather, location, push --
            case "/third/api/weather": {
                auth(req);
                Place place = nearest(number(d, "longitude"), number(d, "latitude"));
                JsonObject weather = new JsonObject();
                weather.addProperty("pm25", place.pm25);
                weather.addProperty("skycon", place.skycon);
                weather.addProperty("temperature", place.temperature);
                return Collections.singletonMap("weather", weather);
            }
            case "/third/api/location": {
                Account account = auth(req);
                if (account.operator == null) {
                    return null;
                }
                Place place = nearest(account.longitude, account.latitude);
                JsonObject location = new JsonObject();
                location.addProperty("city", place.city);
                location.addProperty("country", place.country);
                location.addProperty("operator", account.operator);
                location.addProperty("province", place.province);
                return Collections.singletonMap("location", location);
            }
            case "/notice/bind": {
                Account account = auth(req);
                account.registrationId = need(d, "registrationId");
                account.tags = d.has("tags") && d.get("tags").isJsonArray() ? gson.fromJson(d.get("tags"), List.class) : null;
                return null;
            }
            default:
                return NO_ROUTE;
        }
    }

    // ---- helpers ----

    private List<Integer> app(JsonObject d) throws Fail {
        String appToken = apps.get(string(d, "appId"));
        if (appToken == null || !appToken.equals(string(d, "appToken"))) {
            throw new Fail(-230, "app id or token refused");
        }
        return appProducts.get(string(d, "appId"));
    }

    private Account auth(JsonObject req) throws Fail {
        Account account = byId(string(req, "userId"));
        if (account == null || account.token == null || !account.token.equals(string(req, "userToken"))) {
            throw new Fail(-220, "user token validate fail!");
        }
        return account;
    }

    private Account byId(String userId) {
        for (Account account : accounts.values()) {
            if (String.valueOf(account.userId).equals(userId)) {
                return account;
            }
        }
        return null;
    }

    private void code(String phone, int type, String given) throws Fail {
        String code = smsCodes.get(phone + "/" + type);
        if (code == null || !code.equals(given)) {
            throw new Fail(-201, "sms code error");
        }
        smsCodes.remove(phone + "/" + type);
    }

    private Device owned(Account account, JsonObject d) throws Fail {
        return ownedDevice(account, string(d, "iotId"));
    }

    private Device ownedDevice(Account account, String iotId) throws Fail {
        Device device = iotId == null ? null : devices.get(iotId);
        if (device == null) {
            throw new Fail(-300, "device not exist");
        }
        if (device.owner != account.userId) {
            throw new Fail(-302, "device not bound");
        }
        return device;
    }

    private static Named named(Map<Integer, Named> map, Account account, int id) throws Fail {
        Named named = map.get(id);
        if (named == null || named.pid != account.userId) {
            throw new Fail(-303, "not exist");
        }
        return named;
    }

    private Rule rule(JsonObject json, Device source, Device target) throws Fail {
        JsonObject condition = json.has("condition") && json.get("condition").isJsonObject() ? json.getAsJsonObject("condition") : null;
        JsonObject action = json.has("action") && json.get("action").isJsonObject() ? json.getAsJsonObject("action") : null;
        if (condition == null || action == null || point(products.get(source.productId), string(condition, "key")) == null
                || (target != null && point(products.get(target.productId), string(action, "key")) == null)) {
            throw new Fail(-101, "request parameter error");
        }
        Rule rule = new Rule();
        rule.siotid = source.iotId;
        rule.subIotId = string(json, "subIotId");
        rule.diotid = target == null ? null : target.iotId;
        rule.condition = condition;
        rule.action = action;
        return rule;
    }

    private List<JsonObject> ruleList(Map<Integer, Rule> rules, String source, String target) {
        List<JsonObject> list = new ArrayList<>();
        for (Rule rule : rules.values()) {
            if (source.equals(rule.siotid) && (target == null || target.equals(rule.diotid))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", rule.id);
                item.addProperty("siotid", rule.siotid);
                item.addProperty("subIotId", rule.subIotId);
                if (rule.diotid != null) {
                    item.addProperty("diotid", rule.diotid);
                }
                item.add("condition", rule.condition);
                item.add("action", rule.action);
                list.add(item);
            }
        }
        return list;
    }

    private void removeRules(String iotId) {
        for (Map<Integer, Rule> rules : Arrays.asList(triggers, linkages)) {
            for (Iterator<Rule> it = rules.values().iterator(); it.hasNext(); ) {
                Rule rule = it.next();
                if (iotId.equals(rule.siotid) || iotId.equals(rule.diotid)) {
                    it.remove();
                }
            }
        }
    }

    private boolean hasLinkage(String iotId) {
        for (Rule rule : linkages.values()) {
            if (iotId.equals(rule.siotid) || iotId.equals(rule.diotid)) {
                return true;
            }
        }
        return false;
    }

    /** The points a rule can use: reported ones for a condition, issued ones for an action. */
    private JsonArray rulePoints(Device device, boolean condition) {
        JsonArray list = new JsonArray();
        for (Point point : products.get(device.productId).points) {
            if (condition ? !point.reported : !point.issued) {
                continue;
            }
            JsonObject p = new JsonObject();
            p.addProperty("id", point.id);
            p.addProperty("key", point.key);
            p.addProperty("name", point.name);
            JsonArray symbols = new JsonArray();
            JsonArray values = new JsonArray();
            if (point.type == 0 || point.type == 4) {
                for (String s : condition ? new String[] {">", "<", "=="} : new String[] {"=="}) {
                    symbols.add(s);
                }
            } else {
                symbols.add("==");
                if (point.type == 1) {
                    for (int v = 0; v <= 1; v++) {
                        JsonObject kv = new JsonObject();
                        kv.addProperty("id", v);
                        kv.addProperty("value", v == 0 ? "off" : "on");
                        values.add(kv);
                    }
                }
            }
            p.add("symbol", symbols);
            p.add("valueList", values);
            list.add(p);
        }
        return list;
    }

    private JsonObject listInfo(Device device, boolean withData) {
        Product product = products.get(device.productId);
        JsonObject info = new JsonObject();
        info.addProperty("iotId", device.iotId);
        info.addProperty("iotToken", device.iotToken);
        info.addProperty("productId", device.productId);
        info.addProperty("productName", product.productName);
        info.addProperty("displayName", device.displayName);
        info.addProperty("deviceMac", device.mac);
        info.addProperty("online", device.online);
        info.addProperty("moduleVersion", device.moduleVersion);
        info.addProperty("activeTime", device.activeTime);
        info.addProperty("flag", 0);
        info.addProperty("bindUser", phoneOf(device.owner));
        info.addProperty("gid", device.gid);
        Named group = groups.get(device.gid);
        info.addProperty("groupName", group == null ? "" : group.name);
        info.addProperty("rId", device.rId);
        Named room = rooms.get(device.rId);
        info.addProperty("roomName", room == null ? "" : room.name);
        if (withData) {
            JsonObject map = new JsonObject();
            for (String key : device.data.keySet()) {
                map.addProperty(key, device.value(key));
            }
            info.add("dataMap", map);
        }
        return info;
    }

    private JsonObject bindInfo(Device device) {
        JsonObject info = new JsonObject();
        info.addProperty("bindUser", phoneOf(device.owner));
        info.addProperty("displayName", device.displayName);
        return info;
    }

    private String phoneOf(int userId) {
        for (Account account : accounts.values()) {
            if (account.userId == userId) {
                return account.phone;
            }
        }
        return "";
    }

    /** The device's values of the key, oldest first, as "yyyyMMddHHmmss:value" (the SDK splits at the first ':'). */
    private static List<String> history(Device device, String key) {
        List<String> list = new ArrayList<>();
        synchronized (device) {
            for (String value : device.data.containsKey(key) ? device.data.get(key) : Collections.<String>emptyList()) {
                int comma = value.indexOf(',');
                list.add(value.substring(0, comma).replaceAll("\\D", "") + ":" + value.substring(comma + 1));
            }
        }
        return list;
    }

    /** The place nearest the coordinates. */
    private Place nearest(double longitude, double latitude) throws Fail {
        Place nearest = null;
        for (Place place : places) {
            if (nearest == null || distance(place, longitude, latitude) < distance(nearest, longitude, latitude)) {
                nearest = place;
            }
        }
        if (nearest == null) {
            throw new Fail(-303, "no place known");
        }
        return nearest;
    }

    private static double distance(Place place, double longitude, double latitude) {
        return Math.hypot(place.longitude - longitude, place.latitude - latitude);
    }

    private static Point point(Product product, String key) {
        if (product != null && key != null) {
            for (Point point : product.points) {
                if (key.equals(point.key)) {
                    return point;
                }
            }
        }
        return null;
    }

    private static Map<String, Object> user(Account account) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userId", account.userId);
        user.put("userToken", account.token);
        return user;
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return ByteString.of(bytes).hex();
    }

    static String string(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return null;
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String need(JsonObject o, String key) throws Fail {
        String value = string(o, key);
        if (value == null || value.isEmpty()) {
            throw new Fail(-101, "request parameter error");
        }
        return value;
    }

    private static double number(JsonObject o, String key) throws Fail {
        try {
            return Double.parseDouble(need(o, key));
        } catch (NumberFormatException e) {
            throw new Fail(-101, "request parameter error");
        }
    }

    private static int integer(JsonObject o, String key) throws Fail {
        String value = string(o, key);
        if (value == null) {
            return 0;
        }
        try {
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new Fail(-101, "request parameter error");
        }
    }

    public static String sha256(String text) {
        return ByteString.encodeUtf8(text).sha256().hex();
    }
}
