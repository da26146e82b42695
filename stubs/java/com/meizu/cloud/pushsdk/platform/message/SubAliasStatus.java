/*
 * Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk), which no registry serves: a plain
 * stand-in with the members this project uses.
 */
package com.meizu.cloud.pushsdk.platform.message;

/**
 * The outcome of an alias subscription.
 */
public class SubAliasStatus extends BasicPushStatus {

    public SubAliasStatus(String code, String message) {
        super(code, message);
    }
}
