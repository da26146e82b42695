/*
 * Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk), which no registry serves: a plain
 * stand-in with the members this project uses.
 */
package com.meizu.cloud.pushsdk.platform.message;

/**
 * A status the push service reports: a code ("200" success) and a message.
 */
public abstract class BasicPushStatus {

    private final String code;
    private final String message;

    protected BasicPushStatus(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code='" + code + "', message='" + message + "'}";
    }
}
