/*
 * Callback contract for one account-server request; onError carries a text code next to the
 * Throwable, and ProgressSubscriber fills it.
 */
package com.cydara.subscribers;

/**
 * Told about one request to the account server, on the main thread: when it starts, its answer,
 * or its failure (error_code: the server's code, the HTTP status, or "998" when the server was
 * not reached).
 */
public interface SubscriberListener<T> {

    void onStart();

    void onNext(T t);

    void onError(String error_code, Throwable e);
}
