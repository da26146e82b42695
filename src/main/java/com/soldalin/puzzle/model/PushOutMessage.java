/*
 * Outer push payload: the inner PushMessage comes from the "extras" key and a plain string from
 * "content".
 */
package com.soldalin.puzzle.model;

import com.google.gson.annotations.SerializedName;

/**
 * 推送的外层消息
 */
public class PushOutMessage {
    @SerializedName("extras")
    public PushMessage mMessage;
    @SerializedName("content")
    public String content;
}
