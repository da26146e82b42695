package com.soldalin.puzzle.ui.webgroup;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.model.web.WebData;
import com.soldalin.puzzle.model.web.WebTitleBarConfig;
import com.soldalin.puzzle.testing.TestServer;
import com.soldalin.puzzle.ui.widget.jsbridge.BridgeSystemWebView;
import com.soldalin.puzzle.ui.widget.jsbridge.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WebFragment inside an activity of its own: it shows its page with its title bar and answers the
 * page through the same bridge as WebActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    /** Any activity that hosts the fragment. */
    public static class HostActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void hostedFragmentShowsItsPageAndAnswersTheBridge() {
        String url = TestServer.start().url("/web/editor.html?card=7");
        Bundle args = new Bundle();
        args.putSerializable("webData", WebData.newInstance(url));
        args.putSerializable("webTitleBarConfig", new WebTitleBarConfig(true, false, false, true));
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        BridgeSystemWebView web = find(fragment.getView(), BridgeSystemWebView.class);
        ShadowWebView shadow = shadowOf((WebView) web);
        assertEquals(WebData.newInstance(url).getUrl(), shadow.getLastLoadedUrl());
        assertTrue(host.findViewById(R.id.toolbar).isShown());

        shadow.getWebChromeClient().onReceivedTitle(web, "Card 7");
        assertEquals("Card 7", ((TextView) host.findViewById(R.id.tvCenter)).getText().toString());

        shadow.getWebViewClient().onPageFinished(web, url);
        ((BridgeSystemWebView.PageInterface) shadow.getJavascriptInterface(JsBridge.NATIVE_INTERFACE))
                .send("{\"handlerName\":\"getBaseInfo\",\"data\":\"[\\\"sys\\\"]\",\"callbackId\":\"js_9\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BridgeSystemWebView.PAGE_OBJECT + " && " + BridgeSystemWebView.PAGE_OBJECT
                        + "._handleMessageFromNative({\"responseId\":\"js_9\",\"responseData\":\"{\\\"sys\\\":\\\"1\\\"}\"});",
                shadow.getLastEvaluatedJavascript());

        // An upload the page asked for (request 9099) that ends cancelled: the page hears uploadFail.
        fragment.onActivityResult(9099, android.app.Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadow.getLastEvaluatedJavascript().contains("\"handlerName\":\"uploadFail\""));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
