/*
 * Callback contract for one doorbell-cloud request; unlike SubscriberListener, onError receives
 * only the Throwable, with no separate error-code text.
 */
package com.callavex.http;

/**
 * Told about one request to the doorbell cloud, on the main thread (the twin of
 * com.cydara.subscribers.SubscriberListener): when it starts (only for requests sent with
 * isShowProgressDialog, the moment to show a progress indicator), its answer, or its failure
 * (the server not reached, or an HTTP error status:
 * com.jakewharton.retrofit2.adapter.rxjava2.HttpException, the call adapter DHSender uses).
 */
public interface DHSubscriberListener<T> {

    void onStart();

    void onNext(T t);

    void onError(Throwable e);
}
