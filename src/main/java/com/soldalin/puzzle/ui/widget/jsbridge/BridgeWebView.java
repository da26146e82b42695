package com.soldalin.puzzle.ui.widget.jsbridge;

import android.content.Context;

/**
 * The bridge on the bundled browser engine, chosen when a page does not ask for the system
 * WebView. That engine is not part of this build, so the page runs on the system WebView with
 * the same bridge.
 */
public class BridgeWebView extends BridgeSystemWebView {

    public BridgeWebView(Context context, BridgeWebViewClient client) {
        super(context, client);
    }
}
