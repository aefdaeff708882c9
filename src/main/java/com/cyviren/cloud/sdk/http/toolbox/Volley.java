/*
 * Builds one BasicNetwork over HurlStack and shares it between a started Volley queue with a disk
 * cache and the SDK's RequestQueue wrapper, so queued and synchronous requests use the same
 * network layer.
 */
package com.cyviren.cloud.sdk.http.toolbox;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.cyviren.cloud.sdk.http.RequestQueue;

import java.io.File;

/**
 * Builds the SDK's request queue on Volley.
 */
public class Volley {
    private static final String DEFAULT_CACHE_DIR = "volley";

    /**
     * A started queue over HttpURLConnection, with Volley's disk cache in the app's cache folder.
     * Synchronous requests go through the same network layer.
     */
    public static RequestQueue newRequestQueue(Context context) {
        Network network = new BasicNetwork(new HurlStack());
        // The application context's cache folder is preferred when there is one; otherwise the
        // given context's folder is used.
        File cacheDir = new File(context.getApplicationContext() != null
                ? context.getApplicationContext().getCacheDir() : context.getCacheDir(), DEFAULT_CACHE_DIR);
        com.android.volley.RequestQueue queue =
                new com.android.volley.RequestQueue(new DiskBasedCache(cacheDir), network);
        // Started here, so callers may add requests at once.
        queue.start();
        return new RequestQueue(queue, network);
    }
}
