/*
 * Carries device replies between screens over RxBus. type holds one of the constants below, such
 * as UPDATE_PWD_STATE or the visitor-password codes 3 and 4, and result holds the reply code. The
 * long constructor stores the contact and status arrays as given, without copying them. No
 * constructor sets result, so senders assign it directly.
 */
package com.britera.news.monitor;

public class VideoEvent {
    public static final int ACK_RESULT_INIT_PWD = 1;
    public static final int ACK_RESULT_INIT_VISITOR_PWD = 3;
    public static final int REFRESH_LIST = 99999;
    public static final int RESULT_FRIENDSTATUS = 666;
    public static final int RESULT_FRIENDSTATUS_ACK = 667;
    public static final int RESULT_INIT_PWD = 2;
    public static final int RESULT_INIT_VISITOR_PWD = 4;
    public static final int UPDATE_PWD_STATE = 888;
    public byte bRequestResult;
    public String[] contactIds;
    public int count;
    public long[] defenceFlag;
    public int[] defenceState;
    public int[] devTypes;
    public int[] idProtery;
    public int result;
    public int[] status;
    public int[] subType;
    public int type;

    /**
     * True only when result equals 9997, so the zero default of an unset result counts as not
     * successful.
     */
    public boolean isSuccess() {
        return this.result == 9997;
    }

    public VideoEvent() {
    }

    public VideoEvent(int type) {
        this.type = type;
    }

    public VideoEvent(int type, int count, String[] contactIds, int[] idProtery, int[] status, int[] devTypes, int[] subType, int[] defenceState, byte bRequestResult, long[] defenceFlag) {
        this.type = type;
        this.count = count;
        this.contactIds = contactIds;
        this.idProtery = idProtery;
        this.status = status;
        this.devTypes = devTypes;
        this.subType = subType;
        this.defenceState = defenceState;
        this.bRequestResult = bRequestResult;
        this.defenceFlag = defenceFlag;
    }
}
