/*
 * Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves: a plain stand-in
 * with the members this project calls. There is no QQ app here, so each login or share answers
 * onError at once, as without the app; only a test's own answerNext gives the next one another
 * answer.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.function.Consumer;

/**
 * Entry point of the QQ SDK: login, share to a friend or to Qzone, and the session token.
 */
public class Tencent {

    private static Consumer<IUiListener> next;

    private String accessToken;
    private String openId;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** For a test only: the answer the next login or share gets, e.g. {@code l -> l.onCancel()}. */
    public static void answerNext(Consumer<IUiListener> answer) {
        next = answer;
    }

    private static void answer(IUiListener listener) {
        Consumer<IUiListener> answer = next != null ? next : l -> l.onError(new UiError(-1, "QQ is not installed", null));
        next = null;
        answer.accept(listener);
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        answer(listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(listener);
    }

    /** Every answer has already gone to its listener, so there is no result to read here. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void releaseResource() {
    }
}
