/*
 * Holds the style and background color that configureBar chooses. The style defaults to
 * BELOW_TITLE_BAR. backgroundColor is a color resource id, which is resolved later or set as a
 * background resource, and it is 0 until set.
 */
package com.soldalin.puzzle.ui.base;

public class ToolbarConfig {

    private BarStyle style = BarStyle.BELOW_TITLE_BAR;
    private int backgroundColor;

    public void setStyle(BarStyle style) {
        this.style = style;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public BarStyle getStyle() {
        return style;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public enum BarStyle {
        FULLSCREEN,
        BELOW_STATE_BAR,
        BELOW_TITLE_BAR, // 在titlebar页面下
        NULL,
    }
}
