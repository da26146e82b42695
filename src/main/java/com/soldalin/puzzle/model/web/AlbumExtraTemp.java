/*
 * Serializable pair of a url and an extraData tag; OpenAlbumCallback and OpenAlbumPixelCallback
 * copy extraData from it.
 */
package com.soldalin.puzzle.model.web;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AlbumExtraTemp implements Serializable{

    private static final long serialVersionUID = -7744413632778687369L;

    @SerializedName("url")
    public String url;

    @SerializedName("extraData")
    public String extraData;

    public AlbumExtraTemp(String url, String extraData) {
        this.url = url;
        this.extraData = extraData;
    }
}
