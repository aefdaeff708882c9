/*
 * Immutable description of one HTTP call that HttpUtils builds and hands to its handler. The
 * constructor rejects a missing method or an empty url on the caller's thread, before anything is
 * queued, and replaces null parameters with an empty RequestParams so getParams never returns
 * null.
 */
package com.galvonex.smarthouse.ljq.httputils;

/**
 * One request to send: its method, its address and its parameters.
 */
public class HttpRequest {

    public enum HttpMethod {
        GET("GET"),
        POST("POST"),
        PUT("PUT"),
        HEAD("HEAD"),
        DELETE("DELETE"),
        OPTIONS("OPTIONS"),
        TRACE("TRACE");

        private final String value;

        HttpMethod(String value) {
            this.value = value;
        }

        /** Whether a request of this method carries a body. */
        public boolean hasBody() {
            // Only POST and PUT are reported as carrying a body; every other method reports none.
            return this == POST || this == PUT;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    private final HttpMethod method;
    private final String url;
    private final RequestParams params;

    public HttpRequest(HttpMethod method, String url, RequestParams params) {
        if (method == null) {
            throw new IllegalArgumentException("method may not be null");
        }
        // Only the url's presence is checked here, not its form.
        if (url == null || url.length() == 0) {
            throw new IllegalArgumentException("url may not be empty");
        }
        this.method = method;
        this.url = url;
        this.params = params == null ? new RequestParams() : params;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public RequestParams getParams() {
        return params;
    }

    @Override
    public String toString() {
        // Gives the method name, a space and the url; the params are left out.
        return method + " " + url;
    }
}
