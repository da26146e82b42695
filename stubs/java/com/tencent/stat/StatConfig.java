/*
 * Stand-in for Tencent MTA analytics (com.tencent.stat), which no registry serves: a plain stand-in
 * that records nothing and sends nothing.
 */
package com.tencent.stat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Analytics settings.
 */
public class StatConfig {

    /**
     * The install channel: the manifest meta-data "InstallChannel", else null.
     */
    public static String getInstallChannel(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object channel = metaData == null ? null : metaData.get("InstallChannel");
            return channel == null ? null : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
