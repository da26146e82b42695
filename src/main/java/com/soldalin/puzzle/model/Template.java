package com.soldalin.puzzle.model;

import com.google.gson.annotations.SerializedName;

/**
 * 拼图的模板bean
 */
public class Template {
    /**
     * JSON key "cover" fills coverUrl.
     */
    @SerializedName("mid")
    public String mid;
    @SerializedName("cover")
    public String coverUrl;
}
