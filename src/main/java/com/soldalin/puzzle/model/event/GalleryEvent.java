/*
 * Event carrying a list of strings with an extraData tag. Receivers call isExtraData to check the
 * tag before using data.
 */
package com.soldalin.puzzle.model.event;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GalleryEvent implements Serializable {

    @SerializedName("extraData")
    public String extraData;

    @SerializedName("data")
    public ArrayList<String> data;

    public GalleryEvent(String extraData, ArrayList<String> data){
        this.extraData = extraData;
        this.data = data;
    }

    public boolean isExtraData(String data){
        // Exact match: true when both are null or the two strings are equal.
        return extraData == data || (data != null && extraData != null && data.equals(extraData));
    }

}
