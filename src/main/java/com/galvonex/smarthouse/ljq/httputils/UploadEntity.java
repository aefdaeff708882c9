/*
 * An entity that accepts a RequestCallBackHandler for progress updates.
 */
package com.galvonex.smarthouse.ljq.httputils;

public interface UploadEntity {
    void setCallBackHandler(RequestCallBackHandler callBackHandler);
}
