/*
 * The messaging side of the IoT platform stand-in (IotCloud), on loopback:
 *  - the dispatch host (in place of dispatch.cloud.example:8990): a TCP server that takes the
 *    SDK's broker-address request (an IotFrames frame, opcode 0x0A01, sent by the native
 *    accessRequestGenRandom) and answers with a 0x0A02 frame holding "127.0.0.1:<port>" of
 *    the broker, which the native accessRequestDisgen unpacks; the SDK reaches it through its
 *    setting "cloud.dispatch.address" (QLCloudSDK.getDispenseIp/Port);
 *  - the MQTT broker: Moquette (io.moquette:moquette-broker), TLS only, with a certificate for
 *    127.0.0.1 from TlsConnect's stand-in CA (the app trusts the CA through /cacert.pem). The app
 *    subscribes to phone/s/<userId>/<productId> and publishes to phone/p/<userId>/<productId>;
 *    what it publishes goes to IotCloud.onAppMessage, and IotCloud's answers and data point
 *    updates are published here.
 */
package cloud;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;
import io.netty.handler.ssl.ClientAuth;
import io.netty.handler.ssl.JdkSslContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.net.ssl.SSLContext;

public class IotBroker {
    private static final String CLIENT_ID = "iot-platform";

    private final IotCloud cloud;
    private final Server mqtt = new Server();
    private final Set<String> subscriptions = Collections.synchronizedSet(new HashSet<String>());
    private ServerSocket dispatch;

    IotBroker(IotCloud cloud) {
        this.cloud = cloud;
    }

    void start() throws IOException {
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", "disabled");
        config.setProperty("websocket_port", "disabled");
        config.setProperty("ssl_port", "0");
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        final SSLContext tls = TlsConnect.serverContext("127.0.0.1");
        mqtt.startServer(new MemoryConfig(config), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "iot-platform";
            }

            @Override
            public void onPublish(InterceptPublishMessage message) {
                if (CLIENT_ID.equals(message.getClientID())) {
                    return;
                }
                ByteBuf payload = message.getPayload();
                byte[] bytes = new byte[payload.readableBytes()];
                payload.getBytes(payload.readerIndex(), bytes);
                cloud.onAppMessage(message.getTopicName(), bytes);
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage message) {
                subscriptions.add(message.getTopicFilter());
            }

            @Override
            public void onSessionLoopError(Throwable error) {
                error.printStackTrace();
            }
        }), () -> new JdkSslContext(tls, false, ClientAuth.NONE), null, null);

        dispatch = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptDispatch, "iot-dispatch");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    String dispatchAddress() {
        return "127.0.0.1:" + dispatch.getLocalPort();
    }

    boolean subscribed(String topic) {
        return subscriptions.contains(topic);
    }

    void publish(String topic, byte[] payload) {
        mqtt.internalPublish(MqttMessageBuilders.publish()
                .topicName(topic)
                .qos(MqttQoS.AT_LEAST_ONCE)
                .retained(false)
                .payload(Unpooled.wrappedBuffer(payload))
                .build(), CLIENT_ID);
    }

    private void acceptDispatch() {
        while (!dispatch.isClosed()) {
            try (Socket s = dispatch.accept()) {
                s.setSoTimeout(3000);
                byte[] request = readFrame(s.getInputStream());
                IotFrames.Frame frame = request == null ? null : IotFrames.decode(request, request.length);
                if (frame != null && frame.opcode == IotFrames.OP_ACCESS_REQUEST) {
                    byte[] address = ("127.0.0.1:" + mqtt.getSslPort()).getBytes(StandardCharsets.US_ASCII);
                    s.getOutputStream().write(IotFrames.encode(IotFrames.OP_ACCESS_ANSWER, frame.sequence, 0, address));
                    s.getOutputStream().flush();
                }
            } catch (IOException e) {
                if (dispatch.isClosed()) {
                    return;
                }
            }
        }
    }

    /** One whole frame from the stream (header, payload, check), or null. */
    private static byte[] readFrame(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] header = readFully(in, 16);
        if (header == null) {
            return null;
        }
        int n = ((header[12] & 0xFF) << 24) | ((header[13] & 0xFF) << 16) | ((header[14] & 0xFF) << 8) | (header[15] & 0xFF);
        if (n < 0 || n > 4096) {
            return null;
        }
        byte[] rest = readFully(in, n + 2);
        if (rest == null) {
            return null;
        }
        b.write(header);
        b.write(rest);
        return b.toByteArray();
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] buf = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(buf, off, n - off);
            if (r < 0) {
                return null;
            }
            off += r;
        }
        return buf;
    }
}
