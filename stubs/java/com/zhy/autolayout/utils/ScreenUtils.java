/*
 * Stand-in for zhy AutoLayout (com.zhy:autolayout), which no registry serves: plain layouts and the
 * screen-size helpers this project calls; no scaling of sizes.
 */
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen and status-bar sizes in pixels.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** Height of the status bar, 0 when the system declares none. */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * {width, height} of the screen; with useDeviceSize the full device size, otherwise the size
     * that apps get (without the system decorations).
     */
    public static int[] getScreenSize(Context context, boolean useDeviceSize) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return new int[] {metrics.widthPixels, metrics.heightPixels};
        }
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        if (useDeviceSize && Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        return new int[] {size.x, size.y};
    }
}
