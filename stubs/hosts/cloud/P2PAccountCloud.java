/*
 * Stand-in for the camera (P2P) account server (not rebuilt), part of CloudStandIn: the API that
 * com.cydara.http.HttpMethods sends with Retrofit (through the P2P SDK stand-in's HttpSend) to the
 * hosts of com.cydara.http.ServicePath's cloud service: api1/api2.vendorapi.example and
 * api3/api4.vendornet.example, any scheme and port (the app names them with https; the debug
 * mode of HttpSender may name one of them with http).
 * - account/register   form: version, email, countryCode, phone, pwd, repeatPwd (MD5 hex), smsCode, flag
 * - account/login      form: user (email, phone or user id), pwd (MD5 hex)
 * - account/thirdLogin form: option ("3" creates the account tied to unionId, "1" logs in with
 *                      it), unionId, user, pwd (MD5 hex), storeId, appOs
 * - device/bindMaster  form: deviceInfo ("option|modifyTime|infoVersion|groupId|deviceId|
 *                      permission|secretKey|remarkName"), secretKey, forceBind, lastUpgradeFlag;
 *                      query UserID and SessionID of a login
 * Every request carries the app's public parameters on its URL (AppID, AppToken, UserID,
 * SessionID, ...). Answers are JSON objects with error_code "0" when done; a login answers the
 * account's numeric UserID, the two numeric P2PVerifyCode1/2 the P2P network asks for, and the
 * numeric SessionID and SessionID2 of that login. Other error codes:
 *   10902001 missing parameter          10902002 account already exists (other password)
 *   10902003 wrong password             10902006 passwords do not match
 *   10902011 account does not exist     10902012 session id wrong (not logged in)
 *   10905001 device bound by another account
 * Accounts, sessions and bound devices are kept in memory.
 */
package cloud;

import com.alibaba.fastjson.JSONObject;

import okio.ByteString;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class P2PAccountCloud implements CloudStandIn.Route {

    /** The hosts of the account server (ServicePath's CLOUD_LINKS_SERVICE). */
    public static final List<String> HOSTS = Arrays.asList(
            "api1.vendorapi.example", "api2.vendorapi.example", "api3.vendornet.example", "api4.vendornet.example");

    public static final String OK = "0";
    public static final String MISSING = "10902001";
    public static final String EXISTS = "10902002";
    public static final String WRONG_PASSWORD = "10902003";
    public static final String MISMATCH = "10902006";
    public static final String NO_ACCOUNT = "10902011";
    public static final String BAD_SESSION = "10902012";
    public static final String BOUND_ELSEWHERE = "10905001";

    /** One account. */
    public static class Account {
        public String userId, email, phone, countryCode, unionId, pwdMd5, storeId, appOs;
        public int verifyCode1, verifyCode2;
        /** The sessions of its logins (SessionID). */
        public final List<String> sessions = new ArrayList<>();
    }

    /** One device bound to its master account. */
    public static class Device {
        public String deviceId, ownerId, secretKey, remarkName, permission, groupId, lastUpgradeFlag;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private int nextUserId = 10200001;

    @Override
    public synchronized CloudStandIn.Response handle(CloudStandIn.Request r) {
        String host = r.host == null ? "" : r.host.toLowerCase(Locale.ROOT);
        if (!HOSTS.contains(host)) {
            return null;
        }
        String path = r.path.startsWith("/") ? r.path.substring(1) : r.path;
        Map<String, String> p = new LinkedHashMap<>(r.form);
        JSONObject answer;
        switch (path) {
            case "account/register": answer = register(p); break;
            case "account/login": answer = login(p); break;
            case "account/thirdLogin": answer = thirdLogin(p); break;
            case "device/bindMaster": answer = bindMaster(p, r.query.get("UserID"), r.query.get("SessionID")); break;
            default: return null;
        }
        requests.add(path + " " + answer.getString("error_code"));
        return CloudStandIn.Response.json(answer.toJSONString());
    }

    /** "path error_code" of every request answered so far. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized Account account(String userIdOrName) {
        Account a = accounts.get(userIdOrName);
        return a != null ? a : find(userIdOrName);
    }

    public synchronized Device device(String deviceId) {
        return devices.get(deviceId);
    }

    /** An account made by the operator (as if registered before), for runs that start logged out. */
    public synchronized Account addAccount(String email, String password) {
        Account a = newAccount();
        a.email = email;
        a.pwdMd5 = md5(password);
        return a;
    }

    // ------------------------------------------------------------------ account

    private JSONObject register(Map<String, String> p) {
        String email = p.get("email");
        String phone = p.get("phone");
        String pwd = p.get("pwd");
        if ((empty(email) && empty(phone)) || empty(pwd)) {
            return error(MISSING);
        }
        if (!pwd.equals(p.get("repeatPwd"))) {
            return error(MISMATCH);
        }
        if (find(empty(email) ? phone : email) != null) {
            return error(EXISTS);
        }
        Account a = newAccount();
        a.email = empty(email) ? null : email;
        a.phone = empty(phone) ? null : phone;
        a.countryCode = p.get("countryCode");
        a.pwdMd5 = pwd;
        JSONObject o = error(OK);
        o.put("UserID", a.userId);
        return o;
    }

    private JSONObject login(Map<String, String> p) {
        String user = p.get("user");
        if (empty(user) || empty(p.get("pwd"))) {
            return error(MISSING);
        }
        Account a = find(user);
        if (a == null) {
            return error(NO_ACCOUNT);
        }
        return session(a, p.get("pwd"));
    }

    private JSONObject thirdLogin(Map<String, String> p) {
        String option = p.get("option");
        String unionId = p.get("unionId");
        String pwd = p.get("pwd");
        if (empty(unionId) || empty(pwd)) {
            return error(MISSING);
        }
        Account a = null;
        for (Account x : accounts.values()) {
            if (unionId.equals(x.unionId)) {
                a = x;
            }
        }
        if ("3".equals(option)) {
            if (a != null && !a.pwdMd5.equals(pwd)) {
                return error(EXISTS);
            }
            if (a == null) {
                a = newAccount();
                a.unionId = unionId;
                a.pwdMd5 = pwd;
                a.storeId = p.get("storeId");
                a.appOs = p.get("appOs");
            }
            JSONObject o = error(OK);
            o.put("UserID", a.userId);
            return o;
        }
        if (!"1".equals(option)) {
            return error(MISSING);
        }
        if (a == null) {
            return error(NO_ACCOUNT);
        }
        return session(a, pwd);
    }

    /** A new login of the account: its ids, verify codes and a new session. */
    private JSONObject session(Account a, String pwdMd5) {
        if (!a.pwdMd5.equals(pwdMd5)) {
            return error(WRONG_PASSWORD);
        }
        String session = String.valueOf(1 + random.nextInt(Integer.MAX_VALUE - 1));
        a.sessions.add(session);
        JSONObject o = error(OK);
        o.put("UserID", a.userId);
        o.put("P2PVerifyCode1", String.valueOf(a.verifyCode1));
        o.put("P2PVerifyCode2", String.valueOf(a.verifyCode2));
        o.put("SessionID", session);
        o.put("SessionID2", String.valueOf(1 + random.nextInt(Integer.MAX_VALUE - 1)));
        return o;
    }

    // ------------------------------------------------------------------ devices

    private JSONObject bindMaster(Map<String, String> p, String userId, String sessionId) {
        Account a = userId == null ? null : accounts.get(userId);
        if (a == null || sessionId == null || !a.sessions.contains(sessionId)) {
            return error(BAD_SESSION);
        }
        String info = p.get("deviceInfo");
        String[] f = info == null ? new String[0] : info.split("\\|", -1);
        if (f.length < 8 || empty(f[4]) || empty(p.get("secretKey"))) {
            return error(MISSING);
        }
        String deviceId = f[4];
        Device d = devices.get(deviceId);
        if (d != null && !d.ownerId.equals(a.userId) && !"1".equals(p.get("forceBind"))) {
            return error(BOUND_ELSEWHERE);
        }
        if (d == null) {
            d = new Device();
            d.deviceId = deviceId;
            d.lastUpgradeFlag = empty(p.get("lastUpgradeFlag")) ? "0" : p.get("lastUpgradeFlag");
            devices.put(deviceId, d);
        }
        d.ownerId = a.userId;
        d.groupId = f[3];
        d.permission = f[5];
        d.secretKey = p.get("secretKey");
        d.remarkName = f[7];
        JSONObject o = error(OK);
        o.put("LastUpgradeFlag", d.lastUpgradeFlag);
        return o;
    }

    // ------------------------------------------------------------------ helpers

    private Account newAccount() {
        Account a = new Account();
        a.userId = String.valueOf(nextUserId++);
        a.verifyCode1 = 1 + random.nextInt(Integer.MAX_VALUE - 1);
        a.verifyCode2 = 1 + random.nextInt(Integer.MAX_VALUE - 1);
        accounts.put(a.userId, a);
        return a;
    }

    private Account find(String user) {
        if (user == null) {
            return null;
        }
        Account byId = accounts.get(user);
        if (byId != null) {
            return byId;
        }
        for (Account a : accounts.values()) {
            if (user.equalsIgnoreCase(a.email) || user.equals(a.phone) || user.equals(a.unionId)) {
                return a;
            }
        }
        return null;
    }

    private static JSONObject error(String code) {
        JSONObject o = new JSONObject();
        o.put("error_code", code);
        return o;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static String md5(String text) {
        return ByteString.encodeUtf8(text).md5().hex();
    }
}
