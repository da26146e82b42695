/*
 * Stand-in for the Tencent XG / TPNS push SDK (com.tencent.android.tpush), which no registry
 * serves: a plain stand-in with the members this project uses.
 */
package com.tencent.android.tpush;

/**
 * A text (pass-through) message: the app gets it and decides what to show.
 */
public class XGPushTextMessage {

    private final String title;
    private final String content;
    private final String customContent;

    XGPushTextMessage(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage [title=" + title + ", content=" + content + ", customContent="
                + customContent + "]";
    }
}
