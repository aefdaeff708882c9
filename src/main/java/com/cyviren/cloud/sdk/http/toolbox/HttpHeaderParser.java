/*
 * Puts null guards in front of Volley's header parser: both methods return early when there are no
 * headers and otherwise pass straight to Volley, and the one-argument parseCharset fixes the
 * default at UTF-8.
 */
package com.cyviren.cloud.sdk.http.toolbox;

import com.android.volley.Cache;
import com.cyviren.cloud.sdk.http.NetworkResponse;

import java.util.Map;

/**
 * Reads the headers of an answer, through Volley's parser.
 */
public class HttpHeaderParser {

    /**
     * The cache entry the answer's headers describe, or null when there is no answer or the
     * headers forbid caching.
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        // Returning null here means the same as an answer whose headers forbid caching.
        if (response == null || response.headers == null) {
            return null;
        }
        return com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response);
    }

    /**
     * The charset named in the Content-Type header, else the given default.
     */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        if (headers == null) {
            return defaultCharset;
        }
        // Volley returns the default when Content-Type is missing or names no charset.
        return com.android.volley.toolbox.HttpHeaderParser.parseCharset(headers, defaultCharset);
    }

    /**
     * The charset named in the Content-Type header, else UTF-8 (the charset of JSON text).
     */
    public static String parseCharset(Map<String, String> headers) {
        return parseCharset(headers, "UTF-8");
    }
}
