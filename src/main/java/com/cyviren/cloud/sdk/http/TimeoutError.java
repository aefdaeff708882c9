package com.cyviren.cloud.sdk.http;

/**
 * The server did not answer within the request's timeout.
 */
public class TimeoutError extends VolleyError {
    public TimeoutError() {
    }

    public TimeoutError(NetworkResponse response) {
        super(response);
    }

    public TimeoutError(String exceptionMessage) {
        super(exceptionMessage);
    }

    public TimeoutError(Throwable reason) {
        super(reason);
    }

    public TimeoutError(NetworkResponse response, String exceptionMessage, Throwable reason) {
        super(response, exceptionMessage, reason);
    }
}
