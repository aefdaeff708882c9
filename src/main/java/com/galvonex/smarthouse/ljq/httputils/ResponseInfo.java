/*
 * Immutable wrapper that carries a finished request's result to RequestCallBack.onSuccess.
 */
package com.galvonex.smarthouse.ljq.httputils;

/**
 * The answer to a request: the result (the body as a String, or the downloaded File).
 */
public final class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
