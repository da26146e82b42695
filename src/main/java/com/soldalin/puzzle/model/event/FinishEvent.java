/*
 * Event that names, through extraData, which page should close.
 */
package com.soldalin.puzzle.model.event;

import com.google.gson.annotations.SerializedName;

/**
 * 用于关闭某一个页面事件,根据extraData区分
 */

public class FinishEvent {

    @SerializedName("extraData")
    public String extraData;

    public FinishEvent(String extraData){
        this.extraData = extraData;
    }

    public boolean isExtraData(String data){
        // Matches when both are null, or when extraData equals 'from_' plus data; e.g. 'from_home'
        // matches 'home' but not 'from_home'.
        return extraData == data || (data != null && extraData != null && ("from_" + data).equals(extraData));
    }

}
