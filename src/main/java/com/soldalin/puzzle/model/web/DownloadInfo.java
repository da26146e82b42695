/*
 * Download descriptor read from short JSON keys; a type of 1 marks the download as an APK.
 */
package com.soldalin.puzzle.model.web;

import com.google.gson.annotations.SerializedName;

/**
 * 下载信息
 */

public class DownloadInfo {

    @SerializedName("u")
    public String url;

    @SerializedName("t")
    public int type;

    @SerializedName("n")
    public String name;

    @SerializedName("p")
    public String params;

    public boolean isDownloadApk(){
        return type == 1;
    }

}
