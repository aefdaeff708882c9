/*
 * Extends NetworkError, so handlers of NetworkError also receive this case; it adds no state.
 */
package com.cyviren.cloud.sdk.http;

/**
 * No connection to the host could be made (unknown host, refused connection).
 */
public class NoConnectionError extends NetworkError {
    public NoConnectionError(NetworkResponse response, String exceptionMessage, Throwable reason) {
        super(response, exceptionMessage, reason);
    }
}
