/*
 * Base answer class that the account-server answers extend; getError_code never returns null.
 */
package com.cydara.entity;

import java.io.Serializable;

/**
 * Common part of every answer of the account server: error_code "0" means done, any other code
 * names the error.
 */
public class HttpResult implements Serializable {

    private String error_code;

    public String getError_code() {
        return error_code == null ? "" : error_code;
    }

    @Override
    public String toString() {
        // Ends with ", " so subclass toString methods can append their own fields straight after
        // it.
        return "error_code='" + error_code + '\'' + ", ";
    }
}
