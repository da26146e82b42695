/*
 * Inflates the layout of the builder's style and lets the style bind it; the caller then fetches
 * the result through getContainer.
 */
package com.soldalin.puzzle.ui.titlebar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * function:
 * Responsible for titleBar inflate
 *
 * 负责填充标题头布局
 */
public class TitleBarHolder {

    private ViewGroup container;
    private TitleBarBuilder config;

    public void attach(Activity activity,ViewGroup parent, TitleBarBuilder config) {
        this.config = config;
        // Without a style nothing is inflated and getContainer keeps its earlier value, null on
        // first use.
        if (config.style != null) {
            inflate(activity,parent);
        }
    }

    private void inflate(Activity activity,ViewGroup parent) {
        // attachToRoot is false, so parent only supplies layout params; the caller must add the
        // container itself.
        container = (ViewGroup) LayoutInflater.from(activity).inflate(config.style.getLayoutId(), parent, false);
        config.style.bind(activity,container, config);
    }

    public ViewGroup getContainer() {
        return container;
    }
}
