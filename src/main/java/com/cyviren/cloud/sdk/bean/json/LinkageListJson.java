/*
 * Holds the linkage rules as LinkageData entries, each the saved rule shape plus its id; format
 * flattens one rule into a Linkage for the rest of the SDK.
 */
package com.cyviren.cloud.sdk.bean.json;

import com.cyviren.cloud.sdk.bean.Linkage;

import java.util.List;

/**
 * The linkage rules between two devices (/m2m/linkagelist).
 */
public class LinkageListJson {
    public List<LinkageData> list;

    /**
     * One rule, in the shape it was saved in (SaveLinkageJson) plus its id.
     */
    public static class LinkageData extends SaveLinkageJson {
        public int id;

        /**
         * The rule as a Linkage: condition into the c* fields, action into the a* fields.
         */
        public Linkage format() {
            Linkage linkage = new Linkage();
            linkage.id = id;
            // A null side leaves its three Linkage fields at their defaults; the device and
            // sub-device ids and the point id of each side are never copied, only key, symbol and
            // value.
            if (condition != null) {
                linkage.cKey = condition.key;
                linkage.cSymbol = condition.symbol;
                linkage.cValue = condition.value;
            }
            if (action != null) {
                linkage.aKey = action.key;
                linkage.aSymbol = action.symbol;
                linkage.aValue = action.value;
            }
            return linkage;
        }
    }

    @Override
    public String toString() {
        return "LinkageListJson{list=" + list + '}';
    }
}
