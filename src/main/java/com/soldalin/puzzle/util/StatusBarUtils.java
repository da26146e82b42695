/*
 * Switches status bar icons between dark and light, stopping at the first method that works. It
 * tries a MIUI reflective call first, then a Meizu window flag, then the stock Android M
 * light-status-bar flag. applyLightStatusBar reports which one applied as 1, 2 or 3, or 0 when
 * none did, and setLightStatusBar turns that into a boolean. Passing isLight as false asks for
 * dark icons.
 */
package com.soldalin.puzzle.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
	/**
	 * 设置状态栏是否是浅色调
	 */
	public static boolean setLightStatusBar(Activity activity, boolean isLight) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return applyLightStatusBar(activity, isLight) != 0;
		}
		return false;
	}

	/**
	 * 设置状态栏是否是浅色调
	 */
	public static int applyLightStatusBar(Activity activity, boolean isLight) {
		int result = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The vendor attempts run before the SDK check, so on a matching device the stock
			// flags below are not set.
			if (setMiuiStatusBarDarkMode(activity.getWindow(), !isLight)) {
				result = 1;
			} else if (setMeizuStatusBarIcon(activity.getWindow(), !isLight)) {
				result = 2;
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Window window = activity.getWindow();
				if (!isLight) {
					window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					// setSystemUiVisibility replaces the whole flag set, so the LOW_PROFILE value
					// in the other branch also clears LIGHT_STATUS_BAR.
					window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				} else {
					window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
				}
				result = 3;
			}
		}
		return result;
	}


	/**
	 * 设置魅族状态栏区域字符图标颜色
	 */
	public static boolean setMeizuStatusBarIcon(Window window, boolean dark) {
		boolean result = false;
		if (window != null) {
			try {
				WindowManager.LayoutParams lp = window.getAttributes();
				Field darkFlag = WindowManager.LayoutParams.class
						.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
				Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
				darkFlag.setAccessible(true);
				meizuFlags.setAccessible(true);
				// The bit is a static field, read with a null instance. It is set for dark icons
				// and cleared otherwise, and takes effect only once setAttributes writes lp back.
				// Any missing field or access error returns false.
				int bit = darkFlag.getInt(null);
				int value = meizuFlags.getInt(lp);
				if (dark) {
					value |= bit;
				} else {
					value &= ~bit;
				}
				meizuFlags.setInt(lp, value);
				window.setAttributes(lp);
				result = true;
			} catch (Exception e) {

			}
		}
		return result;
	}

	/**
	 * 设置小米通知栏和字符图标颜色
	 */
	public static boolean setMiuiStatusBarDarkMode(Window window, boolean darkmode) {
		boolean result = false;
		if (window != null) {
			Class<? extends Window> clazz = window.getClass();
			try {
				int miuiFlags = 0;
				Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
				Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
				miuiFlags = field.getInt(layoutParams);
				Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
				if (darkmode) {
					// setExtraFlags takes a value and a mask: passing the flag as both sets it,
					// while 0 with the flag as mask clears it.
					setExtraFlags.invoke(window, miuiFlags, miuiFlags);
				} else {
					setExtraFlags.invoke(window, 0, miuiFlags);
				}
				result = true;
			} catch (Exception e) {
				// A reflection failure returns false at once, so the visibility flags below change
				// only after the vendor call succeeded.
				return result;
			}
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (darkmode) {
						window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
					} else {
						window.getDecorView().setSystemUiVisibility(0);
					}
				}
			} catch (Exception e) {
			}
		}
		return result;

	}
}
