/*
 * Stand-in for the firmware server of the gateways (not rebuilt), part of CloudStandIn: the
 * /nhouse/ files that MainActivity reads after a sync (version.json for a camera gateway,
 * gw_version.json otherwise: {"mcuversion":[{"Version":n,"Name":"..."}]}, asked for with a POST)
 * and the images that SystemParaActivity downloads with a GET (gw_yzj2.bin for a firmware whose
 * name holds "gw", else zjb2.bin). It serves the files it was given or built (publish) at
 * http://<any host>/nhouse/<file>, whatever the method; other paths are not its own, and a file
 * it does not hold is 404.
 */
package cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class FirmwareCloud implements CloudStandIn.Route {

    public static final String DIRECTORY = "/nhouse/";

    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, Integer> fetched = new LinkedHashMap<>();

    /** Serves these bytes as /nhouse/name from now on (null stops serving it). */
    public synchronized void put(String name, byte[] content) {
        if (content == null) {
            files.remove(name);
        } else {
            files.put(name, content.clone());
        }
    }

    /**
     * Publishes a firmware: the version file ("gw_version.json" or "version.json") names it with
     * its version, and the image is served under imageName.
     */
    public synchronized void publish(String versionFile, int version, String name, String imageName, byte[] image) {
        JSONObject entry = new JSONObject(true);
        entry.put("Version", version);
        entry.put("Name", name);
        JSONArray list = new JSONArray();
        list.add(entry);
        JSONObject doc = new JSONObject(true);
        doc.put("mcuversion", list);
        put(versionFile, doc.toJSONString().getBytes(StandardCharsets.UTF_8));
        put(imageName, image);
    }

    /** A firmware image of size bytes, the same for the same seed. */
    public static byte[] image(int size, long seed) {
        byte[] b = new byte[size];
        new Random(seed).nextBytes(b);
        return b;
    }

    /** How many times /nhouse/name was asked for. */
    public synchronized int fetched(String name) {
        Integer n = fetched.get(name);
        return n == null ? 0 : n;
    }

    @Override
    public synchronized CloudStandIn.Response handle(CloudStandIn.Request r) {
        if (r.path == null || !r.path.startsWith(DIRECTORY)) {
            return null;
        }
        String name = r.path.substring(DIRECTORY.length());
        fetched.put(name, fetched(name) + 1);
        byte[] body = files.get(name);
        if (body == null) {
            return new CloudStandIn.Response(404, "text/plain",
                    ("no file " + r.path).getBytes(StandardCharsets.UTF_8));
        }
        String type = name.endsWith(".json") ? "application/json; charset=utf-8" : "application/octet-stream";
        return new CloudStandIn.Response(200, type, body);
    }
}
