package com.soldalin.puzzle.model;

import com.google.gson.annotations.SerializedName;

/**
 * JSON key "androidPageName" fills packageName.
 */
public class AnyApp {
    /**
     * 应用的包名
     */
    @SerializedName("androidPageName")
    public String packageName;
    /**
     * 提示文字
     */
    @SerializedName("showmsg")
    public String showMsg;
}
