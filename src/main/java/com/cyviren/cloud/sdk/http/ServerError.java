package com.cyviren.cloud.sdk.http;

/**
 * The server answered with an error status (HTTP 5xx).
 */
public class ServerError extends VolleyError {
    public ServerError() {
    }

    public ServerError(NetworkResponse response) {
        super(response);
    }

    public ServerError(String exceptionMessage) {
        super(exceptionMessage);
    }

    public ServerError(Throwable reason) {
        super(reason);
    }

    public ServerError(NetworkResponse response, String exceptionMessage, Throwable reason) {
        super(response, exceptionMessage, reason);
    }
}
