/*
 * Stand-in for zhy AutoLayout (com.zhy:autolayout), which no registry serves: plain layouts and the
 * screen-size helpers this project calls; no scaling of sizes.
 */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zhy.autolayout.config.AutoLayoutConifg;

/**
 * A plain {@link LinearLayout}; the first one made measures the screen for {@link AutoLayoutConifg}.
 */
public class AutoLinearLayout extends LinearLayout {

    public AutoLinearLayout(Context context) {
        super(context);
        AutoLayoutConifg.getInstance().init(context);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        AutoLayoutConifg.getInstance().init(context);
    }
}
