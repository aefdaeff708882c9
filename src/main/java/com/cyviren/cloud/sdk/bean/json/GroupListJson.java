/*
 * Holds the user's groups as Group entries in one public list, which is null until filled.
 */
package com.cyviren.cloud.sdk.bean.json;

import com.cyviren.cloud.sdk.bean.Group;

import java.util.List;

/**
 * The user's device groups (/group/getgroup).
 */
public class GroupListJson {
    public List<Group> groupInfo;

    @Override
    public String toString() {
        return "GroupListJson{groupInfo=" + groupInfo + '}';
    }
}
