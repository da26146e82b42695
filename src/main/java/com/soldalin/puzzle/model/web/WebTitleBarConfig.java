/*
 * Holds on/off flags for a web page's top title bar as 0/1 integers that Gson reads and writes
 * under the given JSON keys. Boolean accessors read the integers, and the constructors turn
 * booleans into them.
 */
package com.soldalin.puzzle.model.web;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

//顶部导航栏的配置
public class WebTitleBarConfig implements Serializable {

    private static final long serialVersionUID = 5300271410101829420L;
    /**
     * Stored as an int rather than a boolean so the JSON carries 1 or 0.
     */
    @SerializedName("showTitleBar")
    public int showTitleBar;

    @SerializedName("showMoreButton")
    public int showMoreButton;
    @SerializedName("showShareButton")
    public int showShareButton;
    @SerializedName("showBackButton")
    public int showBackButton;

    @SerializedName("showClose")
    public int showClose;  //是否显示关闭按钮



    public boolean showTitleBar() {
        // Only exactly 1 counts as true, so any other value, such as 2 or -1, reads as false.
        return showTitleBar == 1;
    }
    public boolean showMoreButton() {
        return showMoreButton == 1;
    }
    public boolean showShareButton() {
        return showShareButton == 1;
    }
    public boolean showBackButton() {
        return showBackButton == 1;
    }

    public boolean showClose() {
        return showClose == 1;
    }

    /**
     * Passes false for showClose. Note that the five-argument form takes showClose second, before
     * showMoreButton.
     */
    public WebTitleBarConfig(boolean showTitleBar, boolean showMoreButton, boolean showShareButton, boolean showBackButton) {
        this(showTitleBar, false, showMoreButton,showShareButton,showBackButton);
    }

    public WebTitleBarConfig(boolean showTitleBar, boolean showClose, boolean showMoreButton, boolean showShareButton, boolean showBackButton) {
        this.showTitleBar = showTitleBar ? 1 : 0;
        this.showMoreButton = showMoreButton ? 1 : 0;
        this.showShareButton = showShareButton ? 1 : 0;
        this.showBackButton = showBackButton ? 1 : 0;
        this.showClose = showClose ? 1 : 0;
    }
}
