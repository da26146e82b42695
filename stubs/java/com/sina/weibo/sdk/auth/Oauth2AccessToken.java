/*
 * Stand-in for the Sina Weibo SDK 4.x (com.sina.weibo.sdk), which no registry serves (11.x has
 * another API): a plain stand-in with the members this project calls.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * The token Weibo hands back after a login.
 */
public class Oauth2AccessToken {

    public static final String KEY_UID = "uid";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_EXPIRES_IN = "expires_in";

    private String uid = "";
    private String token = "";
    private long expiresTime;

    public Oauth2AccessToken() {
    }

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.setUid(bundle.getString(KEY_UID, ""));
        accessToken.setToken(bundle.getString(KEY_ACCESS_TOKEN, ""));
        accessToken.setExpiresIn(bundle.getString(KEY_EXPIRES_IN));
        return accessToken;
    }

    /** A token is valid while it is non-empty and not expired. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * @param expiresIn seconds from now, as a decimal string; anything else leaves it expired
     */
    public void setExpiresIn(String expiresIn) {
        try {
            expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
        } catch (NumberFormatException e) {
            expiresTime = 0;
        }
    }
}
