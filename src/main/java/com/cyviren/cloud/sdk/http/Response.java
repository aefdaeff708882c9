/*
 * Every instance comes from success or error through the private constructors, and all three
 * fields are final. isSuccess looks only at error, so a success may still carry a null result.
 */
package com.cyviren.cloud.sdk.http;

import com.android.volley.Cache;

/**
 * The parsed outcome of a request: either a result (with the cache entry the answer's headers
 * gave, which may be null) or an error.
 *
 * @param <T> type of the parsed result
 */
public class Response<T> {

    /**
     * Receives a successfully parsed result.
     */
    public interface Listener<T> {
        void onResponse(T response);
    }

    /**
     * Receives a failure.
     */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    /**
     * The parsed result, null on error.
     */
    public final T result;

    /**
     * Cache metadata of the answer, null when there is none or on error.
     */
    public final Cache.Entry cacheEntry;

    /**
     * The failure, null on success.
     */
    public final VolleyError error;

    /**
     * error is set to null so that isSuccess reports true for this response.
     */
    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }

    /**
     * Passing null here gives a response that isSuccess reports as successful, since only error is
     * checked.
     */
    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
