/*
 * Stand-in for the Tencent XG push SDK, which no registry serves. No push server is reached and
 * no push arrives on its own; a test or the start command delivers a message as the SDK would,
 * by broadcasting PUSH_MESSAGE (extras "title", "content", "custom_content") to the app's receiver.
 */
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private final String title;
    private final String content;
    private final String customContent;

    public XGPushTextMessage(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }
}
