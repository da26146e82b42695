/*
 * Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk), which no registry serves: a plain
 * stand-in with the members this project uses.
 */
package com.meizu.cloud.pushsdk.platform.message;

/**
 * The outcome of a tag subscription.
 */
public class SubTagsStatus extends BasicPushStatus {

    public SubTagsStatus(String code, String message) {
        super(code, message);
    }
}
