/*
 * Stand-in for the Tencent XG / TPNS push SDK (com.tencent.android.tpush), which no registry
 * serves: a plain stand-in with the members this project uses.
 */
package com.tencent.android.tpush;

/**
 * What the user did with a notification of the SDK: action type 0 opened it, 2 cleared it.
 */
public class XGPushClickedResult {

    private final long msgId;
    private final String title;
    private final String content;
    private final long actionType;

    XGPushClickedResult(long msgId, String title, String content, long actionType) {
        this.msgId = msgId;
        this.title = title;
        this.content = content;
        this.actionType = actionType;
    }

    public long getActionType() {
        return actionType;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
                + ", actionType=" + actionType + "]";
    }
}
