/*
 * Stand-in for the Sina Weibo SDK 4.x (com.sina.weibo.sdk), which no registry serves (11.x has
 * another API): a plain stand-in with the members this project calls. There is no Weibo app here,
 * so each share fails at once, as without the app; only a test's own answerNext gives the next
 * share another answer.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.util.function.Consumer;

/**
 * Weibo share: the answer goes to the sharing activity, if it is a WbShareCallback.
 */
public class WbShareHandler {

    private static Consumer<WbShareCallback> next;

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    /** For a test only: the answer the next share gets, e.g. {@code WbShareCallback::onWbShareSuccess}. */
    public static void answerNext(Consumer<WbShareCallback> answer) {
        next = answer;
    }

    public void registerApp() {
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Consumer<WbShareCallback> answer = next != null ? next : WbShareCallback::onWbShareFail;
        next = null;
        if (activity instanceof WbShareCallback) {
            answer.accept((WbShareCallback) activity);
        }
    }

    /** The answer has already gone to the activity, so there is nothing to read here. */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
    }
}
