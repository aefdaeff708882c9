/*
 * Passes response, message and cause to VolleyError; NoConnectionError extends it, so catching it
 * covers both.
 */
package com.cyviren.cloud.sdk.http;

/**
 * The request failed on the way, for example the connection broke while reading the answer.
 */
public class NetworkError extends VolleyError {
    public NetworkError(NetworkResponse response, String exceptionMessage, Throwable reason) {
        super(response, exceptionMessage, reason);
    }
}
