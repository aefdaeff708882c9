/*
 * https for the cloud stand-in: an https request through the JVM's proxy settings (https.proxyHost)
 * reaches CloudStandIn as "CONNECT host:443". accept() answers the tunnel, then speaks TLS as that
 * host with a certificate it issues on the spot (its subjectAltName is the host), signed by a
 * stand-in CA; the requests that come through the tunnel are then served like plain ones.
 *
 * The stand-in CA below (EC P-256, made for these stand-ins only, valid 2000-2099) is trusted
 * by nothing but what trusts it on purpose: trustInThisJvm() makes HttpsURLConnection's default
 * trust the CA besides the JVM's usual ones, and the test resource /cacert.pem holds the same CA
 * for the cloud SDK's MQTT connection (MQTTService trusts only that file). serverContext(host) gives
 * other stand-ins (the MQTT broker) a TLS server identity for a host or address.
 */
package cloud;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class TlsConnect {

    /** The stand-in CA's private key (PKCS#8, EC P-256). */
    private static final String CA_KEY =
            "MIGHAgEAMBMGByqGSM49AgEGCCqGSM49AwEHBG0wawIBAQQgoaytoOYpGxFiCUBkFioLUe9vFMT/6AeGUcJBeikfLt2h"
            + "RANCAAQkJJqBBeV5wO1L5Z9RMSQdqLOLZmKlLgQ2YqQSa7xpj7TlOM6VpEFc/Hs49jmFL2itUoZa6HoNutJDT3jGmDUC";
    /** The stand-in CA's certificate (DER, base64); the same as src/test/resources/cacert.pem. */
    static final String CA_CERT =
            "MIIBXTCCAQOgAwIBAgIIYcqBeV89y+swCgYIKoZIzj0EAwIwITEfMB0GA1UEAwwWQ2xvdWQgc3RhbmQtaW4gdGVzdCBD"
            + "QTAgFw0wMDAxMDEwMDAwMDBaGA8yMDk5MTIzMTAwMDAwMFowITEfMB0GA1UEAwwWQ2xvdWQgc3RhbmQtaW4gdGVzdCBD"
            + "QTBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABCQkmoEF5XnA7Uvln1ExJB2os4tmYqUuBDZipBJrvGmPtOU4zpWkQVz8"
            + "ezj2OYUvaK1Shlroeg260kNPeMaYNQKjIzAhMA8GA1UdEwEB/wQFMAMBAf8wDgYDVR0PAQH/BAQDAgEGMAoGCCqGSM49"
            + "BAMCA0gAMEUCID15W+xVwdgwBrgPuH4E5sH9OF9wazP0U5iWswFQzP4+AiEAjCaz2AKT5+xU1zt5aM3Xmg0TquobPu4S"
            + "pquV0kVXcuo=";

    private static final char[] PASSWORD = "stand-in".toCharArray();
    private static final Map<String, SSLContext> CONTEXTS = new HashMap<>();
    private static X509Certificate ca;
    private static PrivateKey caKey;
    private static KeyPair serverKeys;
    private static boolean trusted;

    private TlsConnect() {
    }

    /**
     * Answers a CONNECT that CloudStandIn read from the socket and returns the TLS socket, as the
     * host the CONNECT named, through which the client's requests then come.
     */
    public static Socket accept(Socket socket, CloudStandIn.Request connect) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        // layered over the accepted socket (the form every TLS provider has; under Robolectric the
        // JVM's first one is Conscrypt), then switched to the server's side
        SSLSocket tls = (SSLSocket) serverContext(connect.host).getSocketFactory()
                .createSocket(socket, connect.host, socket.getPort(), true);
        tls.setUseClientMode(false);
        tls.startHandshake();
        return tls;
    }

    /** A TLS server context whose certificate names the host (a DNS name or an IP address). */
    public static synchronized SSLContext serverContext(String host) {
        SSLContext context = CONTEXTS.get(host);
        if (context == null) {
            try {
                load();
                X509Certificate leaf = issue(host);
                KeyStore store = KeyStore.getInstance("PKCS12");
                store.load(null, null);
                store.setKeyEntry("server", serverKeys.getPrivate(), PASSWORD, new Certificate[] {leaf, ca});
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(store, PASSWORD);
                context = SSLContext.getInstance("TLS");
                context.init(kmf.getKeyManagers(), null, null);
                CONTEXTS.put(host, context);
            } catch (GeneralSecurityException | IOException e) {
                throw new IllegalStateException("no TLS identity for " + host, e);
            }
        }
        return context;
    }

    /**
     * Makes HttpsURLConnection (and so Volley's HurlStack) trust the stand-in CA besides the JVM's
     * own CAs, for connections opened from now on.
     */
    public static synchronized void trustInThisJvm() {
        if (trusted) {
            return;
        }
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trustStore());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            trusted = true;
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException("cannot trust the stand-in CA", e);
        }
    }

    /** A PKCS12 trust store of the JVM's own CAs and the stand-in CA. */
    public static synchronized KeyStore trustStore() throws GeneralSecurityException, IOException {
        load();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
        if (cacerts.isFile()) {
            try (InputStream in = new FileInputStream(cacerts)) {
                KeyStore system = KeyStore.getInstance(KeyStore.getDefaultType());
                system.load(in, null);
                for (String alias : java.util.Collections.list(system.aliases())) {
                    if (system.isCertificateEntry(alias)) {
                        store.setCertificateEntry(alias, system.getCertificate(alias));
                    }
                }
            } catch (GeneralSecurityException | IOException ignored) {
                // only the stand-in CA then
            }
        }
        store.setCertificateEntry("cloud-stand-in-ca", ca);
        return store;
    }

    private static void load() {
        if (ca != null) {
            return;
        }
        try {
            caKey = KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(CA_KEY)));
            ca = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new java.io.ByteArrayInputStream(Base64.getDecoder().decode(CA_CERT)));
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            serverKeys = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static X509Certificate issue(String host) throws GeneralSecurityException, IOException {
        long now = System.currentTimeMillis();
        byte[] der = certificate(name(host), ca.getSubjectX500Principal().getEncoded(), serverKeys.getPublic(),
                caKey, new Date(now - 86400000L), new Date(now + 3650L * 86400000L), san(host));
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new java.io.ByteArrayInputStream(der));
    }

    // ---- a little DER, enough for an X.509 v3 certificate signed with ECDSA/SHA-256 ----

    private static final byte[] ECDSA_SHA256 = oid(1, 2, 840, 10045, 4, 3, 2);

    private static byte[] certificate(byte[] subject, byte[] issuer, PublicKey key, PrivateKey signer,
                                      Date from, Date to, byte[] san) throws GeneralSecurityException {
        byte[] algorithm = der(0x30, ECDSA_SHA256);
        byte[] serial = new BigInteger(63, new SecureRandom()).add(BigInteger.ONE).toByteArray();
        byte[] tbs = der(0x30,
                der(0xA0, der(0x02, new byte[] {2})),
                der(0x02, serial),
                algorithm,
                issuer,
                der(0x30, time(from), time(to)),
                subject,
                key.getEncoded(),
                der(0xA3, der(0x30, der(0x30, oid(2, 5, 29, 17), der(0x04, san)))));
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(signer);
        signature.update(tbs);
        byte[] sig = signature.sign();
        byte[] bits = new byte[sig.length + 1];
        System.arraycopy(sig, 0, bits, 1, sig.length);
        return der(0x30, tbs, algorithm, der(0x03, bits));
    }

    private static byte[] name(String commonName) {
        return der(0x30, der(0x31, der(0x30, oid(2, 5, 4, 3), der(0x0C, commonName.getBytes(StandardCharsets.UTF_8)))));
    }

    private static byte[] san(String host) throws IOException {
        if (host.matches("[0-9.]+") || host.contains(":")) {
            return der(0x30, der(0x87, InetAddress.getByName(host).getAddress()));
        }
        return der(0x30, der(0x82, host.getBytes(StandardCharsets.US_ASCII)));
    }

    private static byte[] time(Date date) {
        SimpleDateFormat utc = new SimpleDateFormat("yyMMddHHmmss'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat general = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
        general.setTimeZone(TimeZone.getTimeZone("UTC"));
        String year = general.format(date).substring(0, 4);
        boolean utcTime = Integer.parseInt(year) < 2050;
        return der(utcTime ? 0x17 : 0x18, (utcTime ? utc : general).format(date).getBytes(StandardCharsets.US_ASCII));
    }

    private static byte[] oid(int... arcs) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(arcs[0] * 40 + arcs[1]);
        for (int i = 2; i < arcs.length; i++) {
            int v = arcs[i];
            int shift = 28;
            while (shift > 0 && (v >> shift) == 0) {
                shift -= 7;
            }
            for (; shift > 0; shift -= 7) {
                b.write(0x80 | ((v >> shift) & 0x7F));
            }
            b.write(v & 0x7F);
        }
        return der(0x06, b.toByteArray());
    }

    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            write(body, part);
        }
        int n = body.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (n < 0x80) {
            out.write(n);
        } else if (n < 0x100) {
            out.write(0x81);
            out.write(n);
        } else {
            out.write(0x82);
            out.write(n >> 8);
            out.write(n);
        }
        write(out, body.toByteArray());
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }
}
