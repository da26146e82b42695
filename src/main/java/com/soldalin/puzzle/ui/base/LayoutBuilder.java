/*
 * Builds the root view an activity passes to setContentView by combining its content view, an
 * optional title bar view and a status bar strip according to the ToolbarConfig style. The first
 * branch is whether the activity uses a translucent status bar on API 19 or later. Only then is a
 * colored view of status bar height added, because the system bar is drawn over the content.
 * Inflated base layouts supply the toolbar, and the title bar view fills it. The status bar height
 * comes from the system dimension and is cached.
 */
package com.soldalin.puzzle.ui.base;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.ui.widget.AutoToolbar;
import com.soldalin.puzzle.util.StatusBarUtils;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

public class LayoutBuilder {

    public static View createRootView(BaseAutoLayoutActivity activity,
                                      View contentView, View toolbarView, ToolbarConfig toolbarConfig, int toolbarBackgroundResId) {

        // In the translucent case the app paints the area behind the status bar itself.
        if (activity.isStatusBarTranslucent() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (toolbarView == null) {
                // With no title bar, every style except FULLSCREEN gets a vertical layout of
                // status bar strip then content.
                if (toolbarConfig.getStyle() != ToolbarConfig.BarStyle.FULLSCREEN) {
                    AutoLinearLayout root = new AutoLinearLayout(activity);

                    root.setOrientation(LinearLayout.VERTICAL);
                    root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    root.addView(createStatusBarView(activity, toolbarConfig), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutBuilder.getStatusBarHeight(activity)));
                    if (contentView != null) {
                        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    return root;
                } else {
                    int transparent = activity.getResources().getColor(android.R.color.transparent);
                    // FULLSCREEN only sets the status bar icon mode, with true passed for any
                    // configured color other than transparent, and then falls through to return
                    // the bare content.
                    StatusBarUtils.setLightStatusBar(activity, activity.getResources().getColor(toolbarConfig.getBackgroundColor()) != transparent);
                }
            } else {
                return createLayoutForStyle(activity, contentView, toolbarView, toolbarConfig, toolbarBackgroundResId);
            }
        } else {
            // In the opaque case no strip is added. BELOW_TITLE_BAR stacks the toolbar above the
            // content; every other style puts content at index 0 of a relative layout, drawn
            // beneath the toolbar.
            if (toolbarView != null) {
                if (toolbarConfig.getStyle() == ToolbarConfig.BarStyle.BELOW_TITLE_BAR) {
                    return createToolbarLayout(activity, toolbarView, contentView, toolbarBackgroundResId);
                } else {
                    AutoRelativeLayout root = (AutoRelativeLayout) LayoutInflater.from(activity).inflate(R.layout.activity_base_titlebar_no_statebar, null);
                    setupToolbar(toolbarView, toolbarBackgroundResId, root);
                    if (contentView != null) {
                        root.addView(contentView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    return root;
                }
            }
        }
        // Reached with no title bar in the opaque case, or for FULLSCREEN with no title bar; the
        // content is returned unwrapped.
        return contentView;
    }

    private static void setupToolbar(View toolbarView, int toolbarBackgroundResId, ViewGroup parent) {
        // parent must contain an AutoToolbar with id toolbar; a background id of 0 keeps the
        // layout's own background.
        AutoToolbar toolbar = (AutoToolbar) parent.findViewById(R.id.toolbar);
        if (toolbarBackgroundResId != 0) {
            toolbar.setBackgroundResource(toolbarBackgroundResId);
        }
        toolbar.addView(toolbarView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static View createLayoutForStyle(BaseAutoLayoutActivity activity,
                                             View contentView, View toolbarView, ToolbarConfig toolbarConfig, int toolbarBackgroundResId) {
        ViewGroup root;
        // FULLSCREEN puts content at index 0 of the relative root, so the llTitle column draws
        // over it, with the strip inserted at the top of that column.
        if (toolbarConfig.getStyle() == ToolbarConfig.BarStyle.FULLSCREEN) {
            root = (AutoRelativeLayout) LayoutInflater.from(activity).inflate(R.layout.activity_base_titlebar_fullscreen, null);
            if (contentView != null) {
                root.addView(contentView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            LinearLayout llTitle = (LinearLayout) root.findViewById(R.id.llTitle);
            llTitle.addView(createStatusBarView(activity, toolbarConfig), 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutBuilder.getStatusBarHeight(activity)));
            setupToolbar(toolbarView, toolbarBackgroundResId, root);
        } else if (toolbarConfig.getStyle() == ToolbarConfig.BarStyle.NULL) {
            // NULL places content at index 1, after the layout's first child, in the linear root.
            root = (AutoLinearLayout) LayoutInflater.from(activity).inflate(R.layout.activity_base_titlebar_null, null);
            if (contentView != null) {
                root.addView(contentView, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            setupToolbar(toolbarView, toolbarBackgroundResId, root);
        } else if (toolbarConfig.getStyle() == ToolbarConfig.BarStyle.BELOW_STATE_BAR) {
            // BELOW_STATE_BAR lays content out below llStateBar, and the strip goes at index 0
            // inside it.
            root = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.activity_base_titlebar_below_statebar, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.llStateBar);
            if (contentView != null) {
                root.addView(contentView, 1, layoutParams);
            }
            ViewGroup llStateBar = (ViewGroup) root.findViewById(R.id.llStateBar);
            llStateBar.addView(createStatusBarView(activity, toolbarConfig), 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutBuilder.getStatusBarHeight(activity)));
            setupToolbar(toolbarView, toolbarBackgroundResId, root);
        } else {
            // Any other style, including BELOW_TITLE_BAR, reuses the plain toolbar layout with the
            // strip prepended, giving strip, toolbar and content from top to bottom.
            root = createToolbarLayout(activity, toolbarView, contentView, toolbarBackgroundResId);
            root.addView(createStatusBarView(activity, toolbarConfig),
                    0,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutBuilder.getStatusBarHeight(activity)));
        }
        return root;
    }

    private static View createStatusBarView(BaseAutoLayoutActivity activity, ToolbarConfig toolbarConfig) {

        View statusBarView = new View(activity);
        // The id lets other code find the strip through R.id.statusBarId.
        statusBarView.setId(R.id.statusBarId);
        int white = activity.getResources().getColor(android.R.color.white);
        int transparent = activity.getResources().getColor(android.R.color.transparent);
        int backgroundColor = activity.getResources().getColor(toolbarConfig.getBackgroundColor());
        // Only white and transparent configured colors go through setLightStatusBar, with true
        // passed only for transparent; every other color is painted as it is.
        if (backgroundColor == white || backgroundColor == transparent) {
            // fall back to black when light status bar icons are not available
            if (!StatusBarUtils.setLightStatusBar(activity, backgroundColor == transparent)) {
                statusBarView.setBackgroundColor(activity.getResources().getColor(android.R.color.black));
            } else {
                statusBarView.setBackgroundColor(backgroundColor);
            }
        } else {
            statusBarView.setBackgroundColor(backgroundColor);
        }

        return statusBarView;
    }

    private static LinearLayout createToolbarLayout(BaseAutoLayoutActivity activity, View toolbarView, View contentView,
                                                    int toolbarBackgroundResId) {
        // activity_base must be a LinearLayout with a toolbar; content is appended after it and
        // fills the remaining height.
        LinearLayout root = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.activity_base, null);

        Toolbar toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        if (toolbarBackgroundResId != 0) {
            toolbar.setBackgroundResource(toolbarBackgroundResId);
        }
        toolbar.addView(toolbarView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (contentView != null) {
            root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return root;
    }

    private static int cachedStatusBarHeight = 0;
    public static int getStatusBarHeight(Context ctx) {
        // A value of 0 means not yet read; if the system dimension is missing, 0 is returned and
        // the lookup repeats on every call.
        if (cachedStatusBarHeight > 0) {
            return cachedStatusBarHeight;
        } else {
            int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                // The cache is static, so the value read through the first context is reused by
                // all later callers.
                cachedStatusBarHeight = ctx.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return cachedStatusBarHeight;
    }
}
