/*
 * Stand-in for the Tencent XG / TPNS push SDK's Xiaomi channel (com.tencent.android.mipush), which
 * no registry serves: a plain stand-in with the members this project uses.
 */
package com.tencent.android.mipush;

import android.content.Context;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * Bridges MiPush into the Tencent push SDK: a pass-through message goes on to the app's
 * {@link XGPushBaseReceiver} as a text message, and a notification shown or clicked as its
 * feedback. Broadcast format: {@link PushMessageReceiver}.
 */
public class XMPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        XGPushBaseReceiver.deliverTextMessage(context, message.getTitle(), message.getContent());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        XGPushBaseReceiver.deliverNotificationResult(context, XGPushBaseReceiver.FEEDBACK_NOTIFICATION_SHOWED,
                message.getTitle(), message.getDescription(), 0L);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        XGPushBaseReceiver.deliverNotificationResult(context, XGPushBaseReceiver.FEEDBACK_NOTIFICATION_CLICKED,
                message.getTitle(), message.getDescription(), 0L);
    }
}
