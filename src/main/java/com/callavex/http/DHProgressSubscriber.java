/*
 * RxJava Observer that hands one result or error to a DHSubscriberListener. onSubscribe stores the
 * Disposable, and onNext, onError and onComplete each call closeSubscriber first, which disposes
 * it and drops the progress handler. onNext and onError then pass their value on.
 * onSubscriberStart sends message 1 to the handler when one exists.
 */
package com.callavex.http;

import android.support.annotation.NonNull;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class DHProgressSubscriber<T> implements Observer<T> {
    private static final String TAG = "ProgressSubscriber";

    private DHSubscriberListener subscriberListener;
    private Disposable disposable ;
    private DHProgressHandler handler ;

    /**
     * With isNeedProgress false the handler stays null, so onSubscriberStart does nothing.
     */
    public DHProgressSubscriber(@NonNull DHSubscriberListener listener, boolean isNeedProgress){
        this.subscriberListener = listener;
        if (isNeedProgress) {
            handler = new DHProgressHandler(subscriberListener);
        }
    }

    public void closeSubscriber() {
        //dispose to avoid the memory leak
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        }
        System.gc();
    }

    public void onSubscriberStart() {
        if(handler != null){
            handler.obtainMessage(1).sendToTarget();
        }
    }

    @Override
    public void onComplete() {
        closeSubscriber();
    }

    @Override
    public void onError(Throwable e) {
        closeSubscriber();
        if (subscriberListener != null) {
            subscriberListener.onError(e);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d ;
    }

    /**
     * Disposing on the first item cancels the upstream, so with a conforming source the listener
     * sees at most one value.
     */
    @Override
    public void onNext(T t) {
        closeSubscriber();
        if (subscriberListener != null) {
            subscriberListener.onNext(t);
        }
    }

}
