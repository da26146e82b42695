/*
 * Stand-in for Tencent MTA analytics (com.tencent.stat), which no registry serves: a plain stand-in
 * that records nothing and sends nothing.
 */
package com.tencent.stat;

import android.app.Application;

/**
 * Analytics entry point; nothing is tracked.
 */
public class StatService {

    private static volatile boolean registered;

    public static void registerActivityLifecycleCallbacks(Application application) {
        registered = application != null;
    }

    public static boolean isRegistered() {
        return registered;
    }
}
