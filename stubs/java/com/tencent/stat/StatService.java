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

    public static void registerActivityLifecycleCallbacks(Application application) {
    }
}
