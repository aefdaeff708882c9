/*
 * Callback base for HttpUtils calls. The start, cancel and progress hooks do nothing unless
 * overridden, so a subclass need only write onSuccess and onFailure. T follows the call used:
 * String for send and File for download.
 */
package com.galvonex.smarthouse.ljq.httputils;

/**
 * Receives the course of a request sent by {@link HttpUtils}. Every method is called on the
 * main thread: onStart first, onLoading while the body goes up or comes down, then exactly one of
 * onSuccess, onFailure or onCancelled.
 */
public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    public void onCancelled() {
    }

    /**
     * @param total       bytes in all, or -1 when the server did not say
     * @param current     bytes moved so far
     * @param isUploading true while the request body goes up, false while the answer comes down
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
