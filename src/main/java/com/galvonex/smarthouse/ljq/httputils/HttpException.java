/*
 * Carries an HTTP status code from the two-argument constructor, or 0 from the cause constructor,
 * where the int field keeps its default.
 */
package com.galvonex.smarthouse.ljq.httputils;

/**
 * A failed request: the HTTP status code when the server answered with an error status,
 * 0 when the request did not get an answer (no connection, timeout, I/O error).
 */
public class HttpException extends Exception {
    private static final long serialVersionUID = 1L;

    private int exceptionCode;

    public HttpException(Throwable throwable) {
        super(throwable);
    }

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    /**
     * @return the HTTP status code, or 0 when there was no answer
     */
    public int getExceptionCode() {
        return exceptionCode;
    }

    @Override
    public String toString() {
        // A 404 answer gives "HttpException(404): Not Found". One built from a cause has code 0,
        // and its message is the cause's toString.
        return "HttpException(" + exceptionCode + "): " + getMessage();
    }
}
