package com.soldalin.puzzle.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A stable id of this device for the request parameters: the system's ANDROID_ID, or, where the
 * system gives none, a random id made once and kept in the app's preferences.
 */
public class DeviceIdProvider {

    private static final String PREFS = "device_id";
    private static final String KEY = "uuid";
    /** The one ANDROID_ID that many old devices share. */
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId) && !BROKEN_ANDROID_ID.equals(androidId)) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
