/*
 * Holds the message centre's entries as NoticeMessage objects in one public list, which stays null
 * until filled.
 */
package com.cyviren.cloud.sdk.bean.json;

import com.cyviren.cloud.sdk.bean.NoticeMessage;

import java.util.List;

/**
 * Messages of the message centre (/notice/message/center).
 */
public class PushMessageListJson {
    public List<NoticeMessage> noticeCenter;

    @Override
    public String toString() {
        return "PushMessageListJson{noticeCenter=" + noticeCenter + '}';
    }
}
