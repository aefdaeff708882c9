/*
 * Stand-in for the gateway cloud's HTTP API (not rebuilt), part of CloudStandIn.
 * - /gateway/app/... and /gateway/oss/... on any host (the app names several for the same API):
 *   form fields appid and params, params being the JSON request encrypted as the app encrypts it
 *   (com.britera.news.util.AESOperator: AES/ECB/PKCS5, key = the app's key cut or zero-padded to
 *   16 bytes, Base64). Answers {"code":"2000",...} on success, another code and a tip otherwise.
 * - /service (the older account service): a JSON body with an "action".
 * Users, SMS codes, tokens, gateways, their users, devices and alarms are kept in memory; what it
 * answers comes from what it was told.
 */
package cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class GatewayCloud implements CloudStandIn.Route {

    /** The keys the app encrypts its params with (MyBaseActivity, ManageDeviceUtil, monitor.BaseFragment, HttpManager). */
    static final String[] APP_KEYS = {"YOUR_AES_KEY_HERE", "YOUR_AES_KEY", "YOUR_SECRET_KEY", "AES_KEY_16_CHARS"};

    public static class User {
        public String username, password, phone, nickname, email, token;
    }

    public static class Gateway {
        public String mac, name, version, itemno, lanip;
        /** username to authority (1 owner, 0 guest) */
        public final Map<String, Integer> users = new LinkedHashMap<>();
        public final Map<String, Date> boundAt = new LinkedHashMap<>();
    }

    public static class Device {
        public String id, gateway, name, identifying, type, address, content, status, itemno, describe;
    }

    public static class Alarm {
        public String id, gateway, content, time;
    }

    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;
    public final Map<String, User> users = new LinkedHashMap<>();
    /** phone to the last code sent, and how many were sent */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    public final Map<String, Integer> smsCounts = new LinkedHashMap<>();
    public final Map<String, Gateway> gateways = new LinkedHashMap<>();
    public final Map<String, Device> devices = new LinkedHashMap<>();
    public final List<Alarm> alarms = new ArrayList<>();

    /** The code the SMS service would have sent to this phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** A user who registered earlier (the phone is the user name). */
    public synchronized User addUser(String phone, String password, String nickname) {
        User u = new User();
        u.username = phone;
        u.phone = phone;
        u.password = password;
        u.nickname = nickname;
        users.put(phone, u);
        return u;
    }

    /** An alarm that the gateway reported to the cloud (time as yyyy-MM-dd HH:mm:ss). */
    public synchronized void addAlarm(String gatewayMac, String content, String time) {
        Alarm a = new Alarm();
        a.id = String.valueOf(nextId++);
        a.gateway = gatewayMac;
        a.content = content;
        a.time = time;
        alarms.add(a);
    }

    @Override
    public synchronized CloudStandIn.Response handle(CloudStandIn.Request r) throws Exception {
        try {
            return route(r);
        } catch (Refused refused) {
            return CloudStandIn.Response.json(refused.answer.toJSONString());
        }
    }

    private CloudStandIn.Response route(CloudStandIn.Request r) throws Exception {
        if (r.path.equals("/service")) {
            return CloudStandIn.Response.json(service(JSON.parseObject(r.bodyText())).toJSONString());
        }
        if (!r.path.startsWith("/gateway/")) {
            return null;
        }
        JSONObject p = decrypt(r.form.get("params"));
        if (p == null) {
            return CloudStandIn.Response.json(fail("4001", "Bad request parameters").toJSONString());
        }
        String name = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".json", "");
        JSONObject answer;
        switch (name) {
            case "begSendMessage": answer = sendMessage(p); break;
            case "begRegiest": answer = register(p); break;
            case "begLogin": answer = login(p); break;
            case "findUserTokenValid": answer = tokenValid(p); break;
            case "begReGetPassword": answer = resetPassword(p); break;
            case "begRePassword": answer = changePassword(p); break;
            case "begChangeMobile": answer = changeMobile(p); break;
            case "queryGateway": answer = queryGateway(p); break;
            case "begBindGateway": answer = bindGateway(p); break;
            case "begUnbIndGateway": answer = unbindGateway(p); break;
            case "begUpdateGatewayInfo": answer = updateGateway(p); break;
            case "queryGatewayBindUser": answer = gatewayUsers(p); break;
            case "begGatewayAddUser": answer = gatewayAddUser(p); break;
            case "begGatewayUnbindUser": answer = gatewayRemoveUser(p); break;
            case "addDevice": answer = addDevice(p); break;
            case "removeDevice": answer = removeDevice(p); break;
            case "queryDevice": answer = queryDevice(p); break;
            case "begClearDevices": answer = clearDevices(p); break;
            case "queryAlarmList": answer = queryAlarms(p); break;
            default: return null;
        }
        return CloudStandIn.Response.json(answer.toJSONString());
    }

    static JSONObject decrypt(String params) {
        if (params == null) {
            return null;
        }
        byte[] data;
        try {
            data = Base64.getDecoder().decode(params);
        } catch (IllegalArgumentException e) {
            return null;
        }
        for (String key : APP_KEYS) {
            try {
                Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
                return JSON.parseObject(new String(c.doFinal(data), StandardCharsets.UTF_8));
            } catch (Exception wrongKey) {
                // try the next key
            }
        }
        return null;
    }

    private static JSONObject ok(Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", "2000");
        o.put("tip", "OK");
        if (data != null) {
            o.put("data", data);
        }
        return o;
    }

    private static JSONObject fail(String code, String tip) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("tip", tip);
        return o;
    }

    private User byToken(JSONObject p) {
        User u = users.get(p.getString("gmbrUsername"));
        return u != null && u.token != null && u.token.equals(p.getString("userToken")) ? u : null;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private boolean codeMatches(String phone, String code) {
        String sent = smsCodes.get(phone);
        return sent != null && sent.equals(code);
    }

    private JSONObject sendMessage(JSONObject p) {
        String phone = p.getString("gmbrPhone");
        String intention = p.getString("intention");
        if (phone == null || phone.length() != 11) {
            return fail("4002", "Invalid phone number");
        }
        if ("REGIEST".equals(intention) && byPhone(phone) != null) {
            return fail("4003", "This phone number is already registered");
        }
        if ("REPASSWORD".equals(intention) && byPhone(phone) == null) {
            return fail("4004", "User does not exist");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        // Here the six-digit code is only stored, and sending it just bumps the count. The real
        // service texts the code to the phone, but no message leaves this stub, so a test reads
        // the code back through lastSmsCode.
        smsCodes.put(phone, code);
        Integer n = smsCounts.get(phone);
        smsCounts.put(phone, n == null ? 1 : n + 1);
        JSONObject data = new JSONObject();
        data.put("smsNum", String.valueOf(smsCounts.get(phone)));
        return ok(data);
    }

    private JSONObject register(JSONObject p) {
        String username = p.getString("gmbrUsername");
        String phone = p.getString("gmbrPhone");
        if (!codeMatches(phone, p.getString("msgCode"))) {
            return fail("4005", "Wrong verification code");
        }
        if (users.containsKey(username) || byPhone(phone) != null) {
            return fail("4003", "This phone number is already registered");
        }
        User u = new User();
        u.username = username;
        u.password = p.getString("gmbrPassword");
        u.phone = phone;
        u.nickname = p.getString("gmbrNikename");
        u.email = p.getString("gmbrEmail");
        users.put(username, u);
        smsCodes.remove(phone);
        return ok(null);
    }

    private JSONObject login(JSONObject p) {
        User u = users.get(p.getString("gmbrUsername"));
        if (u == null) {
            return fail("4004", "User does not exist");
        }
        if (!u.password.equals(p.getString("gmbrPassword"))) {
            return fail("4006", "Wrong password");
        }
        u.token = UUID.randomUUID().toString().replace("-", "");
        JSONObject data = new JSONObject(true);
        data.put("userToken", u.token);
        data.put("gmbrNikename", u.nickname);
        data.put("gmbrUsername", u.username);
        data.put("gmbrPhone", u.phone);
        data.put("gmbrEmail", u.email);
        return ok(data);
    }

    private JSONObject tokenValid(JSONObject p) {
        JSONObject data = new JSONObject();
        data.put("valid", byToken(p) != null ? "1" : "0");
        return ok(data);
    }

    private JSONObject resetPassword(JSONObject p) {
        String phone = p.getString("gmbrPhone");
        User u = byPhone(phone);
        if (u == null) {
            return fail("4004", "User does not exist");
        }
        if (!codeMatches(phone, p.getString("msgCode"))) {
            return fail("4005", "Wrong verification code");
        }
        u.password = p.getString("newPassword");
        u.token = null;
        smsCodes.remove(phone);
        return ok(null);
    }

    private JSONObject changePassword(JSONObject p) throws Refused {
        User u = loggedInUser(p);
        if (!u.password.equals(p.getString("gmbrPassword"))) {
            return fail("4006", "Wrong password");
        }
        u.password = p.getString("newPassword");
        return ok(null);
    }

    private JSONObject changeMobile(JSONObject p) throws Refused {
        User u = loggedInUser(p);
        if (!u.password.equals(p.getString("gmbrPassword"))) {
            return fail("4006", "Wrong password");
        }
        String oldPhone = p.getString("gmbrPhone");
        String newPhone = p.getString("newPhone");
        if (!oldPhone.equals(u.phone) || !codeMatches(oldPhone, p.getString("msgCode"))
                || !codeMatches(newPhone, p.getString("newMsgCode"))) {
            return fail("4005", "Wrong verification code");
        }
        if (byPhone(newPhone) != null) {
            return fail("4003", "This phone number is already registered");
        }
        // the phone is the user name: the account moves to the new one
        users.remove(u.username);
        u.username = newPhone;
        u.phone = newPhone;
        users.put(newPhone, u);
        smsCodes.remove(oldPhone);
        smsCodes.remove(newPhone);
        return ok(null);
    }

    private JSONObject gatewayJson(Gateway g, int authority) {
        JSONObject o = new JSONObject(true);
        o.put("ggwyIdentifying", g.mac);
        o.put("ggwyName", g.name);
        o.put("ggwyVersion", g.version);
        o.put("ggwyLanip", g.lanip);
        o.put("ggwyIp", g.lanip);
        o.put("ggwyItemno", g.itemno);
        o.put("gmgwyAuthority", authority);
        return o;
    }

    private static JSONArray page(List<?> all, JSONObject p) {
        int index = p.containsKey("pageIndex") ? p.getIntValue("pageIndex") : 0;
        int size = p.containsKey("pageSize") && p.getIntValue("pageSize") > 0 ? p.getIntValue("pageSize") : all.size();
        JSONArray a = new JSONArray();
        for (int i = index * size; i < all.size() && i < (index + 1) * size; i++) {
            a.add(all.get(i));
        }
        return a;
    }

    private JSONObject queryGateway(JSONObject p) throws Refused {
        User u = loggedInUser(p);
        List<JSONObject> list = new ArrayList<>();
        for (Gateway g : gateways.values()) {
            Integer a = g.users.get(u.username);
            if (a != null) {
                list.add(gatewayJson(g, a));
            }
        }
        JSONObject data = new JSONObject();
        data.put("gatewayList", page(list, p));
        return ok(data);
    }

    private JSONObject bindGateway(JSONObject p) throws Refused {
        User u = loggedInUser(p);
        String mac = p.getString("ggwyIdentifying");
        if (mac == null || mac.isEmpty()) {
            return fail("4008", "No gateway given");
        }
        Gateway g = gateways.get(mac);
        if (g != null && !g.users.isEmpty() && !g.users.containsKey(u.username)) {
            return fail("4009", "The gateway is bound to another user");
        }
        if (g == null) {
            g = new Gateway();
            g.mac = mac;
            gateways.put(mac, g);
        }
        g.name = p.getString("ggwyName");
        g.version = p.getString("ggwyVersion");
        g.itemno = p.getString("ggwyItemno");
        g.lanip = p.getString("ggwyLanip");
        if (!g.users.containsKey(u.username)) {
            g.users.put(u.username, 1);
            g.boundAt.put(u.username, new Date());
        }
        return ok(null);
    }

    private Gateway gatewayOf(JSONObject p, User u) {
        Gateway g = gateways.get(p.getString("ggwyIdentifying"));
        return g != null && g.users.containsKey(u.username) ? g : null;
    }

    /** An answer that ends a request early, thrown by the checks below and sent by handle. */
    private static class Refused extends Exception {
        final JSONObject answer;

        Refused(JSONObject answer) {
            super(null, null, false, false);
            this.answer = answer;
        }
    }

    /** The user whose token the request carries. */
    private User loggedInUser(JSONObject p) throws Refused {
        User u = byToken(p);
        if (u == null) {
            throw new Refused(fail("4007", "Please log in again"));
        }
        return u;
    }

    /** The gateway "ggwyIdentifying", bound to u. */
    private Gateway boundGateway(JSONObject p, User u) throws Refused {
        Gateway g = gatewayOf(p, u);
        if (g == null) {
            throw new Refused(fail("4010", "Gateway not found"));
        }
        return g;
    }

    /** The gateway "ggwyIdentifying", owned by u; tip says why it must be the owner. */
    private Gateway ownedGateway(JSONObject p, User u, String tip) throws Refused {
        Gateway g = gatewayOf(p, u);
        if (g == null || g.users.get(u.username) != 1) {
            throw new Refused(fail("4011", tip));
        }
        return g;
    }

    private JSONObject unbindGateway(JSONObject p) throws Refused {
        User u = loggedInUser(p);
        Gateway g = boundGateway(p, u);
        if (g.users.get(u.username) == 1) {
            gateways.remove(g.mac);
        } else {
            g.users.remove(u.username);
            g.boundAt.remove(u.username);
        }
        return ok(null);
    }

    private JSONObject updateGateway(JSONObject p) throws Refused {
        User u = loggedInUser(p);
        Gateway g = boundGateway(p, u);
        g.name = p.getString("ggwyName");
        return ok(null);
    }

    private JSONObject gatewayUsers(JSONObject p) throws Refused {
        User u = loggedInUser(p);
        Gateway g = boundGateway(p, u);
        List<JSONObject> list = new ArrayList<>();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        for (Map.Entry<String, Integer> e : g.users.entrySet()) {
            User member = users.get(e.getKey());
            JSONObject o = new JSONObject(true);
            o.put("gmbrUsername", e.getKey());
            o.put("gmbrNikename", member == null ? "" : member.nickname);
            o.put("gmgwyAuthority", e.getValue());
            o.put("gmgwyBtime", f.format(g.boundAt.get(e.getKey())));
            list.add(o);
        }
        return ok(page(list, p));
    }

    private JSONObject gatewayAddUser(JSONObject p) throws Refused {
        User u = loggedInUser(p);
        Gateway g = ownedGateway(p, u, "Only the gateway's owner can add users");
        String add = p.getString("addGmbrUsername");
        if (!users.containsKey(add)) {
            return fail("4004", "User does not exist");
        }
        if (g.users.containsKey(add)) {
            return fail("4012", "The user is already bound to this gateway");
        }
        g.users.put(add, p.containsKey("gmgwyAuthority") ? p.getIntValue("gmgwyAuthority") : 0);
        g.boundAt.put(add, new Date());
        return ok(null);
    }

    private JSONObject gatewayRemoveUser(JSONObject p) throws Refused {
        User u = loggedInUser(p);
        Gateway g = ownedGateway(p, u, "Only the gateway's owner can remove users");
        String remove = p.getString("removeGmbrUsername");
        if (!g.users.containsKey(remove) || remove.equals(u.username)) {
            return fail("4013", "The user is not a guest of this gateway");
        }
        g.users.remove(remove);
        g.boundAt.remove(remove);
        return ok(null);
    }

    private JSONObject addDevice(JSONObject p) throws Refused {
        User u = loggedInUser(p);
        Gateway g = boundGateway(p, u);
        Device d = new Device();
        d.id = String.valueOf(nextId++);
        d.gateway = g.mac;
        d.name = p.getString("gdveName");
        d.identifying = p.getString("gdveIdentifying");
        d.type = p.getString("gdveType");
        d.address = p.getString("gdveAddress");
        d.content = p.getString("gdveContent");
        d.status = p.getString("gdveStatus");
        d.itemno = p.getString("gdveItemno");
        d.describe = p.getString("gdveDescribe");
        devices.put(d.id, d);
        JSONObject data = new JSONObject();
        data.put("gdveId", d.id);
        return ok(data);
    }

    private JSONObject removeDevice(JSONObject p) throws Refused {
        User u = loggedInUser(p);
        Device d = devices.get(p.getString("gdveId"));
        if (d == null || !gateways.containsKey(d.gateway) || !gateways.get(d.gateway).users.containsKey(u.username)) {
            return fail("4014", "Device not found");
        }
        devices.remove(d.id);
        return ok(null);
    }

    private JSONObject queryDevice(JSONObject p) throws Refused {
        User u = loggedInUser(p);
        Gateway g = boundGateway(p, u);
        List<JSONObject> list = new ArrayList<>();
        for (Device d : devices.values()) {
            if (d.gateway.equals(g.mac)) {
                JSONObject o = new JSONObject(true);
                o.put("gdveId", d.id);
                o.put("gdveName", d.name);
                o.put("gdveDescribe", d.describe);
                o.put("gdveContent", d.content);
                o.put("gdveAddress", d.address);
                o.put("gdveType", d.type);
                o.put("gdveItemno", d.itemno);
                o.put("gdveIdentifying", d.identifying);
                o.put("gdveStatus", d.status);
                list.add(o);
            }
        }
        JSONObject data = new JSONObject();
        data.put("deviceList", page(list, p));
        return ok(data);
    }

    private JSONObject clearDevices(JSONObject p) throws Refused {
        User u = loggedInUser(p);
        Gateway g = ownedGateway(p, u, "Only the gateway's owner can clear its devices");
        devices.values().removeIf(d -> d.gateway.equals(g.mac));
        return ok(null);
    }

    private JSONObject queryAlarms(JSONObject p) throws Refused {
        User u = loggedInUser(p);
        Gateway g = boundGateway(p, u);
        String begin = p.getString("beginTime");
        String end = p.getString("endTime");
        List<JSONObject> list = new ArrayList<>();
        for (int i = alarms.size() - 1; i >= 0; i--) {
            Alarm a = alarms.get(i);
            boolean inRange = (begin == null || begin.isEmpty() || a.time.compareTo(begin) >= 0)
                    && (end == null || end.isEmpty() || a.time.compareTo(end) <= 0);
            if (a.gateway.equals(g.mac) && inRange) {
                JSONObject o = new JSONObject(true);
                o.put("ggamId", a.id);
                o.put("ggamContent", a.content);
                o.put("ggamCtime", a.time);
                list.add(o);
            }
        }
        // the alarm log pages by rows: pageIndex is the offset of the first row
        int from = Math.min(p.getIntValue("pageIndex"), list.size());
        int size = p.getIntValue("pageSize") > 0 ? p.getIntValue("pageSize") : list.size();
        JSONObject data = new JSONObject();
        data.put("alarmList", new JSONArray(new ArrayList<Object>(list.subList(from, Math.min(from + size, list.size())))));
        return ok(data);
    }

    /** The older account service: userlogin, useradd, userchangepass, devbind, devunbind, devlist. */
    private JSONObject service(JSONObject req) {
        JSONObject o = new JSONObject(true);
        String action = req == null ? "" : req.getString("action");
        User u = req == null ? null : tokenUser(req.getString("token"));
        switch (action == null ? "" : action) {
            case "userlogin": {
                User found = users.get(req.getString("username"));
                if (found == null || !found.password.equals(req.getString("pass"))) {
                    o.put("result", "fail");
                    o.put("msg", found == null ? "User does not exist" : "Wrong password");
                } else {
                    found.token = UUID.randomUUID().toString().replace("-", "");
                    o.put("result", "success");
                    o.put("token", found.token);
                }
                return o;
            }
            case "useradd": {
                String name = req.getString("username");
                if (users.containsKey(name)) {
                    o.put("result", "fail");
                    o.put("msg", "User already exists");
                } else {
                    User n = new User();
                    n.username = name;
                    n.password = req.getString("pass");
                    n.email = req.getString("email");
                    n.nickname = name;
                    users.put(name, n);
                    o.put("result", "success");
                }
                return o;
            }
            case "userchangepass":
                if (u == null || !u.password.equals(req.getString("oldpass"))) {
                    o.put("result", "fail");
                } else {
                    u.password = req.getString("newpass");
                    o.put("result", "success");
                }
                return o;
            case "devbind":
            case "devunbind":
            case "devlist": {
                if (u == null) {
                    o.put("result", "fail");
                    o.put("msg", "Please log in again");
                    return o;
                }
                if (action.equals("devbind")) {
                    Gateway g = gateways.get(req.getString("devid"));
                    if (g == null) {
                        g = new Gateway();
                        g.mac = req.getString("devid");
                        gateways.put(g.mac, g);
                    }
                    g.name = req.getString("divname");
                    g.users.put(u.username, g.users.isEmpty() ? 1 : 0);
                    g.boundAt.put(u.username, new Date());
                } else if (action.equals("devunbind")) {
                    Gateway g = gateways.get(req.getString("devid"));
                    if (g != null) {
                        g.users.remove(u.username);
                    }
                }
                JSONArray devs = new JSONArray();
                for (Gateway g : gateways.values()) {
                    if (g.users.containsKey(u.username)) {
                        JSONObject d = new JSONObject(true);
                        d.put("devname", g.name);
                        d.put("devid", g.mac);
                        devs.add(d);
                    }
                }
                o.put("result", "success");
                o.put("total", String.valueOf(devs.size()));
                o.put("devices", devs);
                return o;
            }
            default:
                o.put("result", "fail");
                o.put("msg", "Unknown action");
                return o;
        }
    }

    private User tokenUser(String token) {
        for (User u : users.values()) {
            if (token != null && token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }
}
