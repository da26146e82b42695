/*
 * Replaces FrameLayout, LinearLayout and RelativeLayout tags with their AutoLayout counterparts
 * during inflation. It also checks once per process whether the theme requests a translucent
 * status bar, and in that case switches AutoLayout to the device size.
 */
package com.soldalin.puzzle.ui.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.config.AutoLayoutConifg;

import nucleus5.presenter.Presenter;

public class BaseAutoLayoutActivity<P extends Presenter> extends BaseNucleusAppCompatActivity<P> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the AutoLayout setup and status bar mode are fixed before
        // any subclass inflates views.
        initAutoLayout(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {

        //if this is the tag we want to extend
        View view = null;
        if (name.equals("FrameLayout")) {
            view = new AutoFrameLayout(context, attrs);
        } else if (name.equals("LinearLayout")) {
            view = new AutoLinearLayout(context, attrs);
        } else if (name.equals("RelativeLayout")) {
            view = new AutoRelativeLayout(context, attrs);
        }

        // Any other tag name, including fully qualified class names, falls through to the default
        // inflation.
        return view == null ? super.onCreateView(name, context, attrs) : view;
    }

    // 0: not checked yet, 1: translucent status bar, 2: opaque status bar
    private static int statusBarMode = 0;

    public void initAutoLayout(Context context) {
        // statusBarMode is static, so only the first activity's theme is checked; every later
        // activity reuses that result.
        if (statusBarMode == 0) {
            statusBarMode = isTranslucentStatusBar(context) ? 1 : 2;
            if (statusBarMode == 1) {
                AutoLayoutConifg.getInstance().useDeviceSize();
            }
        }
    }

    private boolean isTranslucentStatusBar(Context context) {
        // Reads windowTranslucentStatus from the current theme and treats an unset value as false;
        // the TypedArray is recycled after reading.
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowTranslucentStatus });
        boolean result = ta.getBoolean(0, false);
        ta.recycle();
        return result;
    }

    public boolean isStatusBarTranslucent() {
        return statusBarMode == 1;
    }
}
