package com.galvonex.smarthouse.ljq.httputils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The answer to a request: the result (the body as a String, or the downloaded File) and the
 * status line and headers it came with.
 */
public final class ResponseInfo<T> {

    public final T result;
    public final int statusCode;
    public final String reasonPhrase;
    public final long contentLength;
    public final String contentType;
    public final String contentEncoding;

    private final Map<String, List<String>> headers;

    public ResponseInfo(int statusCode, String reasonPhrase, Map<String, List<String>> headers,
                        long contentLength, String contentType, String contentEncoding, T result) {
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
        this.headers = headers == null ? Collections.<String, List<String>>emptyMap() : headers;
        this.contentLength = contentLength;
        this.contentType = contentType;
        this.contentEncoding = contentEncoding;
        this.result = result;
    }

    /** The first value of a response header (name compared without case), or null. */
    public String getFirstHeader(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    public Map<String, List<String>> getAllHeaders() {
        return headers;
    }
}
