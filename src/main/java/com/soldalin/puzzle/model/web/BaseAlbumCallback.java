/*
 * Base for album callbacks: putImage and putImageBase64 turn a numeric id into a string key and
 * pass a value to the subclass through addImage.
 */
package com.soldalin.puzzle.model.web;

import com.google.gson.annotations.SerializedName;
import com.soldalin.puzzle.util.BitmapUtils;

//相册回调
public abstract class BaseAlbumCallback {

    @SerializedName("type")
    public int type;

    @SerializedName("extraData")
    public String extraData;


    public abstract void addImage(String key, String value);

    public void putImageBase64(int id, String path) {
        addImage(String.valueOf(id), BitmapUtils.encodeToBase64(path));
    }

    public void putImage(int id, String path) {
        // Marks the file path with a local-path prefix instead of encoding the file's contents.
        addImage(String.valueOf(id), "http://localpath/" + path);
    }

}
