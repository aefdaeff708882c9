package com.cyviren.cloud.sdk.http;

/**
 * The server refused the request's credentials (HTTP 401 or 403).
 */
public class AuthFailureError extends VolleyError {
    public AuthFailureError() {
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }

    public AuthFailureError(String exceptionMessage) {
        super(exceptionMessage);
    }

    public AuthFailureError(Throwable reason) {
        super(reason);
    }

    public AuthFailureError(NetworkResponse response, String exceptionMessage, Throwable reason) {
        super(response, exceptionMessage, reason);
    }
}
