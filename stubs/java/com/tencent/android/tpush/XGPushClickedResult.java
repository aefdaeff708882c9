/*
 * Stand-in for the Tencent XG push SDK, which no registry serves. No push server is reached and
 * no push arrives on its own; a test or the start command delivers a message as the SDK would,
 * by broadcasting PUSH_MESSAGE (extras "title", "content", "custom_content") to the app's receiver.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final int actionType;
    private final String customContent;

    public XGPushClickedResult(int actionType, String customContent) {
        this.actionType = actionType;
        this.customContent = customContent;
    }

    public int getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }
}
