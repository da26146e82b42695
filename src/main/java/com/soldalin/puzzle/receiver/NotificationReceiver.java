package com.soldalin.puzzle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.soldalin.puzzle.model.PushMessage;
import com.soldalin.puzzle.model.PushOutMessage;
import com.soldalin.puzzle.ui.PushActivity;

/**
 * Gets the tap on a push notification of {@link com.soldalin.puzzle.util.PushMessageHandler} and
 * hands its message on to {@link PushActivity} as the link PushActivity answers,
 * {@link #PUSH_LINK}?data={"extras":message}: PushActivity stores it and opens its page.
 */
public class NotificationReceiver extends BroadcastReceiver {

    /** The link of PushActivity; its query parameter data is a PushOutMessage in JSON. */
    public static final String PUSH_LINK = "puzzle://com.soldalin.puzzle/push";

    private static final String EXTRA_PUSH_MESSAGE = "push_message";

    /**
     * The extras of the notification's intent for this receiver.
     */
    public static Bundle createExtras(PushMessage message) {
        Bundle extras = new Bundle();
        extras.putParcelable(EXTRA_PUSH_MESSAGE, message);
        return extras;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setExtrasClassLoader(PushMessage.class.getClassLoader());
        PushMessage message = intent.getParcelableExtra(EXTRA_PUSH_MESSAGE);
        if (message == null) {
            return;
        }
        PushOutMessage outMessage = new PushOutMessage();
        outMessage.mMessage = message;
        Uri link = Uri.parse(PUSH_LINK).buildUpon()
                .appendQueryParameter("data", new Gson().toJson(outMessage)).build();
        Intent open = new Intent(Intent.ACTION_VIEW, link, context, PushActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(open);
    }
}
