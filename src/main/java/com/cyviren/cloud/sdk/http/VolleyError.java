/*
 * Holds the failure's response alongside the usual message and cause; only the three-argument
 * constructor sets it, and the message-only and cause-only constructors leave it null.
 */
package com.cyviren.cloud.sdk.http;

/**
 * Base of the SDK's request failures. The subclasses tell ApiRequest which kind of failure it was:
 * NoConnectionError and TimeoutError map to -1001, the server, client, network and auth failures to
 * -1003, anything else (a plain VolleyError) to -1002 with getMessage().
 */
public class VolleyError extends Exception {
    /**
     * The response that came with the failure (an HTTP error status, for example), or null when
     * none arrived.
     */
    public final NetworkResponse networkResponse;

    public VolleyError(String exceptionMessage) {
        super(exceptionMessage);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        // Built from a cause alone, getMessage returns the cause's toString, as Throwable does for
        // a null message.
        super(cause);
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response, String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        networkResponse = response;
    }
}
