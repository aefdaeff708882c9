/*
 * Holds one body report's integer measures (muscle, fat and weight control, body age, weight and
 * creation time) and moves them between components as a Parcelable or through Java serialization.
 * All seven fields are ints that are written and read in one fixed order. Nothing in the class
 * validates or converts a value.
 */
package com.cyviren.cloud.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BodyReportData implements Parcelable, Serializable {
    private static final long serialVersionUID = -2773345344742794176L;
    public int reportId;
    public int muscleControl;//肌肉控制
    public int fatControl;//脂肪控制
    public int weightControl;//体重控制
    public int bodyage;//身体年龄
    public int weight;//体重
    public int createTime;

    /**
     * Must read the seven ints in exactly the order writeToParcel writes them. A Parcel stores no
     * field names, so swapping two reads quietly mixes the values, for example putting fatControl
     * into muscleControl, and raises no error.
     */
    protected BodyReportData(Parcel in) {
        reportId = in.readInt();
        muscleControl = in.readInt();
        fatControl = in.readInt();
        weightControl = in.readInt();
        bodyage = in.readInt();
        weight = in.readInt();
        createTime = in.readInt();
    }

    /**
     * Android looks up this public static field by name to turn a Parcel back into a
     * BodyReportData or into an array of them.
     */
    public static final Creator<BodyReportData> CREATOR = new Creator<BodyReportData>() {
        @Override
        public BodyReportData createFromParcel(Parcel in) {
            return new BodyReportData(in);
        }

        @Override
        public BodyReportData[] newArray(int size) {
            return new BodyReportData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.reportId);
        dest.writeInt(muscleControl);
        dest.writeInt(fatControl);
        dest.writeInt(weightControl);
        dest.writeInt(bodyage);
        dest.writeInt(weight);
        dest.writeInt(createTime);
    }

    @Override
    public String toString() {
        return "BodyReportData{" +
                "reportId=" + reportId +
                ", muscleControl=" + muscleControl +
                ", fatControl=" + fatControl +
                ", weightControl=" + weightControl +
                ", bodyage=" + bodyage +
                ", weight=" + weight +
                ", createTime=" + createTime +
                '}';
    }
}
