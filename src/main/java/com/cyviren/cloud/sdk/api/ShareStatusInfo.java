/*
 * Share status whose combined code is fixed at construction. The constructor folds the initiator
 * and recipient status codes into one value, choosing the mapping by whether the initiator ID
 * equals the current SDK user ID. Reading from a Parcel restores all four fields, including the
 * combined code, without recomputing it. Construction therefore needs an initialised SDK whose
 * current user is the one meant to view the share.
 */
package com.cyviren.cloud.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 分享状态信息
 */

public class ShareStatusInfo implements Parcelable, Serializable {
    private static final long serialVersionUID = 1854325528006363239L;
    /**
     * 发起方状态
     */
    private final int fStatus;
    /**
     * 被分享方状态
     */
    private final int tStatus;
    /**
     * 发起方的用户id
     */
    private int fUserId;
    /**
     * 组合后的状态
     */
    private int mStatus;


    /**
     * 创建分享状态
     *
     * @param fUserId 发起方的用户ID
     * @param fStatus 发起方状态
     * @param tStatus 被分享方状态
     */
    public ShareStatusInfo(int fUserId, int fStatus, int tStatus) {
        this.fUserId = fUserId;
        this.fStatus = fStatus;
        this.tStatus = tStatus;
        formatStatus();
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; mStatus comes from the parcel
     * rather than formatStatus, so it reflects the user who built the original object.
     */
    protected ShareStatusInfo(Parcel in) {
        fStatus = in.readInt();
        tStatus = in.readInt();
        fUserId = in.readInt();
        mStatus = in.readInt();
    }

    public static final Creator<ShareStatusInfo> CREATOR = new Creator<ShareStatusInfo>() {
        @Override
        public ShareStatusInfo createFromParcel(Parcel in) {
            return new ShareStatusInfo(in);
        }

        @Override
        public ShareStatusInfo[] newArray(int size) {
            return new ShareStatusInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fStatus);
        dest.writeInt(tStatus);
        dest.writeInt(fUserId);
        dest.writeInt(mStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取当前的状态(此状态可以直接获取,内部已将多种状态组合起来)
     *
     * @return 状态int值
     */
    public int getStatus() {
        return mStatus;
    }

    /**
     * 对两端的状态进行格式化
     */
    private void formatStatus() {
        //如果是分享的发起者,有四种状态(等待用户接受,被拒绝,授权成功,取消授权)
        if (isShareUser()) {
            // For the initiator, fStatus must be 1; tStatus 1 to 4 then maps to combined code 1 to
            // 4, so fStatus 1 with tStatus 3 gives 3, while fStatus 2 with any tStatus gives 25.
            if (fStatus == 1 && tStatus == 1) {
                //等待用户接受(待接受)
                mStatus = 1;
            } else if (fStatus == 1 && tStatus == 2) {
                //被拒绝(用户未接受)
                mStatus = 2;
            } else if (fStatus == 1 && tStatus == 3) {
                //已经授权
                mStatus = 3;
            } else if (fStatus == 1 && tStatus == 4) {
                //已经取消授权
                mStatus = 4;
            } else {
                //异常信息 标识为未知状态
                mStatus = 25;
            }
        }
        //如果是被分享的接受者,有四种状态
        else {
            // For the recipient, fStatus 0 or 1 with tStatus 1 or 2 gives 21 or 22, and fStatus 2
            // gives 23 or 24; fStatus 0 with tStatus 2 gives 22, and any tStatus of 3 gives 25.
            if ((fStatus == 1 || fStatus == 0) && tStatus == 1) {
                //待接收
                mStatus = 21;
            } else if ((fStatus == 1 || fStatus == 0) && tStatus == 2) {
                //接收
                mStatus = 22;
            } else if (fStatus == 2 && tStatus == 1) {
                //被取消授权
                mStatus = 23;
            } else if (fStatus == 2 && tStatus == 2) {
                //主动取消授权
                mStatus = 24;
            } else {
                //异常信息 标识为未知状态
                mStatus = 25;
            }
        }
    }

    /**
     * 判断是否是分享的发起人
     *
     * @return 当用户ID对应时 true 否则false
     */
    public boolean isShareUser() {
        // Evaluated against the current user on every call, so after a user switch it can disagree
        // with the stored combined code; with no user loaded, getUserId returns 0.
        return this.fUserId == QLCloudSDK.getUserId();
    }

    public int getfStatus() {
        return fStatus;
    }

    public int gettStatus() {
        return tStatus;
    }
}
