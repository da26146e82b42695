/*
 * Holds the text and icon of a bottom item. The one-argument constructor sets the drawable
 * resource to 0, and setDrawableRes can change it later, while the text stays fixed.
 */
package com.soldalin.puzzle.model;

public class BottomItem {

    private int drawableRes;
    private String text;

    public BottomItem(String text) {
        this(text, 0);
    }

    public BottomItem(String text, int drawableRes) {
        this.text = text;
        this.drawableRes = drawableRes;
    }

    public void setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public String getText() {
        return text;
    }

    public int getDrawableRes() {
        return drawableRes;
    }
}
