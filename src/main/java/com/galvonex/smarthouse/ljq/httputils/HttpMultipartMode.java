/*
 * Lists the two multipart formatting modes, STRICT and BROWSER_COMPATIBLE.
 */
package com.galvonex.smarthouse.ljq.httputils;

public enum HttpMultipartMode {
    STRICT,
    BROWSER_COMPATIBLE,
}
