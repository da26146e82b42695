/*
 * Stand-in for Huawei HMS Push 2.x (com.huawei.hms.support.api.push), which no registry serves: a
 * plain stand-in with the members this project uses. Huawei's servers push to devices; here a push
 * reaches the app as a broadcast in the format below.
 */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.android.tpush.XGPushBaseReceiver;

import java.nio.charset.StandardCharsets;

/**
 * Base of an HMS push receiver: turns the broadcasts into its callbacks.
 * <ul>
 * <li>{@link #ACTION_RECEIVE}: a pass-through message, the byte[] (or string) extra
 * {@link #EXTRA_MSG_DATA} and the string {@link #EXTRA_TOKEN}:
 * {@link #onPushMsg(Context, byte[], Bundle)}, which by default calls
 * {@link #onPushMsg(Context, byte[], String)}.</li>
 * <li>{@link #ACTION_REGISTRATION}: the token {@link #EXTRA_TOKEN}:
 * {@link #onToken(Context, String, Bundle)}, which by default calls {@link #onToken(Context, String)}.</li>
 * <li>{@link #ACTION_PUSH_STATE}: the boolean {@link #EXTRA_PUSH_STATE}: {@link #onPushState}.</li>
 * <li>{@link #ACTION_CLICK}: the string {@link #EXTRA_EVENT}, an {@link Event} name
 * (NOTIFICATION_OPENED when absent): {@link #onEvent}.</li>
 * </ul>
 * Here the Huawei channel is one of the Tencent push SDK's channels: by default a pass-through
 * message goes on to the app's {@link XGPushBaseReceiver} as a text message.
 */
public class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_PUSH_STATE = "com.huawei.intent.action.PUSH_STATE";
    public static final String ACTION_CLICK = "com.huawei.android.push.intent.CLICK";
    public static final String EXTRA_MSG_DATA = "msg_data";
    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_PUSH_STATE = "push_state";
    public static final String EXTRA_EVENT = "event_type";

    /** What happened to a notification. */
    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN,
        PLUGINRSP
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        String action = intent.getAction();
        if (ACTION_RECEIVE.equals(action)) {
            Object data = extras.get(EXTRA_MSG_DATA);
            byte[] bytes = data instanceof byte[] ? (byte[]) data
                    : String.valueOf(data != null ? data : "").getBytes(StandardCharsets.UTF_8);
            onPushMsg(context, bytes, extras);
        } else if (ACTION_REGISTRATION.equals(action)) {
            onToken(context, extras.getString(EXTRA_TOKEN), extras);
        } else if (ACTION_PUSH_STATE.equals(action)) {
            onPushState(context, extras.getBoolean(EXTRA_PUSH_STATE));
        } else if (ACTION_CLICK.equals(action)) {
            String event = extras.getString(EXTRA_EVENT);
            onEvent(context, event != null ? Event.valueOf(event) : Event.NOTIFICATION_OPENED, extras);
        }
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        onPushMsg(context, msg, extras.getString(EXTRA_TOKEN));
        return true;
    }

    public void onPushMsg(Context context, byte[] msg, String token) {
        XGPushBaseReceiver.deliverTextMessage(context, null, new String(msg, StandardCharsets.UTF_8));
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }

    public void onToken(Context context, String token, Bundle extras) {
        onToken(context, token);
    }

    public void onToken(Context context, String token) {
    }
}
