/*
 * Marks a refused-credentials failure; it only passes response, message and cause to VolleyError.
 */
package com.cyviren.cloud.sdk.http;

/**
 * The server refused the request's credentials (HTTP 401 or 403).
 */
public class AuthFailureError extends VolleyError {
    public AuthFailureError(NetworkResponse response, String exceptionMessage, Throwable reason) {
        super(response, exceptionMessage, reason);
    }
}
