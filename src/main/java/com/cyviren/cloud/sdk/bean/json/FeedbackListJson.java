/*
 * Holds the common feedback entries as Feedback objects in one public list, which stays null until
 * filled.
 */
package com.cyviren.cloud.sdk.bean.json;

import com.cyviren.cloud.sdk.bean.Feedback;

import java.util.List;

/**
 * Common feedback entries (/feedback/get/common).
 */
public class FeedbackListJson {
    public List<Feedback> commFeedback;

    @Override
    public String toString() {
        return "FeedbackListJson{commFeedback=" + commFeedback + '}';
    }
}
