/*
 * Gson model of a puzzle template: its mid value and the cover URL read from the "cover" key.
 */
package com.soldalin.puzzle.model;

import com.google.gson.annotations.SerializedName;

/**
 * 拼图的模板bean
 */
public class Template {
    @SerializedName("mid")
    public String mid;
    @SerializedName("cover")
    public String coverUrl;
}
