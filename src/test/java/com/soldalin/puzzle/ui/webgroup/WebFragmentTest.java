/*
 * Hosts a WebFragment in a bare AppCompat activity under Robolectric and drives it through the
 * shadow WebView's clients and JavaScript interface instead of a real page. The fragment gets its
 * page and title-bar settings as serialized arguments, loads the page, and mirrors the page title
 * into the host's centre text view. A bridge message asking for the album starts an activity,
 * whose gallery config is answered by posting a GalleryEvent on the default EventBus. A cancelled
 * activity result is also reported to the page, and both answers are read back from the last
 * evaluated JavaScript.
 */
package com.soldalin.puzzle.ui.webgroup;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.model.GalleryConfig;
import com.soldalin.puzzle.model.event.GalleryEvent;
import com.soldalin.puzzle.model.web.WebData;
import com.soldalin.puzzle.model.web.WebTitleBarConfig;
import com.soldalin.puzzle.testing.TestServer;
import com.soldalin.puzzle.testing.Views;
import com.soldalin.puzzle.ui.widget.jsbridge.BridgeSystemWebView;
import com.soldalin.puzzle.ui.widget.jsbridge.JsBridge;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WebFragment inside an activity of its own: it shows its page with its title bar and hands the
 * page the photos its user picks.
 */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    /** Any activity that hosts the fragment. */
    public static class HostActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so it is in place when AppCompat sets up the
            // window.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void hostedFragmentShowsItsPageAndHandsItThePickedPhotos() {
        String url = TestServer.start().url("/web/editor.html?card=7");
        Bundle args = new Bundle();
        args.putSerializable("webData", WebData.newInstance(url));
        args.putSerializable("webTitleBarConfig", new WebTitleBarConfig(true, false, false, true));
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        BridgeSystemWebView web = (BridgeSystemWebView) Views.find(fragment.getView(), view -> view instanceof BridgeSystemWebView);
        ShadowWebView shadow = shadowOf((WebView) web);
        // Compared with the URL WebData derives rather than the raw string, so the check holds
        // even if newInstance rewrites it.
        assertEquals(WebData.newInstance(url).getUrl(), shadow.getLastLoadedUrl());
        assertTrue(host.findViewById(R.id.toolbar).isShown());

        shadow.getWebChromeClient().onReceivedTitle(web, "Card 7");
        assertEquals("Card 7", ((TextView) host.findViewById(R.id.tvCenter)).getText().toString());

        // The page opens the album; the user's pick, posted on the bus, comes back to the page.
        shadow.getWebViewClient().onPageFinished(web, url);
        ((BridgeSystemWebView.PageInterface) shadow.getJavascriptInterface(JsBridge.NATIVE_INTERFACE))
                .send("{\"handlerName\":\"openAlbum\",\"data\":\"{\\\"num\\\":1,\\\"extraData\\\":\\\"x\\\"}\"}");
        // Running the main looper's queued work lets the bridge dispatch the openAlbum message and
        // start the album activity before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        GalleryConfig album = (GalleryConfig) shadowOf(host).getNextStartedActivity().getSerializableExtra("galleryConfig");
        // The event carries back the album config's extraData, here the page's x, together with
        // one picked path.
        EventBus.getDefault().post(new GalleryEvent(album.getExtraData(), new ArrayList<>(Collections.singletonList("/sdcard/a.jpg"))));
        assertTrue(shadow.getLastEvaluatedJavascript(), shadow.getLastEvaluatedJavascript().contains("openAlbumCallback")
                && shadow.getLastEvaluatedJavascript().contains("http://localpath//sdcard/a.jpg"));

        // An upload the page asked for (request 9099) that ends cancelled: the page hears uploadFail.
        fragment.onActivityResult(9099, android.app.Activity.RESULT_CANCELED, null);
        // Idle again so the uploadFail message posted after the result reaches evaluateJavascript
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadow.getLastEvaluatedJavascript().contains("\"handlerName\":\"uploadFail\""));
    }
}
