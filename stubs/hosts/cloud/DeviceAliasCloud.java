/*
 * Stand-in for the device-type service of the voice assistant (the "oa2/deviceinfo.php" host, not
 * rebuilt), part of CloudStandIn. It answers /oa2/deviceinfo.php on any host (the app names
 * http://203.0.113.10/ and https://smarthome.example/ for it) from the devices the gateway cloud
 * holds (GatewayCloud.devices: dbId = gdveId, deviceId = gdveAddress, deviceType = gdveType).
 * The request comes as a JSON body (com.GARDANO.TMJL_Support) or as form fields
 * (GetDeviceAliasBrodcast): userName, type, and for type 2 deviceList.
 * - type 1: the user's devices, a JSON array of {"dbId","deviceId","deviceType"} (deviceType ""
 *   where the cloud has none), over every gateway the user is bound to.
 * - type 2: deviceList, an array of {"dbId","deviceId","deviceType"}, sets the type of each of the
 *   user's devices named by dbId; answers {"result":"ok","updated":n}.
 * An unknown user or type answers {"result":"error","msg":..}.
 */
package cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class DeviceAliasCloud implements CloudStandIn.Route {

    private final GatewayCloud gateways;

    public DeviceAliasCloud(GatewayCloud gateways) {
        this.gateways = gateways;
    }

    @Override
    public CloudStandIn.Response handle(CloudStandIn.Request r) {
        if (!r.path.equals("/oa2/deviceinfo.php")) {
            return null;
        }
        JSONObject p = new JSONObject();
        p.putAll(r.form);
        if (r.form.isEmpty() && r.body.length > 0) {
            try {
                p = JSON.parseObject(r.bodyText());
            } catch (RuntimeException e) {
                return CloudStandIn.Response.json(error("not JSON").toJSONString());
            }
        }
        String user = p.getString("userName");
        String type = p.getString("type");
        synchronized (gateways) {
            if (user == null || !gateways.users.containsKey(user)) {
                return CloudStandIn.Response.json(error("unknown user").toJSONString());
            }
            if ("1".equals(type)) {
                JSONArray list = new JSONArray();
                for (GatewayCloud.Device d : gateways.devices.values()) {
                    if (boundTo(d, user)) {
                        JSONObject o = new JSONObject(true);
                        o.put("dbId", d.id);
                        o.put("deviceId", d.address);
                        o.put("deviceType", d.type == null ? "" : d.type);
                        list.add(o);
                    }
                }
                return CloudStandIn.Response.json(list.toJSONString());
            }
            if ("2".equals(type)) {
                Object raw = p.get("deviceList");
                JSONArray list = raw instanceof JSONArray ? (JSONArray) raw : JSON.parseArray(String.valueOf(raw));
                int updated = 0;
                for (int i = 0; list != null && i < list.size(); i++) {
                    JSONObject o = list.getJSONObject(i);
                    GatewayCloud.Device d = gateways.devices.get(o.getString("dbId"));
                    if (d != null && boundTo(d, user)) {
                        d.type = o.getString("deviceType");
                        updated++;
                    }
                }
                JSONObject ok = new JSONObject(true);
                ok.put("result", "ok");
                ok.put("updated", updated);
                return CloudStandIn.Response.json(ok.toJSONString());
            }
        }
        return CloudStandIn.Response.json(error("unknown type " + type).toJSONString());
    }

    private boolean boundTo(GatewayCloud.Device d, String user) {
        GatewayCloud.Gateway g = gateways.gateways.get(d.gateway);
        return g != null && g.users.containsKey(user);
    }

    private static JSONObject error(String msg) {
        JSONObject o = new JSONObject(true);
        o.put("result", "error");
        o.put("msg", msg);
        return o;
    }
}
