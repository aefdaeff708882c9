/*
 * Stand-in for the doorbell cloud (not rebuilt), part of CloudStandIn: the API that
 * com.callavex.http.DHSender sends through its Retrofit interface DHService.
 * - api.doorbell.example: user/ (login, SMS codes, register, password reset/modify, logout, user
 *   info, phone token), device/, group/, message/, app/, feedback/
 * - res.doorbell.example: file/uploadUserHead, file/uploadVoiceFile (multipart, ?ftag=), and
 *   file/download/<id> (the URLs the uploads and app releases are given)
 * - push.doorbell.example: push/bindingPushToken, push/unbindALiPush
 * - www.pgyer.com (the update service, Pgyer): apiv2/app/getByShortcut (form shortcut, _api_key),
 *   answered {"code": 0, "message": "", "data": {buildName, buildVersion, buildVersionNo,
 *   buildUpdateDescription, buildShortcutUrl}} from the app's page in updatePages, or code 1216
 *   and a message when no page has that short link under that API key
 * Every request carries the public parameters on its URL; "sessionid" is the session given at
 * login ("000000" before). Reads come as GET with query parameters, changes as form posts.
 * Answers are JSON objects: error_code "0" when done (with the data at the top level, lists as
 * "list" with "total", "pageno", "pagesize"), otherwise another error_code and error_msg:
 *   1 bad or missing parameter, 2 not logged in / session ended, 3 already registered,
 *   4 account does not exist, 5 wrong password, 6 wrong verification code, 7 not found,
 *   8 not allowed, 9 already a member.
 * Users, SMS codes, sessions, devices, groups, messages, songs, files, push tokens, app releases
 * and feedback are kept in memory. What the doorbells themselves report to the cloud (a doorbell
 * bound to its owner) is told through addDevice; a ring that opens the time to leave a message
 * (Device.messageUntil) and what the operator publishes (songs, system messages, app releases) go
 * into the public fields, lists and maps.
 */
package cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import okio.ByteString;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DoorbellCloud implements CloudStandIn.Route {

    public static final String API_HOST = "api.doorbell.example";
    public static final String FILE_HOST = "res.doorbell.example";
    public static final String PUSH_HOST = "push.doorbell.example";
    public static final String UPDATE_HOST = "www.pgyer.com";
    /** The session id the app sends before it has logged in. */
    public static final String NO_SESSION = "000000";

    public static class User {
        public String id, countryCode, tel, account, pwd, nick = "", headFileId, appToken, phoneToken;
        public final Map<String, String> push = new LinkedHashMap<>();
    }

    public static class Device {
        public String id, model, ownerId, bellName = "", volumeOut = "50", volumeIn = "50", musicNo = "", picFileId;
        /** time (ms) until which a visitor who rang can leave a message */
        public long messageUntil;
    }

    public static class Member {
        public final String id;
        public final boolean device;

        Member(String id, boolean device) {
            this.id = id;
            this.device = device;
        }
    }

    public static class Group {
        public String id, name, ownerId, picFileId;
        public final List<Member> members = new ArrayList<>();

        Member member(String id) {
            for (Member m : members) {
                if (m.id.equals(id)) {
                    return m;
                }
            }
            return null;
        }

        boolean hasUser(String userId) {
            Member m = member(userId);
            return m != null && !m.device;
        }
    }

    public static class Song {
        public String model, lang, musicNo, name;
    }

    public static class Message {
        public String id, title, content, time;
        public final Set<String> readBy = new LinkedHashSet<>();
    }

    public static class StoredFile {
        public String id, tag, name, contentType, ownerId;
        public byte[] data;
    }

    public static class Release {
        public String platform, versionNo, describe, fileId;
    }

    /** An app's page on the update service: its short link, the uploader's API key, its latest build. */
    public static class UpdatePage {
        public String shortcut, apiKey, name, version, versionNo, describe;
    }

    public static class Feedback {
        public String userId, tel, msg, time;
    }

    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 10001;
    private int nextGroupId = 20001;

    public final Map<String, User> users = new LinkedHashMap<>();
    /** "countrycode-tel" to the last code sent */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** session id to user id */
    public final Map<String, String> sessions = new LinkedHashMap<>();
    public final Map<String, Device> devices = new LinkedHashMap<>();
    public final Map<String, Group> groups = new LinkedHashMap<>();
    public final List<Song> songs = new ArrayList<>();
    public final Map<String, Message> messages = new LinkedHashMap<>();
    public final Map<String, StoredFile> files = new LinkedHashMap<>();
    public final List<Release> releases = new ArrayList<>();
    public final List<Feedback> feedback = new ArrayList<>();
    /** shortcut to the app's page on the update service */
    public final Map<String, UpdatePage> updatePages = new LinkedHashMap<>();

    // ---------------------------------------------------------------- told from outside

    /** The code the SMS service would have sent to this phone, or null. */
    public synchronized String lastSmsCode(String countryCode, String tel) {
        return smsCodes.get(countryCode + "-" + tel);
    }

    /** A doorbell reports itself bound to the user with this account or phone (null: to no one). */
    public synchronized Device addDevice(String deviceId, String model, String ownerAccount) {
        Device d = devices.get(deviceId);
        if (d == null) {
            d = new Device();
            d.id = deviceId;
            devices.put(deviceId, d);
        }
        d.model = model;
        User owner = ownerAccount == null ? null : byAccount(ownerAccount);
        if (ownerAccount != null && owner == null) {
            throw new IllegalArgumentException("no user " + ownerAccount);
        }
        d.ownerId = owner == null ? null : owner.id;
        return d;
    }

    // ---------------------------------------------------------------- routing

    @Override
    public synchronized CloudStandIn.Response handle(CloudStandIn.Request r) throws Exception {
        try {
            return route(r);
        } catch (Refused refused) {
            return json(refused.answer);
        }
    }

    private CloudStandIn.Response route(CloudStandIn.Request r) throws Exception {
        String host = r.host == null ? "" : r.host.toLowerCase(Locale.ROOT);
        if (host.equals(UPDATE_HOST)) {
            return "apiv2/app/getByShortcut".equals(r.path.substring(1)) ? json(updateInfo(r.form)) : null;
        }
        if (!host.equals(API_HOST) && !host.equals(FILE_HOST) && !host.equals(PUSH_HOST)) {
            return null;
        }
        String path = r.path.startsWith("/") ? r.path.substring(1) : r.path;
        Map<String, String> p = new LinkedHashMap<>(r.query);
        p.putAll(r.form);
        User me = sessionUser(p.get("sessionid"));

        if (host.equals(FILE_HOST)) {
            if (path.startsWith("file/download/") && "GET".equals(r.method)) {
                StoredFile f = files.get(path.substring("file/download/".length()));
                if (f == null) {
                    return new CloudStandIn.Response(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                }
                return new CloudStandIn.Response(200, f.contentType, f.data);
            }
            JSONObject answer;
            switch (path) {
                case "file/uploadUserHead": answer = upload(r, p, me, "image/jpeg", "head"); break;
                case "file/uploadVoiceFile": answer = upload(r, p, me, "audio/amr", "voice"); break;
                default: return null;
            }
            return json(answer);
        }
        if (host.equals(PUSH_HOST)) {
            JSONObject answer;
            switch (path) {
                case "push/bindingPushToken": answer = bindingPushToken(p, me); break;
                case "push/unbindALiPush": answer = unbindALiPush(p, me); break;
                default: return null;
            }
            return json(answer);
        }
        JSONObject answer;
        switch (path) {
            case "user/login": answer = login(p); break;
            case "user/getPhoneSmsCode": answer = getPhoneSmsCode(p); break;
            case "user/checkPhoneSmsCode": answer = checkPhoneSmsCode(p); break;
            case "user/phoneRegister": answer = phoneRegister(p); break;
            case "user/pwdReset": answer = pwdReset(p); break;
            case "user/pwdModify": answer = pwdModify(p, me); break;
            case "user/logout": answer = logout(p, me); break;
            case "user/updateUserInfo": answer = updateUserInfo(p, me); break;
            case "user/queryUserInfo": answer = queryUserInfo(me); break;
            case "user/uploadUserPhoneToken": answer = uploadUserPhoneToken(p, me); break;
            case "device/unbindDevice": answer = unbindDevice(p, me); break;
            case "device/getDeviceSongList": answer = getDeviceSongList(p); break;
            case "device/getMyDeviceList": answer = getMyDeviceList(p, me); break;
            case "device/getDeviceInfo": answer = getDeviceInfo(p, me); break;
            case "device/updateDeviceInfo": answer = updateDeviceInfo(p, me); break;
            case "device/getDoorbellLeaveMessageWaitTime": answer = leaveMessageWaitTime(me); break;
            case "group/createGroup": answer = createGroup(p, me); break;
            case "group/updateGroupInfo": answer = updateGroupInfo(p, me); break;
            case "group/addGroupMember": answer = addGroupMember(p, me); break;
            case "group/deleteGroupMember": answer = deleteGroupMember(p, me); break;
            case "group/getMyGroupList": answer = getMyGroupList(p, me); break;
            case "group/getGroupInfo": answer = getGroupInfo(p, me); break;
            case "group/joinGroup": answer = joinGroup(p, me); break;
            case "feedback/saveUserFeedback": answer = saveUserFeedback(p, me); break;
            case "app/getAppUpgradeAddress": answer = getAppUpgradeAddress(p); break;
            case "message/getSystemMessagesList": answer = getSystemMessagesList(me); break;
            case "message/getSysteMsessageInfo": answer = getSystemMessageInfo(p, me); break;
            default: return null;
        }
        return json(answer);
    }

    private static CloudStandIn.Response json(JSONObject answer) {
        return CloudStandIn.Response.json(answer.toJSONString());
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject ok() {
        JSONObject o = new JSONObject(true);
        o.put("error_code", "0");
        o.put("error_msg", "ok");
        return o;
    }

    private static JSONObject fail(String code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("error_code", code);
        o.put("error_msg", msg);
        return o;
    }

    private static JSONObject notLoggedIn() {
        return fail("2", "Not logged in, or the session has ended");
    }

    private static JSONObject missing(String name) {
        return fail("1", "Missing parameter " + name);
    }

    /** An answer that ends a request early, thrown by the checks below and sent by handle. */
    private static class Refused extends Exception {
        final JSONObject answer;

        Refused(JSONObject answer) {
            super(null, null, false, false);
            this.answer = answer;
        }
    }

    private static void mustBeLoggedIn(User me) throws Refused {
        if (me == null) {
            throw new Refused(notLoggedIn());
        }
    }

    /** The group "fgroupid" that me belongs to. */
    private Group myGroup(Map<String, String> p, User me) throws Refused {
        Group g = groups.get(p.get("fgroupid"));
        if (g == null || !g.hasUser(me.id)) {
            throw new Refused(fail("7", "No such group"));
        }
        return g;
    }

    /** The group "fgroupid" that me belongs to and owns; tip says why it must be the owner. */
    private Group ownedGroup(Map<String, String> p, User me, String tip) throws Refused {
        Group g = myGroup(p, me);
        if (!me.id.equals(g.ownerId)) {
            throw new Refused(fail("8", tip));
        }
        return g;
    }

    /** The doorbell with this id, which me owns; tip says why it must be the owner. */
    private Device ownDoorbell(String id, User me, String tip) throws Refused {
        Device d = devices.get(id);
        if (d == null) {
            throw new Refused(fail("7", "No such doorbell"));
        }
        if (!me.id.equals(d.ownerId)) {
            throw new Refused(fail("8", tip));
        }
        return d;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return ByteString.of(b).hex();
    }

    private User sessionUser(String sessionId) {
        if (empty(sessionId) || NO_SESSION.equals(sessionId)) {
            return null;
        }
        String id = sessions.get(sessionId);
        return id == null ? null : users.get(id);
    }

    private User byAccount(String account) {
        for (User u : users.values()) {
            if (account.equals(u.account) || account.equals(u.tel) || account.equals(u.id)) {
                return u;
            }
        }
        return null;
    }

    private User byPhone(String countryCode, String tel) {
        for (User u : users.values()) {
            if (tel.equals(u.tel) && (empty(countryCode) || countryCode.equals(u.countryCode))) {
                return u;
            }
        }
        return null;
    }

    private boolean codeMatches(String countryCode, String tel, String code) {
        String sent = smsCodes.get(countryCode + "-" + tel);
        return sent != null && sent.equals(code);
    }

    private static int number(String s, int dflt) {
        try {
            return empty(s) ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** Pages a list: pageno from 1, no pagesize (or 0) means all. */
    private static JSONObject page(JSONObject answer, List<JSONObject> all, Map<String, String> p) {
        int no = Math.max(1, number(p.get("pageno"), 1));
        int size = number(p.get("pagesize"), 0);
        if (size <= 0) {
            size = Math.max(1, all.size());
        }
        JSONArray list = new JSONArray();
        for (int i = (no - 1) * size; i < all.size() && i < no * size; i++) {
            list.add(all.get(i));
        }
        answer.put("total", all.size());
        answer.put("pageno", no);
        answer.put("pagesize", size);
        answer.put("list", list);
        return answer;
    }

    private StoredFile store(String name, String contentType, byte[] data, String tag, String ownerId) {
        StoredFile f = new StoredFile();
        f.id = randomHex(12);
        f.name = name;
        f.contentType = contentType;
        f.data = data;
        f.tag = tag;
        f.ownerId = ownerId;
        files.put(f.id, f);
        return f;
    }

    private static String fileUrl(StoredFile f) {
        return "http://" + FILE_HOST + "/file/download/" + f.id;
    }

    private String fileUrl(String fileId) {
        StoredFile f = fileId == null ? null : files.get(fileId);
        return f == null ? "" : fileUrl(f);
    }

    /** The devices this user owns or shares through a group. */
    private List<Device> visibleDevices(User u) {
        Set<String> ids = new LinkedHashSet<>();
        for (Device d : devices.values()) {
            if (u.id.equals(d.ownerId)) {
                ids.add(d.id);
            }
        }
        for (Group g : groups.values()) {
            if (g.hasUser(u.id)) {
                for (Member m : g.members) {
                    if (m.device && devices.containsKey(m.id)) {
                        ids.add(m.id);
                    }
                }
            }
        }
        List<Device> list = new ArrayList<>();
        for (String id : ids) {
            list.add(devices.get(id));
        }
        return list;
    }

    private JSONObject deviceJson(Device d, User u) {
        JSONObject o = new JSONObject(true);
        o.put("fdeviceid", d.id);
        o.put("fmodel", d.model);
        o.put("fbellname", d.bellName);
        o.put("fvolumeout", d.volumeOut);
        o.put("fvolumein", d.volumeIn);
        o.put("fmusicno", d.musicNo);
        o.put("fownerid", d.ownerId == null ? "" : d.ownerId);
        o.put("fisowner", u.id.equals(d.ownerId) ? "1" : "0");
        o.put("fpicurl", fileUrl(d.picFileId));
        return o;
    }

    private JSONObject userJson(JSONObject o, User u) {
        o.put("fuserid", u.id);
        o.put("faccount", u.account);
        o.put("fcountrycode", u.countryCode);
        o.put("ftel", u.tel);
        o.put("fnick", u.nick);
        o.put("furlId", u.headFileId == null ? "" : u.headFileId);
        o.put("fheadurl", fileUrl(u.headFileId));
        return o;
    }

    // ---------------------------------------------------------------- user/

    private JSONObject login(Map<String, String> p) {
        String account = p.get("faccount");
        if (empty(account)) {
            return missing("faccount");
        }
        if (empty(p.get("fpwd"))) {
            return missing("fpwd");
        }
        User u = byAccount(account);
        if (u == null) {
            return fail("4", "The account does not exist");
        }
        if (!u.pwd.equalsIgnoreCase(p.get("fpwd"))) {
            return fail("5", "Wrong password");
        }
        u.appToken = p.get("ftoken");
        String session = randomHex(16);
        sessions.put(session, u.id);
        JSONObject o = ok();
        o.put("sessionid", session);
        return userJson(o, u);
    }

    private JSONObject getPhoneSmsCode(Map<String, String> p) {
        String cc = p.get("fcountrycode");
        String tel = p.get("ftel");
        if (empty(cc)) {
            return missing("fcountrycode");
        }
        if (empty(tel) || !tel.matches("\\d{5,15}")) {
            return fail("1", "Invalid phone number");
        }
        boolean registering = !"false".equalsIgnoreCase(p.get("freg"));
        boolean exists = byPhone(cc, tel) != null;
        if (registering && exists) {
            return fail("3", "This phone number is already registered");
        }
        if (!registering && !exists) {
            return fail("4", "The account does not exist");
        }
        // No text message is sent, unlike a real SMS code service. The code is six digits with
        // leading zeros (nextInt giving 4821 stores "004821") and is only kept here for
        // codeMatches and lastSmsCode.
        smsCodes.put(cc + "-" + tel, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
        return ok();
    }

    private JSONObject checkPhoneSmsCode(Map<String, String> p) {
        if (empty(p.get("ftel"))) {
            return missing("ftel");
        }
        if (!codeMatches(p.get("fcountrycode"), p.get("ftel"), p.get("fvcode"))) {
            return fail("6", "Wrong verification code");
        }
        return ok();
    }

    private JSONObject phoneRegister(Map<String, String> p) {
        String cc = p.get("fcountrycode");
        String tel = p.get("ftel");
        if (empty(tel)) {
            return missing("ftel");
        }
        if (empty(p.get("fpwd"))) {
            return missing("fpwd");
        }
        if (!codeMatches(cc, tel, p.get("fvcode"))) {
            return fail("6", "Wrong verification code");
        }
        if (byPhone(cc, tel) != null) {
            return fail("3", "This phone number is already registered");
        }
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.countryCode = cc;
        u.tel = tel;
        u.account = tel;
        u.pwd = p.get("fpwd");
        users.put(u.id, u);
        smsCodes.remove(cc + "-" + tel);
        JSONObject o = ok();
        o.put("fuserid", u.id);
        o.put("faccount", u.account);
        return o;
    }

    private JSONObject pwdReset(Map<String, String> p) {
        String cc = p.get("fcountrycode");
        String tel = p.get("ftel");
        if (empty(tel)) {
            return missing("ftel");
        }
        if (empty(p.get("fpwd"))) {
            return missing("fpwd");
        }
        User u = byPhone(cc, tel);
        if (u == null) {
            return fail("4", "The account does not exist");
        }
        if (!codeMatches(cc, tel, p.get("fvcode"))) {
            return fail("6", "Wrong verification code");
        }
        u.pwd = p.get("fpwd");
        sessions.values().removeAll(Arrays.asList(u.id));
        smsCodes.remove(cc + "-" + tel);
        return ok();
    }

    private JSONObject pwdModify(Map<String, String> p, User me) throws Refused {
        mustBeLoggedIn(me);
        if (empty(p.get("fpwd"))) {
            return missing("fpwd");
        }
        if (!me.pwd.equalsIgnoreCase(p.get("foldpwd"))) {
            return fail("5", "Wrong password");
        }
        me.pwd = p.get("fpwd");
        return ok();
    }

    private JSONObject logout(Map<String, String> p, User me) throws Refused {
        mustBeLoggedIn(me);
        sessions.remove(p.get("sessionid"));
        return ok();
    }

    private JSONObject updateUserInfo(Map<String, String> p, User me) throws Refused {
        mustBeLoggedIn(me);
        String fileId = p.get("furlId");
        if (!empty(fileId) && !files.containsKey(fileId)) {
            return fail("7", "No such picture");
        }
        if (p.get("fnick") != null) {
            me.nick = p.get("fnick");
        }
        if (!empty(fileId)) {
            me.headFileId = fileId;
        }
        return ok();
    }

    private JSONObject queryUserInfo(User me) throws Refused {
        mustBeLoggedIn(me);
        return userJson(ok(), me);
    }

    private JSONObject uploadUserPhoneToken(Map<String, String> p, User me) throws Refused {
        mustBeLoggedIn(me);
        if (empty(p.get("ftoken"))) {
            return missing("ftoken");
        }
        me.phoneToken = p.get("ftoken");
        JSONObject o = ok();
        o.put("fuserid", me.id);
        o.put("ftoken", me.phoneToken);
        return o;
    }

    // ---------------------------------------------------------------- file/

    /** One part of a multipart/form-data body. */
    static class Part {
        String name, fileName, contentType;
        byte[] data;
    }

    static List<Part> multipart(CloudStandIn.Request r) {
        List<Part> parts = new ArrayList<>();
        String type = r.headers.get("content-type");
        if (type == null || !type.startsWith("multipart/")) {
            return parts;
        }
        String boundary = null;
        for (String s : type.split(";")) {
            s = s.trim();
            if (s.startsWith("boundary=")) {
                boundary = s.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return parts;
        }
        byte[] body = r.body;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) {
                break;
            }
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) {
                break;
            }
            Part part = new Part();
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    part.name = attribute(line, "name");
                    part.fileName = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            part.data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            parts.add(part);
            pos = next;
        }
        return parts;
    }

    private static String attribute(String header, String name) {
        for (String s : header.split(";")) {
            s = s.trim();
            if (s.startsWith(name + "=")) {
                return s.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private JSONObject upload(CloudStandIn.Request r, Map<String, String> p, User me, String defaultType, String kind) throws Refused {
        mustBeLoggedIn(me);
        Part file = null;
        for (Part part : multipart(r)) {
            if (part.fileName != null) {
                file = part;
                break;
            }
        }
        if (file == null || file.data.length == 0) {
            return fail("1", "No file in the request");
        }
        String tag = p.get("ftag");
        String type = file.contentType == null || file.contentType.equals("application/octet-stream")
                ? defaultType : file.contentType;
        StoredFile f = store(file.fileName, type, file.data, tag, me.id);
        if ("head".equals(kind) && !empty(tag)) {
            // a picture for one of the user's groups or doorbells
            Group g = groups.get(tag);
            if (g != null && g.hasUser(me.id)) {
                g.picFileId = f.id;
            }
            Device d = devices.get(tag);
            if (d != null && me.id.equals(d.ownerId)) {
                d.picFileId = f.id;
            }
        }
        JSONObject o = ok();
        o.put("furlId", f.id);
        o.put("furl", fileUrl(f));
        o.put("ftag", tag == null ? "" : tag);
        o.put("fsize", f.data.length);
        return o;
    }

    // ---------------------------------------------------------------- device/

    private JSONObject unbindDevice(Map<String, String> p, User me) throws Refused {
        mustBeLoggedIn(me);
        Device d = ownDoorbell(p.get("fdeviceid"), me, "Only the doorbell's owner can unbind it");
        d.ownerId = null;
        for (Group g : groups.values()) {
            g.members.remove(g.member(d.id));
        }
        return ok();
    }

    private JSONObject getDeviceSongList(Map<String, String> p) {
        String model = p.get("fmodel");
        String lang = p.get("flang");
        List<JSONObject> list = new ArrayList<>();
        for (Song s : songs) {
            if ((empty(model) || model.equals(s.model)) && (empty(lang) || lang.equals(s.lang))) {
                JSONObject o = new JSONObject(true);
                o.put("fmusicno", s.musicNo);
                o.put("fname", s.name);
                o.put("fmodel", s.model);
                o.put("flang", s.lang);
                list.add(o);
            }
        }
        return page(ok(), list, p);
    }

    private JSONObject getMyDeviceList(Map<String, String> p, User me) throws Refused {
        mustBeLoggedIn(me);
        List<JSONObject> list = new ArrayList<>();
        for (Device d : visibleDevices(me)) {
            list.add(deviceJson(d, me));
        }
        return page(ok(), list, p);
    }

    private Device visibleDevice(String id, User me) {
        for (Device d : visibleDevices(me)) {
            if (d.id.equals(id)) {
                return d;
            }
        }
        return null;
    }

    private JSONObject getDeviceInfo(Map<String, String> p, User me) throws Refused {
        mustBeLoggedIn(me);
        Device d = visibleDevice(p.get("fdeviceid"), me);
        if (d == null) {
            return fail("7", "No such doorbell");
        }
        JSONObject o = ok();
        o.putAll(deviceJson(d, me));
        return o;
    }

    private JSONObject updateDeviceInfo(Map<String, String> p, User me) throws Refused {
        mustBeLoggedIn(me);
        Device d = devices.get(p.get("fdeviceid"));
        if (d == null || visibleDevice(d.id, me) == null) {
            return fail("7", "No such doorbell");
        }
        if (!me.id.equals(d.ownerId)) {
            return fail("8", "Only the doorbell's owner can change it");
        }
        for (String key : new String[]{"fvolumeout", "fvolumein"}) {
            String v = p.get(key);
            if (!empty(v) && (number(v, -1) < 0 || number(v, -1) > 100)) {
                return fail("1", "Invalid " + key);
            }
        }
        if (p.get("fbellname") != null) {
            d.bellName = p.get("fbellname");
        }
        if (!empty(p.get("fvolumeout"))) {
            d.volumeOut = p.get("fvolumeout");
        }
        if (!empty(p.get("fvolumein"))) {
            d.volumeIn = p.get("fvolumein");
        }
        if (p.get("fmusicno") != null) {
            d.musicNo = p.get("fmusicno");
        }
        return ok();
    }

    private JSONObject leaveMessageWaitTime(User me) throws Refused {
        mustBeLoggedIn(me);
        long now = System.currentTimeMillis();
        Device latest = null;
        for (Device d : visibleDevices(me)) {
            if (d.messageUntil > now && (latest == null || d.messageUntil > latest.messageUntil)) {
                latest = d;
            }
        }
        JSONObject o = ok();
        o.put("fdeviceid", latest == null ? "" : latest.id);
        o.put("fwaittime", latest == null ? 0 : (latest.messageUntil - now + 999) / 1000);
        return o;
    }

    // ---------------------------------------------------------------- group/

    private JSONObject groupJson(Group g, User me) {
        JSONObject o = new JSONObject(true);
        o.put("fgroupid", g.id);
        o.put("fname", g.name);
        o.put("fownerid", g.ownerId);
        o.put("fisowner", me.id.equals(g.ownerId) ? "1" : "0");
        o.put("fpicurl", fileUrl(g.picFileId));
        o.put("fmembercount", g.members.size());
        return o;
    }

    private JSONObject createGroup(Map<String, String> p, User me) throws Refused {
        mustBeLoggedIn(me);
        if (empty(p.get("fname"))) {
            return missing("fname");
        }
        Device d = ownDoorbell(p.get("fdeviceid"), me, "Only the doorbell's owner can make a group of it");
        Group g = new Group();
        g.id = String.valueOf(nextGroupId++);
        g.name = p.get("fname");
        g.ownerId = me.id;
        g.members.add(new Member(me.id, false));
        g.members.add(new Member(d.id, true));
        groups.put(g.id, g);
        JSONObject o = ok();
        o.putAll(groupJson(g, me));
        return o;
    }

    private JSONObject updateGroupInfo(Map<String, String> p, User me) throws Refused {
        mustBeLoggedIn(me);
        Group g = ownedGroup(p, me, "Only the group's owner can rename it");
        if (empty(p.get("fname"))) {
            return missing("fname");
        }
        g.name = p.get("fname");
        return ok();
    }

    private JSONObject addGroupMember(Map<String, String> p, User me) throws Refused {
        mustBeLoggedIn(me);
        Group g = ownedGroup(p, me, "Only the group's owner can add members");
        String id = p.get("fuserid");
        if (empty(id)) {
            return missing("fuserid");
        }
        boolean device = "1".equals(p.get("fisdevice"));
        if (device) {
            ownDoorbell(id, me, "Only doorbells of the group's owner can join it");
        } else {
            User u = byAccount(id);
            if (u == null) {
                return fail("4", "The account does not exist");
            }
            id = u.id;
        }
        if (g.member(id) != null) {
            return fail("9", "Already a member of the group");
        }
        g.members.add(new Member(id, device));
        return ok();
    }

    private JSONObject deleteGroupMember(Map<String, String> p, User me) throws Refused {
        mustBeLoggedIn(me);
        Group g = myGroup(p, me);
        String id = p.get("fuserid");
        Member m = id == null ? null : g.member(id);
        if (m == null) {
            return fail("7", "No such member in the group");
        }
        if (g.ownerId.equals(id)) {
            return fail("8", "The group's owner cannot leave the group");
        }
        if (!me.id.equals(g.ownerId) && !me.id.equals(id)) {
            return fail("8", "Only the group's owner can remove members");
        }
        g.members.remove(m);
        return ok();
    }

    private JSONObject getMyGroupList(Map<String, String> p, User me) throws Refused {
        mustBeLoggedIn(me);
        List<JSONObject> list = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.hasUser(me.id)) {
                list.add(groupJson(g, me));
            }
        }
        return page(ok(), list, p);
    }

    private JSONObject getGroupInfo(Map<String, String> p, User me) throws Refused {
        mustBeLoggedIn(me);
        Group g = myGroup(p, me);
        JSONObject o = ok();
        o.putAll(groupJson(g, me));
        JSONArray members = new JSONArray();
        for (Member m : g.members) {
            JSONObject mo = new JSONObject(true);
            mo.put("fuserid", m.id);
            mo.put("fisdevice", m.device ? "1" : "0");
            if (m.device) {
                Device d = devices.get(m.id);
                mo.put("fname", d == null ? "" : d.bellName);
                mo.put("fmodel", d == null ? "" : d.model);
            } else {
                User u = users.get(m.id);
                mo.put("fname", u == null ? "" : u.nick);
                mo.put("fheadurl", u == null ? "" : fileUrl(u.headFileId));
            }
            members.add(mo);
        }
        o.put("members", members);
        return o;
    }

    private JSONObject joinGroup(Map<String, String> p, User me) throws Refused {
        mustBeLoggedIn(me);
        Group g = groups.get(p.get("fgroupid"));
        if (g == null) {
            return fail("7", "No such group");
        }
        if (g.member(me.id) != null) {
            return fail("9", "Already a member of the group");
        }
        g.members.add(new Member(me.id, false));
        return ok();
    }

    // ---------------------------------------------------------------- feedback/, app/, message/

    private JSONObject saveUserFeedback(Map<String, String> p, User me) {
        if (empty(p.get("fmsg"))) {
            return missing("fmsg");
        }
        Feedback f = new Feedback();
        f.userId = me == null ? null : me.id;
        f.tel = p.get("ftel");
        f.msg = p.get("fmsg");
        f.time = now();
        feedback.add(f);
        return ok();
    }

    /** Compares dotted version numbers ("1.2.10" > "1.2.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+");
        String[] y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long u = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long v = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (u != v) {
                return u < v ? -1 : 1;
            }
        }
        return 0;
    }

    private JSONObject getAppUpgradeAddress(Map<String, String> p) {
        String platform = p.get("fplatform");
        String current = p.get("fversionno");
        if (empty(platform)) {
            return missing("fplatform");
        }
        if (empty(current)) {
            return missing("fversionno");
        }
        Release latest = null;
        for (Release r : releases) {
            if (platform.equals(r.platform) && (latest == null || compareVersions(r.versionNo, latest.versionNo) > 0)) {
                latest = r;
            }
        }
        JSONObject o = ok();
        boolean newer = latest != null && compareVersions(latest.versionNo, current) > 0;
        o.put("fisupdate", newer ? "1" : "0");
        o.put("fversionno", newer ? latest.versionNo : current);
        o.put("furl", newer ? fileUrl(latest.fileId) : "");
        o.put("fdescribe", newer ? latest.describe : "");
        return o;
    }

    private JSONObject getSystemMessagesList(User me) throws Refused {
        mustBeLoggedIn(me);
        JSONArray list = new JSONArray();
        for (Message m : messages.values()) {
            JSONObject o = new JSONObject(true);
            o.put("fmessageid", m.id);
            o.put("ftitle", m.title);
            o.put("ftime", m.time);
            o.put("fisread", m.readBy.contains(me.id) ? "1" : "0");
            list.add(o);
        }
        JSONObject o = ok();
        o.put("total", list.size());
        o.put("list", list);
        return o;
    }

    private JSONObject getSystemMessageInfo(Map<String, String> p, User me) throws Refused {
        mustBeLoggedIn(me);
        Message m = messages.get(p.get("fmessageid"));
        if (m == null) {
            return fail("7", "No such message");
        }
        m.readBy.add(me.id);
        JSONObject o = ok();
        o.put("fmessageid", m.id);
        o.put("ftitle", m.title);
        o.put("fcontent", m.content);
        o.put("ftime", m.time);
        return o;
    }

    private JSONObject updateInfo(Map<String, String> p) {
        UpdatePage page = updatePages.get(p.get("shortcut"));
        JSONObject o = new JSONObject(true);
        if (page == null || !page.apiKey.equals(p.get("_api_key"))) {
            o.put("code", 1216);
            o.put("message", "No app with this short link under this API key");
            return o;
        }
        JSONObject data = new JSONObject(true);
        data.put("buildName", page.name);
        data.put("buildVersion", page.version);
        data.put("buildVersionNo", page.versionNo);
        data.put("buildUpdateDescription", page.describe);
        data.put("buildShortcutUrl", page.shortcut);
        o.put("code", 0);
        o.put("message", "");
        o.put("data", data);
        return o;
    }

    // ---------------------------------------------------------------- push/

    private JSONObject bindingPushToken(Map<String, String> p, User me) throws Refused {
        mustBeLoggedIn(me);
        if (!me.id.equals(p.get("fuserid"))) {
            return fail("8", "Push tokens can only be bound to the logged-in user");
        }
        for (String key : new String[]{"isDebug", "brand", "isInland", "fgetuideviceId", "fmeizudeviceId", "falideviceid"}) {
            if (p.get(key) != null) {
                me.push.put(key, p.get(key));
            }
        }
        return ok();
    }

    private JSONObject unbindALiPush(Map<String, String> p, User me) throws Refused {
        mustBeLoggedIn(me);
        if (!me.id.equals(p.get("fuserid"))) {
            return fail("8", "Push tokens can only be unbound by their user");
        }
        if (me.push.remove("falideviceid") == null) {
            return fail("7", "No Ali push id is bound");
        }
        return ok();
    }
}
