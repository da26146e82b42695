/*
 * Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk), which no registry serves: a plain
 * stand-in with the members this project uses.
 */
package com.xiaomi.mipush.sdk;

import android.os.Bundle;

/**
 * The result of a command (register, set alias, ...) sent to the push service.
 */
public class MiPushCommandMessage {

    private final String command;
    private final String category;
    private final long resultCode;
    private final String reason;

    MiPushCommandMessage(Bundle extras) {
        command = extras.getString("command");
        category = extras.getString("category");
        resultCode = extras.getLong("result_code");
        reason = extras.getString("reason");
    }

    public String getCategory() {
        return category;
    }

    @Override
    public String toString() {
        return "command={" + command + "}, resultCode={" + resultCode + "}, reason={" + reason
                + "}, category={" + category + "}";
    }
}
