/*
 * Base for server response models; it holds a message beside the parsed data.
 */
package com.soldalin.puzzle.model;

import java.io.Serializable;

/**
 * service 返回数据的基类
 */
public class BaseInfo implements Serializable {

    private static final long serialVersionUID = 5914108615335003219L;

    /**
     * Being transient, neither Java serialization nor Gson's default settings carry it, so a
     * restored copy returns null.
     */
    private transient String successMsg;

    public void setResponseMsg(String msg) {
        this.successMsg = msg;
    }

    public String getResponseMsg() {
        return this.successMsg;
    }

}
