/*
 * Holds the feedback categories as FeedbackType entries in one public list, which stays null until
 * filled.
 */
package com.cyviren.cloud.sdk.bean.json;

import com.cyviren.cloud.sdk.bean.FeedbackType;

import java.util.List;

/**
 * Feedback categories (/feedback/get/fbtype).
 */
public class FeedbackTypeList {
    public List<FeedbackType> feedbackType;

    @Override
    public String toString() {
        return "FeedbackTypeList{feedbackType=" + feedbackType + '}';
    }
}
