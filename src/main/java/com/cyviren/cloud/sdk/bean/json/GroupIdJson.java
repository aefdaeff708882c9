/*
 * Carries the new group's id as a plain int, which reads 0 when never set.
 */
package com.cyviren.cloud.sdk.bean.json;

/**
 * The id of a group just created (/group/create).
 */
public class GroupIdJson {
    public int groupId;

    @Override
    public String toString() {
        return "GroupIdJson{groupId=" + groupId + '}';
    }
}
