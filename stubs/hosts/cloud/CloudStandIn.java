/*
 * Stand-in for the app's cloud servers (not rebuilt): one HTTP server on loopback that the app
 * reaches through the JVM's proxy settings (http.proxyHost/http.proxyPort), whatever host or
 * address the app's code names. It reads each request in proxy form, routes it by host and path
 * to the routes registered below, and answers from what it was told before (in memory).
 *
 * Run alone: java cloud.CloudStandIn [port]   (prints the port it listens on)
 */
package cloud;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLSocket;

public class CloudStandIn {

    /** One request as the app sent it. */
    public static class Request {
        public String method;
        public String host;
        public int port;
        public String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return method + " " + host + ":" + port + path;
        }
    }

    /** An answer: status, content type and body. */
    public static class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A set of routes; answers null for requests that are not its own. */
    public interface Route {
        Response handle(Request request) throws Exception;
    }

    private final List<Route> routes = new ArrayList<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private ServerSocket server;
    private Thread acceptor;

    /** The cloud API of the gateway accounts (the /gateway/ paths on :18081 and the old /service). */
    public final GatewayCloud gatewayCloud = new GatewayCloud();
    /** The doorbell cloud that com.callavex.http reaches. */
    public final DoorbellCloud doorbellCloud = new DoorbellCloud();
    /** The IoT platform of the cloud SDK (com.cyviren.cloud.sdk): api.iot-platform.example. */
    public final IotCloud iotCloud = new IotCloud();
    /** The water purifiers' cloud (vip.evayun.com). */
    public final PurifierCloud purifierCloud = new PurifierCloud();
    /** The weather services (wthrcdn.etouch.cn, api.help.bj.cn). */
    public final WeatherCloud weatherCloud = new WeatherCloud();
    /** The app-update downloads. */
    public final AppDownloadCloud appDownloadCloud = new AppDownloadCloud();
    /** The gateway firmware server (…:8899/nhouse/). */
    public final FirmwareCloud firmwareCloud = new FirmwareCloud();
    /** The P2P cameras' account server (the hosts of com.cydara.http.ServicePath). */
    public final P2PAccountCloud p2pAccountCloud = new P2PAccountCloud();

    public CloudStandIn() {
        routes.add(gatewayCloud);
        routes.add(doorbellCloud);
        routes.add(iotCloud);
        routes.add(purifierCloud);
        routes.add(weatherCloud);
        routes.add(appDownloadCloud);
        routes.add(firmwareCloud);
        routes.add(p2pAccountCloud);
        routes.add(new DeviceAliasCloud(gatewayCloud));
    }

    public void addRoute(Route route) {
        routes.add(route);
    }

    /** Requests received so far, as "METHOD host:port/path", "tls " before those that came over https. */
    public List<String> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public int start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket s = server.accept();
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(s);
                            }
                        }, "cloud-stand-in-conn");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "cloud-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
        TlsConnect.trustInThisJvm();
        return server.getLocalPort();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        if (server != null) {
            server.close();
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            Request r = read(in);
            if (r == null) {
                return;
            }
            if ("CONNECT".equals(r.method)) {
                // https through the proxy: answer the tunnel, speak TLS as r.host, serve what comes through it
                serve(TlsConnect.accept(s, r));
                return;
            }
            log.add((s instanceof SSLSocket ? "tls " : "") + r);
            Response resp = null;
            try {
                for (Route route : routes) {
                    resp = route.handle(r);
                    if (resp != null) {
                        break;
                    }
                }
            } catch (Exception e) {
                resp = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            if (resp == null) {
                resp = new Response(404, "text/plain", ("no route for " + r).getBytes(StandardCharsets.UTF_8));
            }
            String head = "HTTP/1.1 " + resp.status + " " + (resp.status == 200 ? "OK" : "Error") + "\r\n"
                    + "Content-Type: " + resp.contentType + "\r\n"
                    + "Content-Length: " + resp.body.length + "\r\n"
                    + "Connection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(resp.body);
            out.flush();
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                b.write(c);
            }
        }
        if (c == -1 && b.size() == 0) {
            return null;
        }
        return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    static Request read(InputStream in) throws IOException {
        String line = readLine(in);
        if (line == null || line.isEmpty()) {
            return null;
        }
        String[] parts = line.split(" ");
        Request r = new Request();
        r.method = parts[0];
        String target = parts[1];
        String h;
        while ((h = readLine(in)) != null && !h.isEmpty()) {
            int i = h.indexOf(':');
            if (i > 0) {
                r.headers.put(h.substring(0, i).trim().toLowerCase(Locale.ROOT), h.substring(i + 1).trim());
            }
        }
        // a CONNECT names host:port alone (an address too), other requests an absolute URL or a path
        URI uri = URI.create("CONNECT".equals(r.method) ? "//" + target : target);
        String hostHeader = r.headers.containsKey("host") ? r.headers.get("host") : "";
        r.host = uri.getHost() != null ? uri.getHost() : hostHeader.replaceAll(":\\d+$", "");
        r.port = uri.getPort() != -1 ? uri.getPort()
                : hostHeader.matches(".*:\\d+$") ? Integer.parseInt(hostHeader.replaceAll(".*:", "")) : 80;
        r.path = uri.getRawPath() == null ? "/" : uri.getRawPath();
        parseQuery(uri.getRawQuery(), r.query);
        String len = r.headers.get("content-length");
        if (len != null) {
            byte[] body = new byte[Integer.parseInt(len)];
            int off = 0;
            while (off < body.length) {
                int n = in.read(body, off, body.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            r.body = body;
        } else if ("chunked".equalsIgnoreCase(r.headers.get("transfer-encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            String size;
            while ((size = readLine(in)) != null) {
                int n = Integer.parseInt(size.trim(), 16);
                if (n == 0) {
                    readLine(in);
                    break;
                }
                byte[] chunk = new byte[n];
                int off = 0;
                while (off < n) {
                    off += in.read(chunk, off, n - off);
                }
                b.write(chunk);
                readLine(in);
            }
            r.body = b.toByteArray();
        }
        String type = r.headers.get("content-type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(r.bodyText(), r.form);
        }
        return r;
    }

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
                into.put(k, v);
            } catch (IllegalArgumentException | IOException e) {
                into.put(pair, "");
            }
        }
    }

    public static void main(String[] args) throws Exception {
        CloudStandIn cloud = new CloudStandIn();
        int port = cloud.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("cloud stand-in listening on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}
