/*
 * Keeps an activity's content view sized to the visible window area, so the layout shrinks when
 * the soft keyboard opens and grows back when it closes. attach creates a helper that stays
 * reachable only through the global-layout listener it registers. On each layout pass,
 * adjustContentHeight measures the visible frame through getVisibleHeight. When that differs from
 * the last value, it sets the content height and requests a new layout.
 */
package com.soldalin.puzzle.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.zhy.autolayout.config.AutoLayoutConifg;
import com.zhy.autolayout.utils.ScreenUtils;

public class KeyboardResizeHelper {
	private int statusBarHeight = -1;//状态栏高度.
	private View contentView;//包裹用户布局的parent视图
	private int lastVisibleHeight;//上一次可用高度
	private FrameLayout.LayoutParams contentLayoutParams;

	public static void attach(Activity activity) {
		new KeyboardResizeHelper(activity);
	}

	private KeyboardResizeHelper(Activity activity) {
		contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
		statusBarHeight = ScreenUtils.getStatusBarHeight(activity); /**状态栏的高度**/
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				adjustContentHeight();
			}
		});
		contentLayoutParams = (FrameLayout.LayoutParams)contentView.getLayoutParams();
	}

	// 可见高度变化（如软键盘弹出/收起）时重新设置内容视图高度
	private void adjustContentHeight() {
		int visibleHeight = getVisibleHeight();
		int screenHeight = AutoLayoutConifg.getInstance().getScreenHeight();
		// lastVisibleHeight starts at 0, so the first pass always applies a height; later passes
		// act only on a change, so the requested layout does not repeat the work.
		if (visibleHeight != lastVisibleHeight) {
			// Take a screen of 1920 with a status bar of 60. A full-screen frame of 1920 becomes
			// 1860 in getVisibleHeight, and 60+1860 matches, so the height is 1920. A keyboard
			// leaving 1000 visible gives a height of 1060.
			if(statusBarHeight+visibleHeight != screenHeight){
				contentLayoutParams.height = statusBarHeight+visibleHeight;
			}else {
				contentLayoutParams.height = screenHeight;
			}
			contentView.requestLayout();
			lastVisibleHeight = visibleHeight;
		}
	}

	private int getVisibleHeight() {
		final Rect r = new Rect();
		contentView.getWindowVisibleDisplayFrame(r);
		int visibleHeight = r.bottom - r.top;
		if(visibleHeight == AutoLayoutConifg.getInstance().getScreenHeight()){
			visibleHeight = visibleHeight-statusBarHeight;
		}
		return visibleHeight;
	}



}
