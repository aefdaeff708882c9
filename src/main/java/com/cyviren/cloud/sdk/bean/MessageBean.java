/*
 * Holds a device message: identifiers, an expiry value, a nested result with error number and
 * text, and a raw data string.
 */
package com.cyviren.cloud.sdk.bean;

public class MessageBean {
    public static final long sOffsetTime = 2000L;
    public String iot_id;
    public int expire;
    public String subid;
    public Res res;
    public String data;
    @Deprecated
    public boolean isPushDelayed(long messageTime) {
        // Works in long arithmetic. With expire 4000, messageTime 5500 gives a gap of 1500 and
        // returns true, while 6000 gives exactly 2000 and returns false.
        return Math.abs(messageTime - expire) < sOffsetTime;
    }

    @Override
    public String toString() {
        return "MessageBean{" +
                "res=" + res +
                ", data='" + data + '\'' +
                '}';
    }

    public static class Res {
        public String iot_id;
        public int errno;
        public String errmsg;
        public String subid;

        @Override
        public String toString() {
            return "Res{" +
                    "iot_id='" + iot_id + '\'' +
                    ", errno=" + errno +
                    ", errmsg='" + errmsg + '\'' +
                    '}';
        }
    }
}
