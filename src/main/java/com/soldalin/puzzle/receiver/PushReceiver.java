/*
 * Handles callbacks from the XG push base receiver. Text (pass-through) messages are the only ones
 * forwarded, to PushMessageHandler.handleMessage. Shown, clicked, register, unregister and tag
 * results are only logged, and a click result also clears all of the app's notifications. Every
 * callback returns early when the context is null, and, where it receives a result object, when
 * that object is null as well.
 */
package com.soldalin.puzzle.receiver;

import android.app.NotificationManager;
import android.content.Context;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.soldalin.puzzle.util.PushMessageHandler;
import com.soldalin.puzzle.util.log.LogDispatcher;

public class PushReceiver extends XGPushBaseReceiver {

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {

        if (context == null || xgPushTextMessage == null) {
            return;
        }
        LogDispatcher.debug("收到消息:" + xgPushTextMessage.toString());

        String message = xgPushTextMessage.getContent();
        // Both null and zero-length content are dropped here, so PushMessageHandler only ever
        // receives a non-empty string together with a non-null context.
        if (message == null || message.length() == 0) {
            return;
        }

        PushMessageHandler.handleMessage(context, message);
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {

        if (context == null || xgPushShowedResult == null) {
            return;
        }
        LogDispatcher.debug("收到通知:" + xgPushShowedResult.toString());
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
        if (context == null || xgPushClickedResult == null) {
            return;
        }
        // cancelAll removes every notification this app has posted, not only the one the result
        // refers to, and it runs for any action type, including a clear.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        String content = "";
        // Action types 0 and 2 are the only cases that build text; any other value leaves content
        // as the empty string, which is still passed to the log.
        if (xgPushClickedResult.getActionType() == 0L) {
            //通知在通知栏被点击
            content = "通知被打开 :" + xgPushClickedResult;
        } else if (xgPushClickedResult.getActionType() == 2L) {
            //通知被清除
            content = "通知被清除 :" + xgPushClickedResult;
        }
        LogDispatcher.debug(content);

    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult xgPushRegisterResult) {
        if (context == null || xgPushRegisterResult == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "注册成功: " + xgPushRegisterResult;
            xgPushRegisterResult.getToken();
        } else {
            text = "注册失败错误码：errorCode: " + errorCode + ", message: " + xgPushRegisterResult;

        }
        LogDispatcher.debug(text);
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败: " + errorCode;
        }
        LogDispatcher.debug(text);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }

        // For example, errorCode 0 with tagName "vip" logs addTags: "vip" followed by the success
        // text, while errorCode 5 logs the same prefix, the failure text and then 5. A null
        // tagName prints as "null".
        String text = "addTags: " + ((errorCode == 0) ? "\"" + tagName + "\"设置成功" : "\"" + tagName + "\"设置失败,错误码：" + errorCode);

        LogDispatcher.debug(text);
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }

        String text = "delTags: " + ((errorCode == 0) ? "\"" + tagName + "\"删除成功" : "\"" + tagName + "\"删除失败,错误码：" + errorCode);

        LogDispatcher.debug(text);

    }

}
