/*
 * Album-opening request that adds to UploadImage a login flag, true only at 1, and a num count.
 */
package com.soldalin.puzzle.model.web;

import com.google.gson.annotations.SerializedName;

/**
 * 打开相册
 */

public class OpenAlbum extends UploadImage {

    private static final long serialVersionUID = -3215769450347257126L;

    @SerializedName("needLogin")
    public int needLogin;

    @SerializedName("num")
    public int num;

    public boolean isNeedLogin(){
        return needLogin == 1;
    }
}
