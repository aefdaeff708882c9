/*
 * Groups the share status codes as int constants. With SOURCE retention the annotation exists only
 * at compile time, where it marks int values that should take one of these codes.
 */
package com.cyviren.cloud.sdk.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ShareStatus {
    int SHARE_NOT_RECEIVE = 0x01;
    int SHARE_RECEIVE     = 0x02;
    int SHARE_REFUSE      = 0x03;
    int SHARE_REMOVE      = 0x04;
    int RECEIVING         = 0x15;
    int RECEIVED          = 0x16;
    int RECEIVE_REFUSE    = 0x17;
    int RECEIVED_REMOVE   = 0x18;
    int UNKNOWN           = 0x19;
}
