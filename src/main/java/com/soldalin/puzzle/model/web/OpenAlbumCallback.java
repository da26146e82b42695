/*
 * Callback whose type and extraData come from the request. albumExtraTemp must be non-null, and
 * addImage stores nothing.
 */
package com.soldalin.puzzle.model.web;

import com.google.gson.annotations.SerializedName;

//回调H5
public class OpenAlbumCallback extends BaseAlbumCallback {


    @SerializedName("urls")
    public String urls;

    public OpenAlbumCallback(UploadImage albumImage) {
        this.type = albumImage.upload;
        extraData = albumImage.albumExtraTemp.extraData;
    }

    @Override
    public void addImage(String key, String value) {

    }
}
