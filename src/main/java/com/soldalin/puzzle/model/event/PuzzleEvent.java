/*
 * Event carrying a list of strings and an extraData tag. isExtraData checks the tag by exact
 * equality and treats two nulls as a match.
 */
package com.soldalin.puzzle.model.event;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 拼图完成事件
 */

public class PuzzleEvent {

    @SerializedName("extraData")
    public String extraData;

    @SerializedName("data")
    public ArrayList<String> data;

    public PuzzleEvent(String extraData, ArrayList<String> data){
        this.extraData = extraData;
        this.data = data;
    }

    public boolean isExtraData(String data){
        return extraData == data || (data != null && extraData != null && data.equals(extraData));
    }
}
