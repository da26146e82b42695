/*
 * Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk), which no registry serves: a plain
 * stand-in with the members this project uses. Meizu's servers push to devices; here a push
 * reaches the app as a broadcast in the format below.
 */
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/**
 * Base of a Meizu push receiver: turns the broadcast {@link #ACTION_MESSAGE} into the callback its
 * string extra {@link #EXTRA_METHOD} names:
 * <ul>
 * <li>{@link #METHOD_MESSAGE} (also when absent): the string extra "message";</li>
 * <li>{@link #METHOD_NOTIFICATION_ARRIVED}, {@link #METHOD_NOTIFICATION_CLICKED},
 * {@link #METHOD_NOTIFICATION_DELETED}: "title", "content", "selfDefineContentString";</li>
 * <li>{@link #METHOD_PUSH_STATUS}, {@link #METHOD_REGISTER_STATUS},
 * {@link #METHOD_UNREGISTER_STATUS}, {@link #METHOD_SUB_TAGS_STATUS},
 * {@link #METHOD_SUB_ALIAS_STATUS}: a status from "code" and "message".</li>
 * </ul>
 * Every callback does nothing here.
 */
public abstract class MzPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE = "com.meizu.flyme.push.intent.MESSAGE";
    public static final String EXTRA_METHOD = "method";
    public static final String METHOD_MESSAGE = "message";
    public static final String METHOD_NOTIFICATION_ARRIVED = "notification_arrived";
    public static final String METHOD_NOTIFICATION_CLICKED = "notification_clicked";
    public static final String METHOD_NOTIFICATION_DELETED = "notification_deleted";
    public static final String METHOD_PUSH_STATUS = "push_status";
    public static final String METHOD_REGISTER_STATUS = "register_status";
    public static final String METHOD_UNREGISTER_STATUS = "unregister_status";
    public static final String METHOD_SUB_TAGS_STATUS = "sub_tags_status";
    public static final String METHOD_SUB_ALIAS_STATUS = "sub_alias_status";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!ACTION_MESSAGE.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        String title = extras.getString("title");
        String content = extras.getString("content");
        String selfDefine = extras.getString("selfDefineContentString");
        String code = extras.getString("code");
        String message = extras.getString("message");
        switch (extras.getString(EXTRA_METHOD, METHOD_MESSAGE)) {
            case METHOD_NOTIFICATION_ARRIVED:
                onNotificationArrived(context, title, content, selfDefine);
                break;
            case METHOD_NOTIFICATION_CLICKED:
                onNotificationClicked(context, title, content, selfDefine);
                break;
            case METHOD_NOTIFICATION_DELETED:
                onNotificationDeleted(context, title, content, selfDefine);
                break;
            case METHOD_PUSH_STATUS:
                onPushStatus(context, new PushSwitchStatus(code, message));
                break;
            case METHOD_REGISTER_STATUS:
                onRegisterStatus(context, new RegisterStatus(code, message));
                break;
            case METHOD_UNREGISTER_STATUS:
                onUnRegisterStatus(context, new UnRegisterStatus(code, message));
                break;
            case METHOD_SUB_TAGS_STATUS:
                onSubTagsStatus(context, new SubTagsStatus(code, message));
                break;
            case METHOD_SUB_ALIAS_STATUS:
                onSubAliasStatus(context, new SubAliasStatus(code, message));
                break;
            default:
                onMessage(context, message);
                break;
        }
    }

    public void onMessage(Context context, String message) {
    }

    public void onNotificationArrived(Context context, String title, String content, String selfDefineContentString) {
    }

    public void onNotificationClicked(Context context, String title, String content, String selfDefineContentString) {
    }

    public void onNotificationDeleted(Context context, String title, String content, String selfDefineContentString) {
    }

    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }

    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
    }

    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
    }

    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }
}
