/*
 * Holds a device's notification rules as NoticeRule entries in one public list, which is null
 * until filled.
 */
package com.cyviren.cloud.sdk.bean.json;

import com.cyviren.cloud.sdk.bean.NoticeRule;

import java.util.List;

/**
 * Notification rules of a device (/notice/get/rules).
 */
public class NoticeRuleListJson {
    public List<NoticeRule> noticeRule;

    @Override
    public String toString() {
        return "NoticeRuleListJson{noticeRule=" + noticeRule + '}';
    }
}
