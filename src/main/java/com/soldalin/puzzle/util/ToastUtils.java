/*
 * Shows short toasts through the application context, from a string, a string resource or an
 * ApiException's message.
 */
package com.soldalin.puzzle.util;

import android.content.Context;
import android.widget.Toast;

import com.soldalin.puzzle.app.AppHolder;
import com.soldalin.puzzle.network.ApiException;

/**
 * 显示 Toast 的工具类
 */
public class ToastUtils {

  /**
   * 显示一个 ApiException
   */
  public static void showResponseMessage(ApiException e) {
    ToastUtils.showToast(e.message);
  }

  public static void showToast(String message) {
    showToastInContext(AppHolder.getInstance().getAppContext(), message);
  }

  public static void showToastRes(int messageRes) {
    showToastInContext(AppHolder.getInstance().getAppContext(),
        AppHolder.getInstance().getAppContext().getResources().getString(messageRes));
  }

  /**
   * 在某个 context 下显示 toast
   */
  public static void showToastInContext(Context context, String message) {
    try {
      // A null context, a null message or a blank one shows nothing; otherwise the trimmed text is
      // shown, and any exception is printed rather than thrown.
      if (context != null && message != null && message.trim().length() != 0) {
        Toast.makeText(context.getApplicationContext(), message.trim(), Toast.LENGTH_SHORT).show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
