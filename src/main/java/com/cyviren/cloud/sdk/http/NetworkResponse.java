/*
 * Gives the SDK its own response type while staying a Volley NetworkResponse, so the same object
 * reaches both SDK code and Volley's parsers. of adapts a response Volley produced, returning an
 * SDK instance as it is and otherwise copying its fields into a new one, keeping the full header
 * list when Volley has it.
 */
package com.cyviren.cloud.sdk.http;

import com.android.volley.Header;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The raw answer to a request: status code, body bytes and headers. It is Volley's own
 * NetworkResponse (the transport underneath), so Volley's header parsing takes it as it is.
 */
public class NetworkResponse extends com.android.volley.NetworkResponse {

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers,
                           boolean notModified, long networkTimeMs) {
        // Swapping null for an empty map means headers is never null on objects built through this
        // constructor.
        super(statusCode, data, headers == null ? Collections.<String, String>emptyMap() : headers,
                notModified, networkTimeMs);
    }

    public NetworkResponse(int statusCode, byte[] data, boolean notModified, long networkTimeMs,
                           List<Header> allHeaders) {
        super(statusCode, data, notModified, networkTimeMs, allHeaders);
    }

    /**
     * A 200 answer with the given body and headers.
     */
    public NetworkResponse(byte[] data, Map<String, String> headers) {
        this(200, data, headers, false, 0);
    }

    /**
     * Wraps the response Volley's network layer produced; a null one gives null.
     */
    public static NetworkResponse of(com.android.volley.NetworkResponse response) {
        if (response == null) {
            return null;
        }
        if (response instanceof NetworkResponse) {
            return (NetworkResponse) response;
        }
        // The header list keeps repeated headers that the map would collapse, so it is preferred
        // whenever present.
        if (response.allHeaders != null) {
            return new NetworkResponse(response.statusCode, response.data, response.notModified,
                    response.networkTimeMs, response.allHeaders);
        }
        return new NetworkResponse(response.statusCode, response.data, response.headers,
                response.notModified, response.networkTimeMs);
    }
}
