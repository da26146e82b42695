/*
 * Runs a two-way JSON message bridge between native handlers and a script loaded into every page.
 * Native calls go from `callHandler` to `sendToPage`. There they wait in `pendingMessages` from a
 * page's start until `onPageFinished` injects the asset script and flushes them through
 * `dispatchToPage`. Page messages come in on `PageInterface.send`, are posted to the main thread,
 * and `onPageMessage` either resolves a stored callback by `responseId` or runs a registered
 * handler. `release()` sets `released`, after which every entry point returns early. `PageClient`
 * and `ChromeClient` forward navigation, local-file lookups, load state, titles, alerts and file
 * inputs to the `BridgeWebViewClient`.
 */
package com.soldalin.puzzle.ui.widget.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bridge on the system WebView. The page-side script (the client's getBridgeScriptName(),
 * an asset) is put into every page when it has loaded; it sends each message as JSON to
 * {@link PageInterface#send(String)} and native messages reach it through
 * window.PuzzleBridge._handleMessageFromNative(message).
 * <p>
 * A message is {handlerName, data, callbackId} for a call and {responseId, responseData} for an
 * answer; data is always text (JSON or ""). Native calls made before the script is in the page
 * wait until it is.
 */
public class BridgeSystemWebView extends WebView implements JsBridge {

    /**
     * The object bridge.js defines in the page.
     */
    public static final String PAGE_OBJECT = "window.PuzzleBridge";

    private final BridgeWebViewClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A later `registerHandler` with the same name replaces the earlier handler.
     */
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    /**
     * Keyed by callbackId and removed when the answer arrives, so each callback fires at most
     * once; a callback the page never answers stays until `release()`.
     */
    private final Map<String, JsBridge.ValueCallback> callbacks = new HashMap<>();
    /**
     * Non-null means the script is not yet in the page and messages are queued; null means they go
     * straight to the page. It starts non-null, so calls made before the first load wait as well.
     */
    private List<String> pendingMessages = new ArrayList<>();
    /**
     * Makes ids unique even within one millisecond, e.g. "native_3_" plus the time, then
     * "native_4_" plus the same time.
     */
    private long callbackSeq;
    private boolean released;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeSystemWebView(Context context, BridgeWebViewClient client) {
        super(context);
        this.client = client;
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new PageClient());
        setWebChromeClient(new ChromeClient());
        // The page script reaches native code only through this object, under the name
        // `PuzzleNative`.
        addJavascriptInterface(new PageInterface(), NATIVE_INTERFACE);
    }

    @Override
    public View getWebView() {
        return this;
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (additionalHttpHeaders == null) {
            super.loadUrl(url);
        } else {
            super.loadUrl(url, additionalHttpHeaders);
        }
    }

    @Override
    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    @Override
    public void callHandler(String handlerName, String data, JsBridge.ValueCallback callback) {
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", handlerName);
        // The page always receives text: a null argument is sent as "".
        message.addProperty("data", data == null ? "" : data);
        if (callback != null) {
            String callbackId = "native_" + (++callbackSeq) + "_" + System.currentTimeMillis();
            callbacks.put(callbackId, callback);
            message.addProperty("callbackId", callbackId);
        }
        sendToPage(message.toString());
    }

    @Override
    public void release() {
        // Set first so that work already posted, late answers and page callbacks all stop at their
        // `released` checks.
        released = true;
        handlers.clear();
        callbacks.clear();
        pendingMessages = null;
        // Drops page messages and dispatches already posted but not yet run.
        mainHandler.removeCallbacksAndMessages(null);
        removeJavascriptInterface(NATIVE_INTERFACE);
        stopLoading();
        setWebChromeClient(null);
        setWebViewClient(new WebViewClient());
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        destroy();
    }

    /**
     * Queues the message until the script is in the page, else hands it to the page.
     */
    private void sendToPage(String message) {
        if (released) {
            return;
        }
        if (pendingMessages != null) {
            pendingMessages.add(message);
        } else {
            dispatchToPage(message);
        }
    }

    private void dispatchToPage(String message) {
        // The message is JSON object text placed as a literal argument; the `&&` guard turns the
        // call into a no-op when the page object is missing.
        String script = PAGE_OBJECT + " && " + PAGE_OBJECT + "._handleMessageFromNative(" + message + ");";
        // `evaluateJavascript` has to run on the main thread; the posted copy checks `released`
        // again because `release()` may run before it does.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(() -> {
                if (!released) {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    /**
     * One message from the page: an answer to a native call, or a call of a native handler.
     */
    void onPageMessage(String json) {
        if (released || json == null) {
            return;
        }
        JsonObject message;
        try {
            // Malformed text or a top-level value that is not an object throws a runtime
            // exception, and the message is dropped.
            message = new JsonParser().parse(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String responseId = text(message.get("responseId"));
        // A message with a `responseId` is treated only as an answer, even when it also names a
        // handler.
        if (responseId != null) {
            JsBridge.ValueCallback callback = callbacks.remove(responseId);
            if (callback != null) {
                String responseData = text(message.get("responseData"));
                callback.onReceiveValue(responseData == null ? "" : responseData);
            }
            return;
        }
        // A missing or unknown handlerName drops the call, and the page gets no answer.
        BridgeHandler handler = handlers.get(text(message.get("handlerName")));
        if (handler == null) {
            return;
        }
        String data = text(message.get("data"));
        final String callbackId = text(message.get("callbackId"));
        handler.handler(data == null ? "" : data, new JsCallback() {
            @Override
            public void onCallBack(String responseData) {
                // Without a callbackId the page did not ask for an answer, so `onCallBack` does
                // nothing.
                if (callbackId == null) {
                    return;
                }
                JsonObject response = new JsonObject();
                response.addProperty("responseId", callbackId);
                response.addProperty("responseData", responseData == null ? "" : responseData);
                // Sent through the queue, so an answer given while a new page loads waits for that
                // page's script, and an answer given after `release()` is dropped.
                sendToPage(response.toString());
            }
        });
    }

    private static String text(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        // Primitives give their plain value, e.g. 5 gives "5" and "a" gives "a"; objects and
        // arrays give their JSON text, e.g. {"x":1}.
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    /**
     * Puts the bridge script into the page and hands over the messages that waited for it.
     */
    private void injectBridge() {
        // If the asset cannot be read no script is injected; the queue is still flushed, and those
        // messages then hit the guard in `dispatchToPage` unless the page defines the object
        // itself.
        String script = readScript(getContext(), client.getBridgeScriptName());
        if (script != null) {
            evaluateJavascript(script, null);
        }
        List<String> waiting = pendingMessages;
        // Cleared before dispatching so messages sent from now on go directly and are not added to
        // a list that has already been flushed.
        pendingMessages = null;
        if (waiting != null) {
            for (String message : waiting) {
                dispatchToPage(message);
            }
        }
    }

    private static String readScript(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The script asset is decoded as UTF-8.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The entry of every message of the page-side script (window.PuzzleNative.send(json)).
     */
    public class PageInterface {

        @JavascriptInterface
        public void send(String message) {
            // The page calls in on the WebView's own thread; handlers run on the main thread.
            mainHandler.post(() -> onPageMessage(message));
        }
    }

    private class PageClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Only called from Android 7.0 on, where isRedirect exists.
            if (!request.isForMainFrame()) {
                // Sub-frame navigations load normally without asking the client.
                return false;
            }
            return client.shouldOverrideUrlLoading(client, request.getUrl().toString(),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && request.isRedirect());
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This older callback gives no redirect information, so false is passed.
            return client.shouldOverrideUrlLoading(client, url, false);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return localResponse(request.getUrl().toString());
        }

        @Override
        @SuppressWarnings("deprecation")
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return localResponse(url);
        }

        /**
         * The local file the client maps url to, or null to load url as usual.
         */
        private WebResourceResponse localResponse(String url) {
            String path = client.interceptLocalUrl(url);
            if (path == null) {
                return null;
            }
            File file = new File(path);
            try {
                String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                // The MIME type comes from the file extension, e.g. "a.png" gives "image/png", and
                // an unknown extension falls back to "image/jpeg". A missing file throws
                // `FileNotFoundException`, an `IOException`, so the request then loads from the
                // network.
                return new WebResourceResponse(mimeType != null ? mimeType : "image/jpeg", null, new FileInputStream(file));
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new page reopens the queue so messages wait for that page's script. An existing
            // queue is kept, so calls made before the first load are not lost.
            if (pendingMessages == null && !released) {
                pendingMessages = new ArrayList<>();
            }
            client.onPageStarted(url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (released) {
                return;
            }
            // The script is injected before the client hears of the finish, so the client's
            // `onPageFinished` can already call page handlers.
            injectBridge();
            client.onPageFinished(url);
        }
    }

    private class ChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            client.onReceivedTitle(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            client.onProgressChanged(newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            client.onJsAlert(url, message, new JsCallback() {
                @Override
                public void confirm() {
                    result.confirm();
                }
            });
            // Returning true stops the WebView from showing its own dialog; the alert stays open
            // until the client confirms, which the default client does at once.
            return true;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, android.webkit.ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            client.onShowFileChooser(filePathCallback::onReceiveValue);
            // Returning true hands `filePathCallback` to the client, which must answer it, with
            // null to cancel.
            return true;
        }

        /**
         * Single-file inputs of web views older than 5.0 (not an override on newer ones).
         */
        public void openFileChooser(android.webkit.ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            client.openFileChooser(uploadMsg::onReceiveValue);
        }
    }
}
