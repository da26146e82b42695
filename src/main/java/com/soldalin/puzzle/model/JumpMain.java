/*
 * Serializable message carrying only an int type, read from the "type" key.
 */
package com.soldalin.puzzle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *  跳转MainActivity的消息
 */

public class JumpMain implements Serializable{
    @SerializedName("type")
    public int type;
}
