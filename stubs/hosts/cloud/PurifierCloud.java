/*
 * Stand-in for the water purifiers' cloud (not rebuilt), part of CloudStandIn: the two calls of
 * vip.evayun.com that com.britera.news.smartwater sends (https, form posts):
 * - /apiforv3/GetDevMsg    form AppID, Token, IMEI: the purifier's readings and filters
 * - /apiforv3/SendCommCmd  form AppID, Token, IMEI, Flag, Value: one command to the purifier
 * Answers are JSON. A wrong AppID or Token gets {"errCode":"10501"}, a missing IMEI or a command
 * it does not know {"errCode":"10401"}. A purifier it does not hold, or one that is offline,
 * answers GetDevMsg with {"line":"OffLine"} and SendCommCmd with {"result":"OffLine"}.
 * Readings: Tds (purified water), RawTds (tap water), State (0 flushing, 1 making water, 2 tank
 * full, 3 leaking, 4 service, 5 no water, 128 account overdue), MachineType, F1..F8 (per filter
 * UseFlow, UseTime, ExpiredFlow, ExpiredTime; only the filters the purifier has).
 * Commands: Flag "power" (Value 1 on, 0 off) and "clean" (Value 1 starts flushing, State 0; 0 ends
 * it, State back to 1). Each purifier's state is kept in memory and changed only by the commands.
 */
package cloud;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PurifierCloud implements CloudStandIn.Route {

    public static final String HOST = "vip.evayun.com";

    /** One filter cartridge: litres and days used, and the limits of each. */
    public static class Filter {
        public int useFlow, useTime, expiredFlow, expiredTime;

        public Filter(int useFlow, int expiredFlow, int useTime, int expiredTime) {
            this.useFlow = useFlow;
            this.expiredFlow = expiredFlow;
            this.useTime = useTime;
            this.expiredTime = expiredTime;
        }
    }

    /** One purifier as the cloud knows it. */
    public static class Purifier {
        public String imei;
        public boolean online = true;
        public int tds;
        public int rawTds;
        public int state = 1;
        public int machineType = 1;
        public boolean power;
        public boolean clean;
        public final List<Filter> filters = new ArrayList<>();
        /** Commands received, as "Flag=Value". */
        public final List<String> commands = new ArrayList<>();
    }

    /** The credentials the app's account holds (those it sends). */
    public String appId = "YOUR_APP_ID";
    public String token = "YOUR_TOKEN";
    public final Map<String, Purifier> purifiers = new LinkedHashMap<>();

    /** A purifier online, with the readings given and five filters of 1000 litres / 180 days. */
    public synchronized Purifier add(String imei, int tds, int rawTds) {
        Purifier p = new Purifier();
        p.imei = imei;
        p.tds = tds;
        p.rawTds = rawTds;
        for (int i = 0; i < 5; i++) {
            p.filters.add(new Filter(0, 1000, 0, 180));
        }
        purifiers.put(imei, p);
        return p;
    }

    public synchronized Purifier get(String imei) {
        return purifiers.get(imei);
    }

    @Override
    public synchronized CloudStandIn.Response handle(CloudStandIn.Request r) {
        if (!HOST.equals(r.host) || !r.path.startsWith("/apiforv3/")) {
            return null;
        }
        Map<String, String> f = r.form.isEmpty() ? r.query : r.form;
        String call = r.path.substring("/apiforv3/".length());
        if (!call.equals("GetDevMsg") && !call.equals("SendCommCmd")) {
            return null;
        }
        JSONObject answer = new JSONObject(true);
        String imei = f.get("IMEI");
        if (!appId.equals(f.get("AppID")) || !token.equals(f.get("Token"))) {
            answer.put("errCode", "10501");
        } else if (imei == null || imei.isEmpty()) {
            answer.put("errCode", "10401");
        } else if (call.equals("GetDevMsg")) {
            Purifier p = purifiers.get(imei);
            if (p == null || !p.online) {
                answer.put("line", "OffLine");
            } else {
                answer.put("Tds", p.tds);
                answer.put("RawTds", String.valueOf(p.rawTds));
                answer.put("State", p.state);
                answer.put("MachineType", p.machineType);
                for (int i = 0; i < p.filters.size(); i++) {
                    Filter filter = p.filters.get(i);
                    JSONObject o = new JSONObject(true);
                    o.put("UseFlow", filter.useFlow);
                    o.put("UseTime", filter.useTime);
                    o.put("ExpiredFlow", filter.expiredFlow);
                    o.put("ExpiredTime", filter.expiredTime);
                    answer.put("F" + (i + 1), o);
                }
            }
        } else {
            Purifier p = purifiers.get(imei);
            String flag = f.get("Flag");
            String value = f.get("Value");
            boolean on = "1".equals(value);
            if (!("power".equals(flag) || "clean".equals(flag)) || !("0".equals(value) || on)) {
                answer.put("errCode", "10401");
            } else if (p == null || !p.online) {
                answer.put("result", "OffLine");
            } else {
                p.commands.add(flag + "=" + value);
                if ("power".equals(flag)) {
                    p.power = on;
                } else {
                    p.clean = on;
                    p.state = on ? 0 : 1;
                }
                answer.put("result", "OK");
            }
        }
        return CloudStandIn.Response.json(answer.toJSONString());
    }
}
