package com.soldalin.puzzle.model;

import com.google.gson.annotations.SerializedName;

/**
 * JSON key "androidPageName" fills pageName, so renaming the Java field is safe but the key is
 * not.
 */
public class AnyApp {
    /**
     * 应用的包名
     */
    @SerializedName("androidPageName")
    public String pageName;
    /**
     * 提示文字
     */
    @SerializedName("showmsg")
    public String showMsg;
}
