package com.soldalin.puzzle.ui.widget.jsbridge;

/**
 * The answer side of a call from the page: onCallBack sends data to the page's callback of a
 * bridge call; confirm closes a JavaScript alert.
 */
public abstract class JsCallback {

    public void onCallBack(String data) {
    }

    public void confirm() {
    }
}
