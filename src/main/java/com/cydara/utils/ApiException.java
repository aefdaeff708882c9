/*
 * Unchecked exception carrying the server's numeric error code; e.g. code 12 gives the message
 * "server error code 12".
 */
package com.cydara.utils;

/**
 * An answer of the account server whose error code means the request must be sent again (see
 * HttpUtils.whetherReSend).
 */
public class ApiException extends RuntimeException {

    private final int code;

    public ApiException(int code) {
        super("server error code " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
