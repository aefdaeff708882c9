/*
 * Gives tests the route object of a given type in the current test cloud, and makes the JVM trust
 * that cloud's TLS. get first looks among CloudStandIn's public fields for a value of the type.
 * Failing that, it builds one with the no-argument constructor, registers it with addRoute and
 * caches it for that cloud instance, so each type is added at most once per cloud.
 */
package cloud;

import com.smart.yijiasmarthouse.testing.Hosts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The stand-in routes of the purifier, weather and app-download hosts in the cloud stand-in of
 * the tests (Hosts.cloud()): the one CloudStandIn holds as a field where it registers it, else
 * one added once with addRoute. {@link #trustTls()} lets the app's https reach the stand-in.
 */
public final class Routes {

    /**
     * Keyed by class identity and valid only for the cloud held in addedTo; it is emptied whenever
     * Hosts.cloud() returns a different object.
     */
    private static final Map<Class<?>, CloudStandIn.Route> added = new IdentityHashMap<>();
    private static CloudStandIn addedTo;
    private static boolean trusted;

    private Routes() {
    }

    public static synchronized <T extends CloudStandIn.Route> T get(Class<T> type) {
        CloudStandIn cloud = Hosts.cloud();
        try {
            for (Field f : CloudStandIn.class.getFields()) {
                Object value = f.get(cloud);
                if (type.isInstance(value)) {
                    return type.cast(value);
                }
            }
            // Compared by reference: a fresh cloud object has none of the routes added to the old
            // one, so the old cache must not be reused.
            if (addedTo != cloud) {
                added.clear();
                addedTo = cloud;
            }
            CloudStandIn.Route route = added.get(type);
            if (route == null) {
                // The route type must have a constructor taking no arguments; any reflective
                // failure here or in the field reads becomes an IllegalStateException.
                route = type.getDeclaredConstructor().newInstance();
                cloud.addRoute(route);
                added.put(type, route);
            }
            return type.cast(route);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Makes the JVM trust the stand-in's TLS certificates (TlsConnect's CA) besides its own CAs:
     * HttpsURLConnection at once, and okhttp (the client of OkHttpUtils, made anew) through the
     * default trust store (javax.net.ssl.trustStore, a file written here at run time).
     */
    public static synchronized void trustTls() {
        // Done once per JVM. The flag is set only after every step succeeds, so a failed attempt
        // can be retried by a later call.
        if (trusted) {
            return;
        }
        try {
            TlsConnect.trustInThisJvm();
            KeyStore store = TlsConnect.trustStore();
            File file = File.createTempFile("stand-in-trust", ".p12");
            file.deleteOnExit();
            // The store is written with this password, and the trustStorePassword property set
            // below must be the same string, or the trust store cannot be opened.
            char[] password = "stand-in".toCharArray();
            try (OutputStream out = new FileOutputStream(file)) {
                store.store(out, password);
            }
            // The properties are set before the client field is cleared, so a client built
            // afterwards reads the new trust store.
            System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
            // an okhttp client made before now keeps the trust it was made with: make a new one
            Field client = com.zhy.http.okhttp.OkHttpUtils.class.getDeclaredField("client");
            client.setAccessible(true);
            synchronized (com.zhy.http.okhttp.OkHttpUtils.class) {
                client.set(null, null);
            }
            trusted = true;
        } catch (Exception e) {
            throw new IllegalStateException("cannot trust the stand-in's TLS", e);
        }
    }
}
