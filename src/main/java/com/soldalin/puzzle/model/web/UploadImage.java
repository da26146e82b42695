/*
 * Request from a web page to pick images from the album. Each int flag counts as true only when it
 * equals 1, through the matching is or need method. albumExtraTemp carries the url and tag that
 * the album callbacks copy back.
 */
package com.soldalin.puzzle.model.web;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

//H5跳到相册传递过来的数据
public class UploadImage implements Serializable {

    private static final long serialVersionUID = 7179202999569287956L;
    @SerializedName("imgs")
    public ArrayList<String> imgsIds;
    @SerializedName("needPixel")
    public int needPixel;
    @SerializedName("loadBase64")
    public int loadBase64;//1加载Base64
    /**
     * This value also becomes the type field of the album callbacks.
     */
    @SerializedName("upload")
    public int upload;
    @SerializedName("isPrivate")
    public int isPrivate;//是否私有化图片
    @SerializedName("imageType")
    public String imageType;
    @SerializedName("dir")
    public String dir;
    @SerializedName("compress")
    public int compress;//1压缩
    @SerializedName("extraData")
    public String extraData;
    @SerializedName("albumExtraTemp")
    public AlbumExtraTemp albumExtraTemp;

    /**
     * Defaults to 'Camera' unless JSON or code assigns another folder.
     */
    @SerializedName("albumFolder")
    public String albumFolder = "Camera";



    public boolean isNeedPixel() {
        return needPixel == 1;
    }

    public boolean needCompress() {
        return compress == 1;
    }

    public boolean isPrivate() {
        return isPrivate == 1;
    }

    public boolean needUpload() {
        return upload == 1;
    }

    public boolean isLoadBase64() {
        return loadBase64 == 1;
    }

}
