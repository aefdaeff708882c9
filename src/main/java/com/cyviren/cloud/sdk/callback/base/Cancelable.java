/*
 * Cancellation contract: cancel() requests cancellation, and isCanceled() reports whether it has
 * happened.
 */
package com.cyviren.cloud.sdk.callback.base;

public interface Cancelable {
    boolean isCanceled();

    void cancel();
}
