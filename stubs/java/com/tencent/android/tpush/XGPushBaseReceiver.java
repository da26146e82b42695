/*
 * Stand-in for the Tencent XG / TPNS push SDK (com.tencent.android.tpush), which no registry
 * serves: a plain stand-in with the members this project uses. The SDK's servers push to devices;
 * here a push reaches the app as a broadcast in the format below.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the app's push receiver: turns the SDK's broadcasts into its callbacks.
 * <ul>
 * <li>{@link #ACTION_PUSH_MESSAGE}: a text (pass-through) message, extras {@link #EXTRA_TITLE},
 * {@link #EXTRA_CONTENT}, {@link #EXTRA_CUSTOM_CONTENT}: {@link #onTextMessage}.</li>
 * <li>{@link #ACTION_FEEDBACK}: the result of an operation, named by the int extra
 * {@link #EXTRA_FEEDBACK}: {@link #FEEDBACK_REGISTER} ({@link #EXTRA_ERROR_CODE},
 * {@link #EXTRA_TOKEN}), {@link #FEEDBACK_UNREGISTER} ({@link #EXTRA_ERROR_CODE}),
 * {@link #FEEDBACK_SET_TAG} / {@link #FEEDBACK_DELETE_TAG} ({@link #EXTRA_ERROR_CODE},
 * {@link #EXTRA_TAG_NAME}), {@link #FEEDBACK_NOTIFICATION_SHOWED} / {@link #FEEDBACK_NOTIFICATION_CLICKED}
 * ({@link #EXTRA_TITLE}, {@link #EXTRA_CONTENT}, {@link #EXTRA_MSG_ID}; clicked also
 * {@link #EXTRA_ACTION_TYPE}: 0 opened, 2 cleared).</li>
 * </ul>
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.xg.vip.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.xg.vip.action.FEEDBACK";

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    public static final String EXTRA_FEEDBACK = "feedback";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_TAG_NAME = "tagName";
    public static final String EXTRA_MSG_ID = "msgId";
    public static final String EXTRA_ACTION_TYPE = "actionType";

    public static final int FEEDBACK_REGISTER = 1;
    public static final int FEEDBACK_UNREGISTER = 2;
    public static final int FEEDBACK_SET_TAG = 3;
    public static final int FEEDBACK_DELETE_TAG = 4;
    public static final int FEEDBACK_NOTIFICATION_SHOWED = 5;
    public static final int FEEDBACK_NOTIFICATION_CLICKED = 6;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(extras.getString(EXTRA_TITLE),
                    extras.getString(EXTRA_CONTENT), extras.getString(EXTRA_CUSTOM_CONTENT)));
        } else if (ACTION_FEEDBACK.equals(intent.getAction())) {
            int errorCode = extras.getInt(EXTRA_ERROR_CODE);
            switch (extras.getInt(EXTRA_FEEDBACK)) {
                case FEEDBACK_REGISTER:
                    onRegisterResult(context, errorCode, new XGPushRegisterResult(extras.getString(EXTRA_TOKEN)));
                    break;
                case FEEDBACK_UNREGISTER:
                    onUnregisterResult(context, errorCode);
                    break;
                case FEEDBACK_SET_TAG:
                    onSetTagResult(context, errorCode, extras.getString(EXTRA_TAG_NAME));
                    break;
                case FEEDBACK_DELETE_TAG:
                    onDeleteTagResult(context, errorCode, extras.getString(EXTRA_TAG_NAME));
                    break;
                case FEEDBACK_NOTIFICATION_SHOWED:
                    onNotifactionShowedResult(context, new XGPushShowedResult(extras.getLong(EXTRA_MSG_ID),
                            extras.getString(EXTRA_TITLE), extras.getString(EXTRA_CONTENT)));
                    break;
                case FEEDBACK_NOTIFICATION_CLICKED:
                    onNotifactionClickedResult(context, new XGPushClickedResult(extras.getLong(EXTRA_MSG_ID),
                            extras.getString(EXTRA_TITLE), extras.getString(EXTRA_CONTENT),
                            extras.getLong(EXTRA_ACTION_TYPE)));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hands a message to the app's receivers as the SDK does with one that came through any of its
     * channels (the vendor-channel receivers use it).
     */
    public static void deliverTextMessage(Context context, String title, String content) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_TITLE, title);
        extras.putString(EXTRA_CONTENT, content);
        send(context, ACTION_PUSH_MESSAGE, extras);
    }

    /**
     * Reports a notification shown or clicked (actionType 0 opened, 2 cleared) on another channel.
     */
    public static void deliverNotificationResult(Context context, int feedback, String title,
                                                 String content, long actionType) {
        Bundle extras = new Bundle();
        extras.putInt(EXTRA_FEEDBACK, feedback);
        extras.putString(EXTRA_TITLE, title);
        extras.putString(EXTRA_CONTENT, content);
        extras.putLong(EXTRA_ACTION_TYPE, actionType);
        send(context, ACTION_FEEDBACK, extras);
    }

    private static void send(Context context, String action, Bundle extras) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);
}
