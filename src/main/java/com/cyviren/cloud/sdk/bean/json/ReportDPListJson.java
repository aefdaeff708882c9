/*
 * Holds a product's data points as DataPointJson entries in the parsed shape, and turns each into
 * the SDK's DataPoint through toDataPoint so the rest of the SDK never sees this shape.
 */
package com.cyviren.cloud.sdk.bean.json;

import com.cyviren.cloud.sdk.bean.DataPoint;

import java.util.List;

/**
 * The data points of a product (/data/reportpoint for the reported ones, /data/issuedpoint for the
 * ones that can be sent).
 */
public class ReportDPListJson {
    public List<DataPointJson> dp;

    /**
     * One data point as the server lists it. value may come as a number or text; it is kept as
     * text.
     */
    public static class DataPointJson {
        public int id;
        public int unit;
        public long updateTime;
        public String name;
        public String value;
        public int isdelete;
        public int type;
        public String key;
        public int productId;

        /**
         * Copies every field one to one into a new DataPoint; a field added to DataPointJson must
         * be copied here as well, or it is lost in the conversion.
         */
        public DataPoint toDataPoint() {
            DataPoint point = new DataPoint();
            point.id = id;
            point.unit = unit;
            point.updateTime = updateTime;
            point.name = name;
            point.value = value;
            point.isdelete = isdelete;
            point.type = type;
            point.key = key;
            point.productId = productId;
            return point;
        }
    }

    @Override
    public String toString() {
        return "ReportDPListJson{dp=" + dp + '}';
    }
}
