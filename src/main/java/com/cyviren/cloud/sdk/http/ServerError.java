/*
 * ClientError extends it, so catching ServerError also catches client errors; it adds no state.
 */
package com.cyviren.cloud.sdk.http;

/**
 * The server answered with an error status (HTTP 5xx).
 */
public class ServerError extends VolleyError {
    public ServerError(NetworkResponse response, String exceptionMessage, Throwable reason) {
        super(response, exceptionMessage, reason);
    }
}
