/*
 * Timer adds no fields to DelayTime. It only gives the type its own Parcel rebuilding and its own
 * clone result type, so timers and delays stay apart after a round trip.
 */
package com.cyviren.cloud.sdk.bean;

import android.os.Parcel;

/**
 * A repeating timer of a device. The timer list holds both kinds of timing rule in one shape: the
 * ones whose circle is 0x80 are delays (DelayTime); every other one is a Timer, whose circle holds
 * the weekdays it repeats on (see getWeek).
 */
public class Timer extends DelayTime {
    private static final long serialVersionUID = -1672209361129806455L;

    public Timer() {
    }

    protected Timer(Parcel in) {
        super(in);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild Timer objects, not DelayTime ones, from a
     * Parcel.
     */
    public static final Creator<Timer> CREATOR = new Creator<Timer>() {
        @Override
        public Timer createFromParcel(Parcel in) {
            return new Timer(in);
        }

        @Override
        public Timer[] newArray(int size) {
            return new Timer[size];
        }
    };

    @Override
    public Timer clone() throws CloneNotSupportedException {
        return (Timer) super.clone();
    }
}
