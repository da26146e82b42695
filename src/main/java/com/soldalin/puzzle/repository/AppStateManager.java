package com.soldalin.puzzle.repository;

import com.soldalin.puzzle.model.PushMessage;

/**
 * State of the running app shared between screens: the push message whose page is still to be
 * opened (set when a notification is clicked, read by the home screen once it starts).
 */
public class AppStateManager {

    private static final AppStateManager INSTANCE = new AppStateManager();

    private volatile PushMessage pushMessage;

    private AppStateManager() {
    }

    public static AppStateManager getInstance() {
        return INSTANCE;
    }

    /**
     * The pending push message, or null.
     */
    public PushMessage getPushMessage() {
        return pushMessage;
    }

    public void setPushMessage(PushMessage pushMessage) {
        this.pushMessage = pushMessage;
    }

    public void clearPushMessage() {
        pushMessage = null;
    }

    /**
     * The page of the pending message has been opened, so it is no longer pending.
     */
    public void onPushMessageHandled() {
        clearPushMessage();
    }
}
