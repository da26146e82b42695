/*
 * Stand-in for the Tencent XG / TPNS push SDK (com.tencent.android.tpush), which no registry
 * serves: a plain stand-in with the members this project uses.
 */
package com.tencent.android.tpush;

/**
 * A notification the SDK has shown.
 */
public class XGPushShowedResult {

    private final long msgId;
    private final String title;
    private final String content;

    XGPushShowedResult(long msgId, String title, String content) {
        this.msgId = msgId;
        this.title = title;
        this.content = content;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [msgId=" + msgId + ", title=" + title + ", content=" + content + "]";
    }
}
