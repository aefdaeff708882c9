/*
 * Adds nothing to LinkageDPList but its own type: the Parcel constructor passes straight to the
 * parent, and CREATOR rebuilds TriggerDPList objects.
 */
package com.cyviren.cloud.sdk.bean;

import android.os.Parcel;

/**
 * The data points a trigger rule of a device can use: conditionList for the condition side and
 * actionList for the action side. Same shape as the linkage lists.
 */
public class TriggerDPList extends LinkageDPList {
    /**
     * Fixed, so serialized lists stay readable.
     */
    private static final long serialVersionUID = -5016284391357407862L;

    public TriggerDPList() {
    }

    protected TriggerDPList(Parcel in) {
        super(in);
    }

    /**
     * Needed so an unparcelled list comes back as a TriggerDPList rather than the parent type.
     */
    public static final Creator<TriggerDPList> CREATOR = new Creator<TriggerDPList>() {
        @Override
        public TriggerDPList createFromParcel(Parcel in) {
            return new TriggerDPList(in);
        }

        @Override
        public TriggerDPList[] newArray(int size) {
            return new TriggerDPList[size];
        }
    };
}
