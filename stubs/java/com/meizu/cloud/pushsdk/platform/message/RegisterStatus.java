/*
 * Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk), which no registry serves: a plain
 * stand-in with the members this project uses.
 */
package com.meizu.cloud.pushsdk.platform.message;

/**
 * The outcome of a registration.
 */
public class RegisterStatus extends BasicPushStatus {

    public RegisterStatus(String code, String message) {
        super(code, message);
    }
}
