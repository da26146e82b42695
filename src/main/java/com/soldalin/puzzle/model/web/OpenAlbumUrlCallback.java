/*
 * Collects image keys with their URLs, as given, into urls, which Gson writes under "urls". The
 * type and extraData come from the upload request's albumImage.
 */
package com.soldalin.puzzle.model.web;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

public class OpenAlbumUrlCallback extends BaseAlbumCallback {


    @SerializedName("urls")
    public LinkedTreeMap<String, String> urls = new LinkedTreeMap<>();

    /**
     * A null albumImage leaves type 0 and extraData null; a non-null one needs albumExtraTemp.
     */
    public OpenAlbumUrlCallback(UploadImage albumImage) {
        if (albumImage != null) {
            this.type = albumImage.upload;
            extraData = albumImage.albumExtraTemp.extraData;
        }
    }

    @Override
    public void addImage(String key, String value) {
        // A repeated key replaces its earlier URL.
        urls.put(key, value);
    }

}
