package com.soldalin.puzzle.ui.widget.jsbridge;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * What a page does to its host, in one place for every bridge web view: navigation, local files,
 * title, load state, alerts and file inputs. The defaults let the web view behave as usual.
 */
public class BridgeWebViewClient {

    /**
     * The page wants to open url. True when the host took it over.
     *
     * @param isReload true when the navigation is a redirect of the one before
     */
    public boolean shouldOverrideUrlLoading(BridgeWebViewClient client, String url, boolean isReload) {
        return false;
    }

    /**
     * A local file path to answer the request for url with, or null to load it from the network.
     * Called off the main thread.
     */
    public String interceptLocalUrl(String url) {
        return null;
    }

    public void onReceivedTitle(String title) {
    }

    public void onPageStarted(String url, Bitmap favicon) {
    }

    /**
     * The page finished loading and the bridge script is in it.
     */
    public void onPageFinished(String url) {
    }

    public void onProgressChanged(int newProgress) {
    }

    /**
     * A JavaScript alert; result.confirm() closes it.
     */
    public void onJsAlert(String url, String message, JsCallback result) {
        result.confirm();
    }

    /**
     * A single-file input (older web views).
     */
    public void openFileChooser(FileChooserCallback<Uri> callback) {
        callback.onReceiveValue(null);
    }

    /**
     * A file input.
     */
    public void onShowFileChooser(FileChooserCallback<Uri[]> callback) {
        callback.onReceiveValue(null);
    }

    /**
     * Asset holding the page-side script of the bridge.
     */
    public String getBridgeScriptName() {
        return "bridge.js";
    }
}
