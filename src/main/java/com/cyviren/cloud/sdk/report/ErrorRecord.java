/*
 * Error report sent by the request layer. Each record carries the user credentials, the operation
 * path, an error number, the network status and a creation timestamp, and toJson builds the upload
 * body. Identity rests solely on the uuid, so two records with the same uuid count as the same
 * report in hashed collections.
 */
package com.cyviren.cloud.sdk.report;

import android.os.Build;

import com.cyviren.cloud.sdk.util.RequestBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public final class ErrorRecord {
    public int userId;
    public String userToken;
    public String createTime;
    public String operation;
    public int errorNo;
    /**
     * Read once when the class loads and attached to every record's JSON.
     */
    public static final String MODEL = Build.MODEL;
    public static final String SYS_VERSION = Build.VERSION.RELEASE;
    public int netStatus;
    public String uuid;
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public ErrorRecord(int userId, String userToken, String operation,
                int errorNo, int netStatus) {
        super();
        this.userId = userId;
        this.userToken = userToken;
        this.operation = operation;
        this.errorNo = errorNo;
        this.netStatus = netStatus;
        // A fresh random id for each record, so two records built from the same values are still
        // unequal.
        this.uuid = UUID.randomUUID().toString();
        Date date = new Date();
        this.createTime = DATE_FORMAT.format(date);
    }

    /**
     * Keeps the given uuid, so the record compares equal to earlier ones with that id. createTime
     * is still reset to the current time.
     */
    public ErrorRecord(int userId, String userToken, String operation,
                int errorNo, int netStatus, String uuid) {
        super();
        this.userId = userId;
        this.userToken = userToken;
        this.operation = operation;
        this.errorNo = errorNo;
        this.netStatus = netStatus;
        this.uuid = uuid;
        Date date = new Date();
        this.createTime = DATE_FORMAT.format(date);
    }

    /**
     * uuid is not part of the JSON; sysType is always 1.
     */
    public String toJson() {
        return RequestBuilder.create()
                .addUserAuth(userId, userToken)
                .addData("createTime", createTime)
                .addData("operation", operation)
                .addData("errorNo", errorNo)
                .addData("sysType", 1).addData("model", MODEL)
                .addData("sysversion", SYS_VERSION).addData("netStatus", netStatus)
                .toJson();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only uuid contributes, matching equals; a null uuid hashes to 31.
        result = prime * result + ((uuid == null) ? 0 : uuid.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ErrorRecord other = (ErrorRecord) obj;
        if (uuid == null) {
            if (other.uuid != null)
                return false;
        } else if (!uuid.equals(other.uuid))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "Error [userId=" + userId + ", userToken=" + userToken + ", createTime="
                + createTime + ", operation=" + operation + ", errorNo=" + errorNo + ", netStatus="
                + netStatus + ", uuid=" + uuid + "]";
    }
}
