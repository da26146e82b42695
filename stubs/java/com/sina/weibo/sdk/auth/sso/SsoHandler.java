/*
 * Stand-in for the Sina Weibo SDK 4.x (com.sina.weibo.sdk), which no registry serves (11.x has
 * another API): a plain stand-in with the members this project calls. There is no Weibo app here,
 * so each login answers onFailure at once, as without the app; only a test's own answerNext gives
 * the next login another answer.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import java.util.function.Consumer;

/**
 * Weibo login.
 */
public class SsoHandler {

    private static Consumer<WbAuthListener> next;

    public SsoHandler(Activity activity) {
    }

    /** For a test only: the answer the next login gets, e.g. {@code l -> l.cancel()}. */
    public static void answerNext(Consumer<WbAuthListener> answer) {
        next = answer;
    }

    public void authorize(WbAuthListener listener) {
        Consumer<WbAuthListener> answer = next != null ? next : l -> l.onFailure(new WbConnectErrorMessage("Weibo is not installed"));
        next = null;
        answer.accept(listener);
    }

    /** The answer has already gone to the listener, so there is no result to read here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
