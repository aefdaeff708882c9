/*
 * Holds one decoded answer. EasyJSON fills res and data field by field, so either may be null when
 * the answer lacked it. The toString methods only format the fields as text.
 */
package com.cyviren.cloud.sdk.json;

/**
 * The envelope of every answer of the cloud API:
 * <pre>{"res": {"errno": 100, "errmsg": "..."}, "data": ...}</pre>
 * errno 100 means success; data holds the answer's payload and may be absent.
 *
 * @param <T> type of data
 */
public class ResultJson<T> {
    public Res res;
    public T data;

    @Override
    public String toString() {
        return "ResultJson{" +
                "res=" + res +
                ", data=" + data +
                '}';
    }

    /**
     * Outcome code and message of an answer.
     */
    public static class Res {
        /**
         * Stays 0 when the answer's "res" has no errno, which is not the success code 100.
         */
        public int errno;
        public String errmsg;

        @Override
        public String toString() {
            return "Res{" +
                    "errno=" + errno +
                    ", errmsg='" + errmsg + '\'' +
                    '}';
        }
    }
}
