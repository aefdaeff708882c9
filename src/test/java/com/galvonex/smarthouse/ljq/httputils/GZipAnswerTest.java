/*
 * Serves a gzip-compressed JSON body from a loopback HttpServer on a free port, with
 * Content-Encoding gzip. HttpConnectProtocol then fetches it for a main-looper Handler. The
 * handler must get WHAT_SUCCESS, and the ResponseInfo result must equal the original text.
 */
package com.galvonex.smarthouse.ljq.httputils;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galvonex.smarthouse.ljq.protocol.HttpConnectProtocol;
import com.galvonex.smarthouse.ljq.protocol.HttpHandlerMessageWhat;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.TestApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * HttpUtils asks every server for gzip (Accept-Encoding), so the app's HTTP jobs (the firmware
 * version check, the old login) rest on GZipDecompressingEntity turning a compressed answer back
 * into its text.
 */
@RunWith(RobolectricTestRunner.class)
public class GZipAnswerTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @Test
    public void compressedAnswerArrivesAsText() throws Exception {
        // The body contains non-ASCII text, so the check also covers decoding the answer as UTF-8.
        String json = "{\"version\":\"2.0.7\",\"describe\":\"固件更新\"}";
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        // Closing the gzip stream writes its trailer, so packed holds the complete compressed body
        // before the server sends it.
        try (GZIPOutputStream gz = new GZIPOutputStream(packed)) {
            gz.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // a loopback server of its own: the cloud stand-in answers uncompressed
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/nhouse/version.json", ex -> {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
            // The declared length is the compressed size.
            ex.sendResponseHeaders(200, packed.size());
            try (OutputStream out = ex.getResponseBody()) {
                out.write(packed.toByteArray());
            }
        });
        server.start();
        try {
            final Message[] got = new Message[1];
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // The message is copied because Android recycles it after handleMessage
                    // returns.
                    got[0] = Message.obtain(msg);
                }
            };
            HttpConnectProtocol.getInstance().connectNet(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/nhouse/version.json", handler);
            // Polls until the handler has a message, with the main looper running the delivery.
            Hosts.waitFor("the version answer", () -> got[0] != null);

            assertEquals(HttpHandlerMessageWhat.WHAT_SUCCESS, got[0].what);
            assertEquals(json, ((ResponseInfo<?>) got[0].obj).result);
        } finally {
            // Stopping the server in finally frees its port even when an assertion fails.
            server.stop(0);
        }
    }
}
