/*
 * Serializable share settings read from JSON. scaleSize maps to the key 'bs', showCard means true
 * only at 1, and isNull reports a type of 0 as no share set.
 */
package com.soldalin.puzzle.model.web;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 分享
 */

public class ShareInfo implements Serializable{

    private static final long serialVersionUID = -6557397976006033748L;


    @SerializedName("showCard")
    public int showCard;

    @SerializedName("title")
    public String title;

    @SerializedName("content")
    public String content;

    @SerializedName("type")
    public int type;

    @SerializedName("img")
    public String img;

    @SerializedName("cLink")
    public String cLink;

    @SerializedName("link")
    public String link;

    @SerializedName("showWXFavorite")
    public boolean showWXFavorite;

    @SerializedName("bs")
    public int scaleSize;

    @SerializedName("tempData")
    public String tempData;

    public boolean isShowCard() {
        return showCard == 1;
    }

    public boolean isNull() {
        // Zero is also the default for a missing type, so an unset share reads as null.
        return type == 0;
    }
}
