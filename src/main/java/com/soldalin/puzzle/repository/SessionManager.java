package com.soldalin.puzzle.repository;

import android.content.Context;

/**
 * The user's session of the app; set up by the home screen with the application context.
 */
public class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();

    private Context context;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context; later calls keep the first one.
     */
    public void init(Context context) {
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
