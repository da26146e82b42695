/*
 * Serializable banner entry filled by Gson. It inherits the transient response message from
 * BaseInfo and adds image size, image URL, params and an optional NativePage; action chooses among
 * the ACTION_ constants.
 */
package com.soldalin.puzzle.model;

import com.google.gson.annotations.SerializedName;
import com.soldalin.puzzle.model.web.NativePage;

import java.io.Serializable;

/**
 * banner bean
 */
public class Banner extends BaseInfo implements Serializable {
    private static final long serialVersionUID = -1534608642919548369L;

    /**
     * 默认的跳转动作
     */
    public static final int ACTION_DEFAULT = 0;
    /**
     * 跳转大图
     */
    public static final int ACTION_LARGE = 1;
    /**
     * 跳转到原生页面
     */
    public static final int ACTION_NATIVE = 5;
    /**
     * Downloads an apk.
     */
    public static final int ACTION_DOWNLOAD_APK = 10;


    /**
     * Gson builds Banner through its no-arg constructor, so a missing key keeps these defaults: id
     * becomes "0" and action becomes ACTION_DEFAULT.
     */
    @SerializedName("id")
    public String id="0";// 唯一id
    @SerializedName("action")
    public int action = ACTION_DEFAULT;//banner跳转的动作
    @SerializedName("apkName")
    public String apkName;
    @SerializedName("imgW")
    public int imgW;
    @SerializedName("imgH")
    public int imgH;
    @SerializedName("imgUrl")
    public String imgUrl;
    @SerializedName("params")
    public String params;//参数
    @SerializedName("page")
    public NativePage nativePage;
}
