/*
 * Progress callback that receives total and current amounts and returns a boolean.
 */
package com.galvonex.smarthouse.ljq.httputils;

public interface RequestCallBackHandler {
    boolean updateProgress(long total, long current, boolean forceUpdateUI);
}
