/*
 * Stand-in for the Sina Weibo SDK 4.x (com.sina.weibo.sdk), which no registry serves (11.x has
 * another API): a plain stand-in with the members this project calls.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * The app key, redirect URL and scope registered with Weibo.
 */
public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
