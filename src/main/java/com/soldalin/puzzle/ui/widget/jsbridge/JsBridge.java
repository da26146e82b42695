package com.soldalin.puzzle.ui.widget.jsbridge;

import android.view.View;

import java.util.Map;

/**
 * A web view with the two-way bridge of bridge.js: the page calls the handlers registered here
 * by name with JSON data and gets their answer through its callback; callHandler calls the
 * page's own handlers the same way.
 */
public interface JsBridge {

    /**
     * Name of the object the page-side script sends its messages to (its JavascriptInterface).
     */
    String NATIVE_INTERFACE = "PuzzleNative";

    /**
     * The view to add to a layout.
     */
    View getWebView();

    boolean canGoBack();

    void goBack();

    /**
     * Calls the page handler handlerName with data; callback gets the page's answer.
     */
    void callHandler(String handlerName, String data, ValueCallback callback);

    /**
     * Makes handler answer the page's calls to handlerName.
     */
    void registerHandler(String handlerName, BridgeHandler handler);

    void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void onPause();

    void onResume();

    /**
     * Stops the page and frees the view; the bridge is unusable afterwards.
     */
    void release();

    void reload();

    /**
     * A native handler the page can call.
     */
    interface BridgeHandler {
        /**
         * @param data     what the page sent (JSON text, or "" for none)
         * @param callback answers the page through its callback
         */
        void handler(String data, JsCallback callback);
    }

    /**
     * Receives a page handler's answer.
     */
    interface ValueCallback {
        void onReceiveValue(String value);
    }
}
