/*
 * Gives null-free access to an answer's code and message, and reads success by comparing the code
 * with "0".
 */
package com.callavex.http;

import java.io.Serializable;

/**
 * Common part of every answer of the doorbell cloud (the twin of com.cydara.entity.HttpResult):
 * error_code "0" means done, any other code names the error, error_msg says it in words.
 */
public class DHBaseResult implements Serializable {

    public static final String CODE_OK = "0";

    private String error_code;
    private String error_msg;

    public String getError_code() {
        // null becomes "", so callers can compare or show the code without a check.
        return error_code == null ? "" : error_code;
    }

    public String getError_msg() {
        return error_msg == null ? "" : error_msg;
    }

    public boolean isSuccess() {
        // Comparing from the constant makes a missing code count as failure instead of throwing.
        return CODE_OK.equals(error_code);
    }

    @Override
    public String toString() {
        return "error_code='" + error_code + '\'' + ", error_msg='" + error_msg + '\'';
    }
}
