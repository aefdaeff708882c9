/*
 * Holds the points a linkage rule can use, split into a condition list and an action list of LRDP
 * entries. isValid tells whether one entry can take part in a rule at all, and format turns an
 * entry into the SDK's RuleDataPoint, copying its lists so the result can be changed without
 * touching the parsed data.
 */
package com.cyviren.cloud.sdk.bean.json;

import com.cyviren.cloud.sdk.bean.RuleDataPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The data points a linkage rule between two devices can use (/m2m/glinkagedp): condition for the
 * source device, action for the target device.
 */
public class LRDPListJson {
    public List<LRDP> condition;
    public List<LRDP> action;

    /**
     * One usable data point: its id, key and name, the symbols it can be used with and, for enum
     * and bool points, the values it can take.
     */
    public static class LRDP {
        public int id;
        public String key;
        public String name;
        public List<String> symbol;
        public List<RuleDataPoint.KeyValue> valueList;

        /**
         * A point needs a key and at least one symbol to be part of a rule.
         */
        public boolean isValid() {
            // Example: key "1" with symbol ["=="] is valid; an empty or null key, or a null or
            // empty symbol list, makes the entry invalid whatever id, name and valueList hold.
            return key != null && key.length() > 0 && symbol != null && !symbol.isEmpty();
        }

        public RuleDataPoint format() {
            RuleDataPoint point = new RuleDataPoint();
            point.id = id;
            point.key = key;
            point.name = name;
            // Null lists become empty ArrayLists and others are copied shallowly, so the
            // RuleDataPoint never holds a null list nor shares the parsed list, though the
            // KeyValue elements themselves are shared.
            point.symbol = symbol == null ? new ArrayList<String>() : new ArrayList<>(symbol);
            point.valueList = valueList == null ? new ArrayList<RuleDataPoint.KeyValue>()
                    : new ArrayList<>(valueList);
            return point;
        }

        @Override
        public String toString() {
            return "LRDP{" +
                    "id=" + id +
                    ", key='" + key + '\'' +
                    ", name='" + name + '\'' +
                    ", symbol=" + symbol +
                    ", valueList=" + valueList +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "LRDPListJson{" +
                "condition=" + condition +
                ", action=" + action +
                '}';
    }
}
