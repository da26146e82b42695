/*
 * Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves: a plain stand-in
 * with the members this project calls.
 */
package com.tencent.tauth;

/**
 * Receives the answer of a QQ login or share request.
 */
public interface IUiListener {

    /** The request succeeded; login answers carry a JSONObject. */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
