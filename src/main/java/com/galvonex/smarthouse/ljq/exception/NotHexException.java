package com.galvonex.smarthouse.ljq.exception;

/**
 * Unchecked, so callers need neither declare nor catch it.
 */
public class NotHexException extends RuntimeException {
    public NotHexException() {
        super();
    }

    /**
     * Exception with custom message
     * @param message  Thrown message
     */
    public NotHexException(String message) {
        super(message);
    }
}
