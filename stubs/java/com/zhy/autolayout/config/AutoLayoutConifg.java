/*
 * Stand-in for zhy AutoLayout (com.zhy:autolayout), which no registry serves: plain layouts and the
 * screen-size helpers this project calls; no scaling of sizes.
 */
package com.zhy.autolayout.config;

import android.content.Context;

import com.zhy.autolayout.utils.ScreenUtils;

/**
 * Holds the screen size once it is known. The misspelt name is the library's own.
 */
public class AutoLayoutConifg {

    private static final AutoLayoutConifg INSTANCE = new AutoLayoutConifg();

    private boolean useDeviceSize;
    private int screenHeight;

    private AutoLayoutConifg() {
    }

    public static AutoLayoutConifg getInstance() {
        return INSTANCE;
    }

    /** Measure the full device size (for translucent status bars) instead of the app area. */
    public AutoLayoutConifg useDeviceSize() {
        useDeviceSize = true;
        screenHeight = 0;
        return this;
    }

    /** Measures the screen once; the layouts call it, so the sizes are known once one exists. */
    public void init(Context context) {
        if (screenHeight > 0) {
            return;
        }
        int[] size = ScreenUtils.getScreenSize(context, useDeviceSize);
        screenHeight = size[1];
    }

    public int getScreenHeight() {
        return screenHeight;
    }
}
