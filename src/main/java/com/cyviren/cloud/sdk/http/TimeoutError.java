/*
 * Passes response, message and cause up to VolleyError and adds no state of its own.
 */
package com.cyviren.cloud.sdk.http;

/**
 * The server did not answer within the request's timeout.
 */
public class TimeoutError extends VolleyError {
    public TimeoutError(NetworkResponse response, String exceptionMessage, Throwable reason) {
        super(response, exceptionMessage, reason);
    }
}
