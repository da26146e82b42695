/*
 * Collects the text, visibility, icons, colors, click listeners, background and style for a title
 * bar; the style classes in this package read its protected fields directly during bind and on
 * clicks. Setters return the builder so calls can be chained. A TitleBarHolder inflates nothing
 * until a style is set.
 */
package com.soldalin.puzzle.ui.titlebar;

import android.content.Context;
import android.view.View;

public class TitleBarBuilder {

    /**
     * Defaults to empty so an unset title or right text shows blank rather than null.
     */
    protected String title = "";
    protected String rightText = "";

    /**
     * Unset visibilities stay 0, which equals View.VISIBLE.
     */
    protected int leftVisibility;
    protected int centerVisibility;
    protected int rightVisibility;

    /**
     * 0 means no resource; the styles then skip setting the image.
     */
    protected int rightIconRes;
    protected int leftIconRes;
    private Context context;

    protected View.OnClickListener centerClickListener;
    protected View.OnClickListener leftClickListener;
    protected View.OnClickListener rightClickListener;

    /**
     * Color resource ids, not color values; 0 leaves the layout's color.
     */
    protected int rightTextColor;
    protected int centerTextColor;

    protected TitleBarStyle style;


    protected int backgroundResId;

    public TitleBarBuilder(Context context) {
        this.context = context;
    }

    public TitleBarBuilder setStyle(TitleBarStyle style) {
        this.style = style;
        return this;
    }


    public TitleBarBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Needs the context given to the constructor to resolve the string id.
     */
    public TitleBarBuilder setTitleRes(int id) {
        return setTitle(context.getString(id));
    }


    public TitleBarBuilder setRightText(String rightText) {
        this.rightText = rightText;
        return this;
    }


    public TitleBarBuilder setRightIconRes(int rightIconRes) {
        this.rightIconRes = rightIconRes;
        return this;
    }


    public TitleBarBuilder setLeftVisible(boolean visible) {
        // False gives INVISIBLE rather than GONE, so a hidden part keeps its space.
        this.leftVisibility = visible?View.VISIBLE:View.INVISIBLE;
        return this;
    }

    public TitleBarBuilder setRightVisible(boolean visible) {
        this.rightVisibility = visible?View.VISIBLE:View.INVISIBLE;
        return this;
    }

    public TitleBarBuilder setCenterVisible(boolean visible) {
        this.centerVisibility = visible?View.VISIBLE:View.INVISIBLE;
        return this;
    }

    public TitleBarBuilder setLeftClickListener(View.OnClickListener clickListener) {
        this.leftClickListener = clickListener;
        return this;
    }

    public TitleBarBuilder setRightClickListener(View.OnClickListener clickListener) {
        this.rightClickListener = clickListener;
        return this;
    }

    public TitleBarBuilder setCenterClickListener(View.OnClickListener clickListener) {
        this.centerClickListener = clickListener;
        return this;
    }

    public TitleBarBuilder setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
        return this;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    /**
     * Clears only the style and listeners; text, visibility, icons, colors and background remain.
     * Views already bound read listeners from this object when clicked, so after reset their
     * custom clicks stop and the left icon falls back to finishing the activity.
     */
    public void reset() {
        style = null;
        centerClickListener = null;
        leftClickListener = null;
        rightClickListener = null;
    }
}
