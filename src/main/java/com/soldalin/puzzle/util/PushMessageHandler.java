/*
 * Turns a raw push payload into a system notification or an in-app event, and handles taps on
 * those notifications. handleMessage parses the JSON envelope. It shows a notification when the
 * message is forced or the app is in the background, and otherwise posts it on the default
 * EventBus for the main page. In both branches, messages carrying a user ID are dropped.
 * handleNotificationClick runs in the activity opened from the notification and finishes that
 * activity on every path.
 */
package com.soldalin.puzzle.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.soldalin.puzzle.R;
import com.soldalin.puzzle.model.PushMessage;
import com.soldalin.puzzle.model.PushOutMessage;
import com.soldalin.puzzle.receiver.NotificationReceiver;
import com.soldalin.puzzle.repository.AppStateManager;
import com.soldalin.puzzle.ui.module.MainActivity;
import com.soldalin.puzzle.util.log.LogDispatcher;

import org.greenrobot.eventbus.EventBus;

public class PushMessageHandler {

  /**
   * 是否包含用户ID
   */
  private static boolean hasUserId(PushMessage message) {
    return !TextUtils.isEmpty(message.uId);
  }

  /**
   * 处理消息
   */
  public static void handleMessage(Context context, String message) {
    LogDispatcher.debug("PushReceiver ======= > message = " + message);
    if (message != null) {
      try {
        PushOutMessage pushOutMessage = new Gson().fromJson(message, PushOutMessage.class);
        // The message comes from mMessage, or else from content. content holds a second JSON
        // envelope of the same type, whose mMessage is used. Any parse error is caught and logged,
        // which drops the message.
        if (pushOutMessage != null) {
          PushMessage pushMessage = null;
          if (pushOutMessage.mMessage != null) {
            pushMessage = pushOutMessage.mMessage;
          } else if (!TextUtils.isEmpty(pushOutMessage.content)) {
            pushMessage = new Gson()
                .fromJson(pushOutMessage.content, PushOutMessage.class).mMessage;
          }

          if (pushMessage != null && !pushMessage.isIllegal()) {
            // isAppInBackground returns true only when the process is neither foreground nor
            // visible, so this branch runs for forced messages or a backgrounded app; otherwise
            // the message is posted as an event to the main page.
            if (pushMessage.isForceNotify() || AppUtils.isAppInBackground(context)) {
              //正常的自然推送或者强制消息 -->  弹框
              if (!hasUserId(pushMessage)) {
                //只用用户ID为空时候的 消息才走通知栏
                Intent intent = new Intent(context, NotificationReceiver.class);
                intent.putExtras(NotificationReceiver.createExtras(pushMessage));
                // The current time cast to int serves as both the PendingIntent request code and
                // the notification ID. Pushes at different moments therefore get separate
                // notifications, and FLAG_UPDATE_CURRENT does not replace an earlier one's extras.
                int requestCode = (int) System.currentTimeMillis();
                PendingIntent pendingIntent = PendingIntent
                    .getBroadcast(context, requestCode, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    context)
                    .setTicker(context.getString(R.string.app_name))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentTitle(pushMessage.notifyTitle)
                    .setContentText(pushMessage.notifyContent)
                    .setContentIntent(pendingIntent);

                NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
                manager.notify(requestCode, builder.build());
              }
            } else {
              //通知前台更新页面
              if (!hasUserId(pushMessage)) {
                pushMessage.receiverActivity = MainActivity.class.getName();
                EventBus.getDefault().post(pushMessage);
              }
            }
          }
        }
      } catch (Exception e) {
        LogDispatcher.error(e);
      }
    }
  }

  /**
   * 处理通知点击
   */
  public static void handleNotificationClick(Activity activity,
      PushMessage pushMessage) {
    if (pushMessage != null && !hasUserId(pushMessage)) {
      // When MainActivity is the base of a recent task, the page opens directly and
      // AppStateManager is told the push was handled; otherwise the app starts from its launch
      // intent.
      if (AppUtils.isActivityOnTop(activity, MainActivity.class)) {
        ActivityNavigator.openNativePage(activity, pushMessage.page);
        AppStateManager.getInstance().onPushMessageHandled();
      } else {
        Intent intent = activity.getPackageManager()
            .getLaunchIntentForPackage(activity.getPackageName());
        activity.startActivity(intent);
      }
      // The activity is finished in both branches and also for a null message or one with a user
      // ID.
      activity.finish();
    }else{
      activity.finish();
    }
  }
}
