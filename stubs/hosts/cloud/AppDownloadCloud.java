/*
 * Stand-in for the host that serves the app's new versions for download (not rebuilt), part of
 * CloudStandIn: the downloadURL that the update service (the Pgyer stand-in's setting
 * "pgyer.update") names, which UpdateAppNotificationService fetches with a GET. It serves the
 * packages it was given (offer), by host and path, as application/vnd.android.package-archive,
 * and counts the downloads; any other path of those hosts is 404.
 */
package cloud;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

public class AppDownloadCloud implements CloudStandIn.Route {

    private final Map<String, byte[]> packages = new LinkedHashMap<>();
    private final Map<String, Integer> downloads = new LinkedHashMap<>();

    /** Serves these bytes at the URL (http://host/path) from now on. */
    public synchronized void offer(String url, byte[] apk) {
        packages.put(key(URI.create(url).getHost(), URI.create(url).getRawPath()), apk);
    }

    /** How many times the package at this URL was downloaded. */
    public synchronized int downloads(String url) {
        Integer n = downloads.get(key(URI.create(url).getHost(), URI.create(url).getRawPath()));
        return n == null ? 0 : n;
    }

    @Override
    public synchronized CloudStandIn.Response handle(CloudStandIn.Request r) {
        // Only GET is matched, so a HEAD for an offered package falls through to CloudStandIn's
        // 404, where HTTP requires general-purpose servers to answer HEAD wherever GET works.
        if (!"GET".equals(r.method)) {
            return null;
        }
        String key = key(r.host, r.path);
        byte[] apk = packages.get(key);
        if (apk == null) {
            return null;
        }
        downloads.merge(key, 1, Integer::sum);
        return new CloudStandIn.Response(200, "application/vnd.android.package-archive", apk);
    }

    private static String key(String host, String path) {
        return host + (path == null || path.isEmpty() ? "/" : path);
    }
}
