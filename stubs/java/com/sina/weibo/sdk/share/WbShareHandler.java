/*
 * Stand-in for the Sina Weibo SDK 4.x (com.sina.weibo.sdk), which no registry serves (11.x has
 * another API): a plain stand-in with the members this project calls.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * Weibo share through the Weibo app: shareMessage hands the post to the app, which answers with a
 * new intent to the sharing activity; doResultIntent reads that answer. Without the app the share
 * fails: the activity, if it is a WbShareCallback, gets onWbShareFail on the main thread.
 */
public class WbShareHandler {

    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY";
    /** Extras of the request. */
    public static final String EXTRA_TEXT = "_weibo_message_text";
    public static final String EXTRA_IMAGE = "_weibo_message_image";
    public static final String EXTRA_APP_KEY = "_weibo_appKey";
    /** Extras of the answer: code 0 success, 1 cancel, 2 failure. */
    public static final String EXTRA_RESP_ERRCODE = "_weibo_resp_errcode";
    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;
    public static final int ERR_FAIL = 2;

    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = WbSdk.getAuthInfo() != null;
        return registered;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!registered || activity == null || !WbSdk.isWbInstall(activity)) {
            if (activity instanceof WbShareCallback) {
                WbShareCallback callback = (WbShareCallback) activity;
                new Handler(Looper.getMainLooper()).post(callback::onWbShareFail);
            }
            return;
        }
        AuthInfo info = WbSdk.getAuthInfo();
        Intent intent = new Intent(ACTION_SHARE).setPackage(WbSdk.WEIBO_PACKAGE)
                .putExtra(EXTRA_APP_KEY, info.getAppKey());
        if (message.textObject != null) {
            intent.putExtra(EXTRA_TEXT, message.textObject.text);
        }
        if (message.imageObject != null) {
            intent.putExtra(EXTRA_IMAGE, message.imageObject.imageData);
        }
        activity.startActivity(intent);
    }

    /**
     * Reads the Weibo app's answer; an intent without one is ignored.
     */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(EXTRA_RESP_ERRCODE)) {
            return;
        }
        switch (intent.getIntExtra(EXTRA_RESP_ERRCODE, ERR_FAIL)) {
            case ERR_OK:
                callback.onWbShareSuccess();
                break;
            case ERR_CANCEL:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
