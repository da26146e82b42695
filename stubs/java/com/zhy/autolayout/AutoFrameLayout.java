/*
 * Stand-in for zhy AutoLayout (com.zhy:autolayout), which no registry serves: plain layouts and the
 * screen-size helpers this project calls; no scaling of sizes.
 */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zhy.autolayout.config.AutoLayoutConifg;

/**
 * A plain {@link FrameLayout}; the first one made measures the screen for {@link AutoLayoutConifg}.
 */
public class AutoFrameLayout extends FrameLayout {

    public AutoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        AutoLayoutConifg.getInstance().init(context);
    }
}
