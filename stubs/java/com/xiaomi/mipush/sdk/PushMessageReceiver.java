/*
 * Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk), which no registry serves: a plain
 * stand-in with the members this project uses. Xiaomi's servers push to devices; here a push
 * reaches the app as a broadcast in the format below.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of a MiPush receiver: turns the broadcast {@link #ACTION_RECEIVE_MESSAGE} into the callback
 * its string extra {@link #EXTRA_TYPE} names:
 * <ul>
 * <li>{@link #TYPE_PASS_THROUGH} (also when absent), {@link #TYPE_NOTIFICATION_ARRIVED},
 * {@link #TYPE_NOTIFICATION_CLICKED}: a {@link MiPushMessage} from the extras "title",
 * "description", "content" and the Bundle "extra" (strings);</li>
 * <li>{@link #TYPE_COMMAND}, {@link #TYPE_REGISTER}: a {@link MiPushCommandMessage} from "command",
 * "category", "result_code" (long), "reason";</li>
 * <li>{@link #TYPE_PERMISSIONS}: the String[] extra "permissions".</li>
 * </ul>
 * Every callback does nothing here.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String EXTRA_TYPE = "type";
    public static final String TYPE_PASS_THROUGH = "pass_through";
    public static final String TYPE_NOTIFICATION_ARRIVED = "notification_arrived";
    public static final String TYPE_NOTIFICATION_CLICKED = "notification_clicked";
    public static final String TYPE_COMMAND = "command";
    public static final String TYPE_REGISTER = "register";
    public static final String TYPE_PERMISSIONS = "permissions";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        String type = extras.getString(EXTRA_TYPE, TYPE_PASS_THROUGH);
        switch (type) {
            case TYPE_NOTIFICATION_ARRIVED:
                onNotificationMessageArrived(context, new MiPushMessage(extras));
                break;
            case TYPE_NOTIFICATION_CLICKED:
                onNotificationMessageClicked(context, new MiPushMessage(extras));
                break;
            case TYPE_COMMAND:
                onCommandResult(context, new MiPushCommandMessage(extras));
                break;
            case TYPE_REGISTER:
                onReceiveRegisterResult(context, new MiPushCommandMessage(extras));
                break;
            case TYPE_PERMISSIONS:
                String[] permissions = extras.getStringArray("permissions");
                onRequirePermissions(context, permissions != null ? permissions : new String[0]);
                break;
            default:
                onReceivePassThroughMessage(context, new MiPushMessage(extras));
                break;
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onRequirePermissions(Context context, String[] permissions) {
    }
}
