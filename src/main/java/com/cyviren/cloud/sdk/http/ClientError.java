/*
 * Extends ServerError, so a check for ServerError also catches client errors; it adds nothing
 * else.
 */
package com.cyviren.cloud.sdk.http;

/**
 * The server answered with a client error status (HTTP 4xx other than 401/403).
 */
public class ClientError extends ServerError {
    public ClientError(NetworkResponse response, String exceptionMessage, Throwable reason) {
        super(response, exceptionMessage, reason);
    }
}
