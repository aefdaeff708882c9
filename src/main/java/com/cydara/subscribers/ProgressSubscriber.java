/*
 * Observer placed between one request and its SubscriberListener. It keeps the Disposable from
 * onSubscribe and disposes it as soon as an answer, failure or completion arrives. Each failure is
 * turned into a text error code before being passed on.
 */
package com.cydara.subscribers;

import android.os.Handler;
import android.os.Looper;

import com.cydara.utils.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

/**
 * Hands one answer or failure of a request to its listener, then disposes its subscription
 * (the twin of com.callavex.http.DHProgressSubscriber).
 */
public class ProgressSubscriber<T> implements Observer<T> {

    /** Error code given when the server could not be reached or its answer not read. */
    public static final String CODE_NOT_REACHED = "998";

    private final SubscriberListener<? super T> subscriberListener;
    /**
     * Set in onSubscribe; null until then, which closeSubscriber tolerates.
     */
    private Disposable disposable;

    public ProgressSubscriber(SubscriberListener<? super T> listener) {
        this.subscriberListener = listener;
    }

    public void closeSubscriber() {
        // Disposes only once; later calls, such as onComplete after onNext, do nothing.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /** The request starts; the listener hears it on the main thread. */
    public void onSubscriberStart() {
        if (subscriberListener == null) {
            return;
        }
        // Posted through a Handler on the main looper, so onStart runs there whatever thread calls
        // this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                subscriberListener.onStart();
            }
        });
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(T t) {
        // Disposes before handing on, so the subscription is already closed when the listener
        // runs.
        closeSubscriber();
        if (subscriberListener != null) {
            subscriberListener.onNext(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        closeSubscriber();
        if (subscriberListener == null) {
            return;
        }
        String code;
        // E.g. ApiException(12) gives "12", an HTTP 404 gives "404", and any other Throwable gives
        // CODE_NOT_REACHED.
        if (e instanceof ApiException) {
            code = String.valueOf(((ApiException) e).getCode());
        } else if (e instanceof HttpException) {
            code = String.valueOf(((HttpException) e).code());
        } else {
            code = CODE_NOT_REACHED;
        }
        subscriberListener.onError(code, e);
    }

    @Override
    public void onComplete() {
        closeSubscriber();
    }
}
