/*
 * Stand-in for the Sina Weibo SDK 4.x (com.sina.weibo.sdk), which no registry serves (11.x has
 * another API): a plain stand-in with the members this project calls.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

/**
 * Weibo login through the Weibo app: authorize hands the request to the app with
 * startActivityForResult and authorizeCallBack reads its answer. Without the app it answers
 * onFailure at once.
 */
public class SsoHandler {

    public static final int REQUEST_CODE_SSO_AUTH = 32973;
    public static final String ACTION_SSO_AUTH = "com.sina.weibo.remotessoservice";
    /** Extras of the app's answer when the login failed. */
    public static final String KEY_ERROR = "error";

    private final Activity activity;
    private WbAuthListener authListener;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        authListener = listener;
        if (activity == null || !WbSdk.isWbInstall(activity)) {
            if (listener != null) {
                listener.onFailure(new WbConnectErrorMessage("Weibo is not installed"));
            }
            return;
        }
        AuthInfo info = WbSdk.getAuthInfo();
        Intent intent = new Intent(ACTION_SSO_AUTH).setPackage(WbSdk.WEIBO_PACKAGE);
        if (info != null) {
            intent.putExtra("appKey", info.getAppKey())
                    .putExtra("redirectUri", info.getRedirectUrl())
                    .putExtra("scope", info.getScope())
                    .putExtra("packagename", info.getPackageName());
        }
        activity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
    }

    /**
     * RESULT_OK carries the token (Oauth2AccessToken keys) or KEY_ERROR; anything else is a cancel.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || authListener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            authListener.cancel();
        } else if (data.getStringExtra(KEY_ERROR) != null) {
            authListener.onFailure(new WbConnectErrorMessage(data.getStringExtra(KEY_ERROR)));
        } else {
            authListener.onSuccess(Oauth2AccessToken.parseAccessToken(data.getExtras()));
        }
    }
}
