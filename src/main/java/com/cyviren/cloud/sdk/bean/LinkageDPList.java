/*
 * Groups two RuleDataPoint lists, conditionList and actionList, into one object that can be sent
 * as a Parcel or serialized. Each list is written and read as a typed list through
 * RuleDataPoint.CREATOR, conditions first.
 */
package com.cyviren.cloud.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LinkageDPList implements Parcelable, Serializable {
    private static final long serialVersionUID = 2525493391852781390L;

    public List<RuleDataPoint> conditionList;
    public List<RuleDataPoint> actionList;

    /**
     * Starts both lists empty so callers can add entries without null checks.
     */
    public LinkageDPList() {
        conditionList = new ArrayList<>();
        actionList = new ArrayList<>();
    }

    protected LinkageDPList(Parcel in) {
        // A list that was null when written comes back as null, not empty, so this path can yield
        // null lists.
        conditionList = in.createTypedArrayList(RuleDataPoint.CREATOR);
        actionList = in.createTypedArrayList(RuleDataPoint.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(conditionList);
        dest.writeTypedList(actionList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LinkageDPList> CREATOR = new Creator<LinkageDPList>() {
        @Override
        public LinkageDPList createFromParcel(Parcel in) {
            return new LinkageDPList(in);
        }

        @Override
        public LinkageDPList[] newArray(int size) {
            return new LinkageDPList[size];
        }
    };

    @Override
    public String toString() {
        return "LinkageDPList{" +
                "conditionList=" + conditionList +
                ", actionList=" + actionList +
                '}';
    }
}
