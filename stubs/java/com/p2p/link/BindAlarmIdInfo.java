/*
 * Stand-in for the Gwell P2P link SDK's alarm-account answer (com.p2p.link.BindAlarmIdInfo),
 * which no registry serves: the accounts a camera sends its alarms to, and how many it takes.
 */
package com.p2p.link;

public class BindAlarmIdInfo {

    private final int result;
    private final int maxCount;
    private final String[] data;

    public BindAlarmIdInfo(int result, int maxCount, String[] data) {
        this.result = result;
        this.maxCount = maxCount;
        this.data = data == null ? new String[0] : data;
    }

    /** Answer to a change: only the result. */
    public BindAlarmIdInfo(int result) {
        this(result, 0, null);
    }

    /** 0 = done. */
    public int getResult() {
        return result;
    }

    public int getMaxCount() {
        return maxCount;
    }

    /** The bound account ids. */
    public String[] getData() {
        return data;
    }
}
