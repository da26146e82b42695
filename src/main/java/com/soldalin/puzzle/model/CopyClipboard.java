/*
 * Gson model holding the text to copy in msg and the toast string to show.
 */
package com.soldalin.puzzle.model;

import com.google.gson.annotations.SerializedName;

/**
 * 复制到剪切板 消息体
 */
public class CopyClipboard {

    @SerializedName("msg")
    public String msg;

    @SerializedName("toast")
    public String toast;
}
