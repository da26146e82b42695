/*
 * Field holder with no constructor, so every field starts at its default.
 */
package com.soldalin.puzzle.model.event;

/**
 * 小程序数据的返回
 */

public class MiniProgramEvent {

    public String extMsg;
    public String openId;
    public String transaction;
    public String errStr;
    public int errCode;

}
