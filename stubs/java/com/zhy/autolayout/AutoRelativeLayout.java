/*
 * Stand-in for zhy AutoLayout (com.zhy:autolayout), which no registry serves: plain layouts and the
 * screen-size helpers this project calls; no scaling of sizes.
 */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zhy.autolayout.config.AutoLayoutConifg;

/**
 * A plain {@link RelativeLayout}; the first one made measures the screen for {@link AutoLayoutConifg}.
 */
public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        AutoLayoutConifg.getInstance().init(context);
    }
}
