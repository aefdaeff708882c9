package com.cyviren.cloud.sdk.http;

/**
 * The request failed on the way, for example the connection broke while reading the answer.
 */
public class NetworkError extends VolleyError {
    public NetworkError() {
    }

    public NetworkError(NetworkResponse response) {
        super(response);
    }

    public NetworkError(String exceptionMessage) {
        super(exceptionMessage);
    }

    public NetworkError(Throwable reason) {
        super(reason);
    }

    public NetworkError(NetworkResponse response, String exceptionMessage, Throwable reason) {
        super(response, exceptionMessage, reason);
    }
}
