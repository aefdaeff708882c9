/*
 * Describes a linkage rule as two Rule sides plus the source and target device and sub-device ids;
 * LinkageListJson.LinkageData extends it, so saved and listed rules share one shape.
 */
package com.cyviren.cloud.sdk.bean.json;

/**
 * A linkage rule as saveLinkageRule sends it (under "data" of /m2m/slinkagerule): when data point
 * condition of device siotid (sub-device sSubIotId) meets its symbol and value, data point action of
 * device diotid (sub-device dSubIotId) is set. The linkage list answers in the same shape.
 */
public class SaveLinkageJson {
    public String siotid;
    public String sSubIotId;
    public String diotid;
    public String dSubIotId;
    /**
     * Both sides start as empty Rules, so a newly built rule can have condition.key and the like
     * set without creating the sides first; a new Rule's id is 0 until set.
     */
    public Rule condition = new Rule();
    public Rule action = new Rule();

    /**
     * One side of a rule: the data point (id and key), the comparison or assignment symbol and the
     * value.
     */
    public static class Rule {
        /**
         * id and key both name the data point, but LinkageData.format reads only key, symbol and
         * value, so the id is lost when a listed rule is flattened.
         */
        public int id;
        public String key;
        public String symbol;
        public String value;

        @Override
        public String toString() {
            return "Rule{" +
                    "id=" + id +
                    ", key='" + key + '\'' +
                    ", symbol='" + symbol + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "SaveLinkageJson{" +
                "siotid='" + siotid + '\'' +
                ", sSubIotId='" + sSubIotId + '\'' +
                ", diotid='" + diotid + '\'' +
                ", dSubIotId='" + dSubIotId + '\'' +
                ", condition=" + condition +
                ", action=" + action +
                '}';
    }
}
