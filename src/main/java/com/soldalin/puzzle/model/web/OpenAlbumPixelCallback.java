/*
 * Album callback that records, for each image key, its url along with the width and height read
 * from the file.
 */
package com.soldalin.puzzle.model.web;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.soldalin.puzzle.model.BaseInfo;
import com.soldalin.puzzle.util.BitmapUtils;

/**
 * 回调时同时回传图片的宽高
 */
public class OpenAlbumPixelCallback extends BaseAlbumCallback {


    /**
     * Gson's LinkedTreeMap iterates in insertion order, so keys come out in the order addImage was
     * called.
     */
    @SerializedName("urls")
    public LinkedTreeMap<String, ImagePixel> urls = new LinkedTreeMap<>();

    public OpenAlbumPixelCallback(UploadImage albumImage) {
        // A null request leaves type at 0 and extraData null; otherwise albumExtraTemp must be
        // non-null.
        if (albumImage != null) {
            this.type = albumImage.upload;
            extraData = albumImage.albumExtraTemp.extraData;
        }
    }

    @Override
    public void addImage(String key, String value) {
        urls.put(key, new ImagePixel(value));
    }


    public static class ImagePixel extends BaseInfo {

        @SerializedName("w")
        public String w;

        @SerializedName("h")
        public String h;

        @SerializedName("url")
        public String url;

        public ImagePixel(String value) {
            //长宽
            String path = value.replace("http://localpath/", "");
            // Width is taken from index 0 and height from index 1, while url keeps the prefixed
            // value.
            int[] imageSize = BitmapUtils.getImageSize(path);

            w = String.valueOf(imageSize[0]);
            h = String.valueOf(imageSize[1]);
            url = value;
        }
    }

}
