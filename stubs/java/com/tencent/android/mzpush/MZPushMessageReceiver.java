/*
 * Stand-in for the Tencent XG / TPNS push SDK's Meizu channel (com.tencent.android.mzpush), which
 * no registry serves: a plain stand-in with the members this project uses.
 */
package com.tencent.android.mzpush;

import android.content.Context;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.tencent.android.tpush.XGPushBaseReceiver;

/**
 * Bridges Meizu push into the Tencent push SDK: a message goes on to the app's
 * {@link XGPushBaseReceiver} as a text message, and a notification shown, clicked or cleared as its
 * feedback. Broadcast format: {@link MzPushMessageReceiver}.
 */
public class MZPushMessageReceiver extends MzPushMessageReceiver {

    @Override
    public void onMessage(Context context, String message) {
        XGPushBaseReceiver.deliverTextMessage(context, null, message);
    }

    @Override
    public void onNotificationArrived(Context context, String title, String content, String selfDefineContentString) {
        XGPushBaseReceiver.deliverNotificationResult(context, XGPushBaseReceiver.FEEDBACK_NOTIFICATION_SHOWED,
                title, content, 0L);
    }

    @Override
    public void onNotificationClicked(Context context, String title, String content, String selfDefineContentString) {
        XGPushBaseReceiver.deliverNotificationResult(context, XGPushBaseReceiver.FEEDBACK_NOTIFICATION_CLICKED,
                title, content, 0L);
    }

    @Override
    public void onNotificationDeleted(Context context, String title, String content, String selfDefineContentString) {
        XGPushBaseReceiver.deliverNotificationResult(context, XGPushBaseReceiver.FEEDBACK_NOTIFICATION_CLICKED,
                title, content, 2L);
    }
}
