/*
 * Serializable puzzle settings filled by Gson.
 */
package com.soldalin.puzzle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * puzzle
 */
public class Puzzle implements Serializable {
    @SerializedName("url")
    public String url;//拼接地址
    @SerializedName("extraUrl")
    public String extraUrl;//补充地址
    @SerializedName("num")
    public int num;//图片数量
    @SerializedName("extraData")
    public String extraData;//额外信息
    /**
     * Stays -1 when the JSON has no "bs" key, because Gson runs the implicit no-arg constructor.
     */
    @SerializedName("bs")
    public int bs = -1;
}
