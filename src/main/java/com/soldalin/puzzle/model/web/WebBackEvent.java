/*
 * isFinish holds for actions 1 and 3 and isLaunchPage for 2 and 3, so 3 sets both; 0 is the
 * default action.
 */
package com.soldalin.puzzle.model.web;

import com.google.gson.annotations.SerializedName;

/**
 * 当H5点击返回时, 需要执行的操作
 */

public class WebBackEvent {

    public WebBackEvent(int action) {
        this.action = action;
    }

    @SerializedName("page")
    public NativePage nativePage;

    @SerializedName("action")
    public int action;

    public boolean isDefault() {
        return action == 0;
    }

    public boolean isFinish() {
        return action == 1 || action == 3;
    }

    public boolean isLaunchPage() {
        return action == 2 || action == 3;
    }


}
