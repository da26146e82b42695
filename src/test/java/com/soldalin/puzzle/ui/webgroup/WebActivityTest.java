/*
 * Tests the home screen's route into the web editor and the JS bridge of WebActivity under
 * Robolectric. open() builds the activity from WebData and takes its bridge WebView; loaded() also
 * fires onPageFinished, after which scripts start to be evaluated. Page-to-native messages are fed
 * through send() and call() into the interface registered under JsBridge.NATIVE_INTERFACE, and
 * native-to-page messages are read back as the last JavaScript the shadow WebView evaluated.
 * Activities the code starts are read in order from Robolectric's recorded intents through next(),
 * started() and forResult().
 */
package com.soldalin.puzzle.ui.webgroup;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.soldalin.puzzle.R;
import com.soldalin.puzzle.model.GalleryConfig;
import com.soldalin.puzzle.model.event.FinishEvent;
import com.soldalin.puzzle.model.event.GalleryEvent;
import com.soldalin.puzzle.model.event.PuzzleEvent;
import com.soldalin.puzzle.model.web.UploadImage;
import com.soldalin.puzzle.model.web.WebData;
import com.soldalin.puzzle.testing.TestServer;
import com.soldalin.puzzle.ui.module.MainActivity;
import com.soldalin.puzzle.ui.module.PuzzleSaveImageActivity;
import com.soldalin.puzzle.ui.module.UploadImagesActivity;
import com.soldalin.puzzle.ui.module.UploadImagesPresent;
import com.soldalin.puzzle.ui.module.album.gallery.GalleryPickActivity;
import com.soldalin.puzzle.ui.widget.jsbridge.BridgeSystemWebView;
import com.soldalin.puzzle.ui.widget.jsbridge.JsBridge;
import com.soldalin.puzzle.wxapi.WXEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor opened from the home screen, and the JS bridge of WebActivity: page calls enter where
 * bridge.js sends them (the PuzzleNative interface), calls into the page are the scripts the
 * WebView is given.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private StubServer server;
    /**
     * Kept so tests can drive the activity's lifecycle, as the pause in nativeCallsReachThePage
     * does.
     */
    private ActivityController<WebActivity> controller;
    private WebActivity activity;
    private BridgeSystemWebView web;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @Test
    public void homeScreenOpensTheEditorOfATemplateOrABlankCard() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView templates = main.findViewById(R.id.recycleView);
        // The template list loads asynchronously; the test waits for the three stub items and for
        // the first row to exist so it can be clicked.
        TestServer.waitFor(() -> templates.getAdapter().getItemCount() == 3
                && templates.findViewHolderForAdapterPosition(0) != null);

        templates.findViewHolderForAdapterPosition(0).itemView.performClick();
        String template = openedUrl(main);
        // A template opens the editor page with a card parameter and its mid, 101 for the first
        // template.
        assertTrue(template, template.startsWith(server.url("/web/editor.html?card=")) && template.contains("&mid=101&"));

        main.findViewById(R.id.tvStartPuzzle).performClick();
        String blank = openedUrl(main);
        // The blank card opens the same page with an empty mid.
        assertTrue(blank, blank.contains("&mid=&"));

        // A template the server does not know: the dialog goes and its message shows.
        main.getPresenter().openEditor("999", true);
        // The server's message for the unknown template shows as a toast, and no editor opens.
        TestServer.waitFor(() -> "template 999 not found".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Waits for the WebActivity that main opens and returns the page address it was given. */
    private String openedUrl(Activity main) {
        ShadowActivity shadow = shadowOf(main);
        // peek leaves the intent in the queue; the get below then consumes it.
        TestServer.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return ((WebData) intent.getSerializableExtra("data")).getUrl();
    }

    @Test
    public void pageCallsReachTheNativeHandlers() {
        loaded(server.url("/web/editor.html?card=1&mid=101"));
        Context context = activity;

        // A raw message with a callbackId: its data is a JSON string holding an array of keys, and
        // the answer returns to the page with responseId set to that id.
        send("{\"handlerName\":\"getBaseInfo\",\"data\":\"[\\\"sys\\\"]\",\"callbackId\":\"js_1\"}");
        // The answer maps the asked key "sys" to "1", wrapped in the page script form pageScript
        // builds.
        assertEquals(pageScript("{\"responseId\":\"js_1\",\"responseData\":\"{\\\"sys\\\":\\\"1\\\"}\"}"), lastScript());

        // call() sends no callbackId, so nothing comes back to the page for it.
        call("copyToClipboard", "{\"msg\":\"hello\",\"toast\":\"copied\"}");
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The dataType names WebData, so the data JSON becomes a WebData extra under key "data";
        // the activity is started by the action "PUZZLE_" plus the class name.
        call("openNativePage", "{\"className\":\"WebActivity\",\"params\":[{\"key\":\"data\","
                + "\"dataType\":\"1&com.soldalin.puzzle.model.web.WebData\",\"data\":\"{\\\"url\\\":\\\"http://page.example/\\\"}\"}]}");
        Intent page = next();
        assertEquals("PUZZLE_WebActivity", page.getAction());
        assertEquals("http://page.example/", ((WebData) page.getSerializableExtra("data")).getOriginalUrl());

        // A className that is an intent action, with an empty classNamePre, opens that action with
        // the url param as its data.
        call("openNativePage", "{\"className\":\"android.intent.action.VIEW\",\"classNamePre\":\"\","
                + "\"params\":[{\"key\":\"url\",\"dataType\":\"1\",\"data\":\"http://browser.example/\"}]}");
        assertEquals(Uri.parse("http://browser.example/"), next().getData());

        call("share", "{\"title\":\"T\",\"content\":\"C\",\"link\":\"http://link.example/\"}");
        assertNotNull(started(WXEntryActivity.class).getParcelableExtra("shareEntityBuilder"));

        // num becomes the gallery's maximum and extraData travels in its puzzle part.
        call("puzzleChooseImage", "{\"num\":4,\"extraData\":\"card1\"}");
        GalleryConfig puzzle = (GalleryConfig) started(GalleryPickActivity.class).getSerializableExtra("galleryConfig");
        assertEquals(4, puzzle.getMaxNum());
        assertEquals("card1", puzzle.getPuzzle().extraData);

        // The handler answers the callback js_2 with "save success" as well as opening the save
        // screen.
        send("{\"handlerName\":\"puzzleSaveImage\",\"data\":\"{\\\"url\\\":\\\"http://img.example/a.jpg\\\"}\",\"callbackId\":\"js_2\"}");
        assertTrue(lastScript().contains("\"responseData\":\"save success\""));
        started(PuzzleSaveImageActivity.class);

        call("jumpMainPage", "{}");
        started(MainActivity.class);

        // showTitleBar 0 hides the toolbar.
        call("needShowMore", "{\"showTitleBar\":0}");
        assertFalse(activity.findViewById(R.id.toolbar).isShown());

        // The named package is not installed, so the page's message is shown as a toast instead.
        call("gotoWeChat", "{\"androidPageName\":\"com.not.installed\",\"showmsg\":\"Install it first\"}");
        assertEquals("Install it first", ShadowToast.getTextOfLatestToast());

        call("finish", "");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nativeCallsReachThePage() {
        loaded(server.url("/web/editor.html?card=1"));

        // The title bar's share asks the page, the page's answer opens the share screen.
        activity.share();
        // share() asks the page through getShareInfo with a callbackId made on the native side;
        // the regex reads it so the page's answer can name it.
        String ask = lastScript();
        Matcher id = Pattern.compile("\"handlerName\":\"getShareInfo\",\"data\":\"\",\"callbackId\":\"([^\"]+)\"").matcher(ask);
        assertTrue(ask, id.find());
        send("{\"responseId\":\"" + id.group(1) + "\",\"responseData\":\"{\\\"type\\\":1,\\\"title\\\":\\\"T\\\",\\\"link\\\":\\\"http://l.example/\\\"}\"}");
        started(WXEntryActivity.class);

        // Pausing tells the page through enterBackground.
        controller.pause();
        assertTrue(lastScript().contains("\"handlerName\":\"enterBackground\""));

        // The album's pick comes back to the page; an upload of it sends the local path on.
        call("openAlbum", "{\"num\":1,\"extraData\":\"x\"}");
        GalleryConfig album = (GalleryConfig) started(GalleryPickActivity.class).getSerializableExtra("galleryConfig");
        EventBus.getDefault().post(new GalleryEvent(album.getExtraData(), new ArrayList<>(Collections.singletonList("/sdcard/a.jpg"))));
        assertTrue(lastScript(), lastScript().contains("openAlbumCallback")
                && lastScript().contains("http://localpath//sdcard/a.jpg"));
        // The page names the picked image "1"; the upload screen receives its local path in place
        // of that id.
        call("uploadImgs", "{\"imgs\":[\"1\"]}");
        // Other for-result starts, such as the gallery, are passed over.
        ShadowActivity.IntentForResult upload = forResult(UploadImagesActivity.class);
        assertEquals(9090, upload.requestCode);
        UploadImage image = (UploadImage) upload.intent.getSerializableExtra("KEY_IMAGE");
        assertEquals(Collections.singletonList("/sdcard/a.jpg"), image.imgsIds);
        // A cancelled upload is reported to the page as uploadFail.
        activity.onActivityResult(9090, Activity.RESULT_CANCELED, null);
        assertTrue(lastScript().contains("\"handlerName\":\"uploadFail\""));

        // A FinishEvent naming this class closes the activity.
        EventBus.getDefault().post(new FinishEvent(WebActivity.class.getName()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chosenPuzzleImagesReachThePageAsLocalUrlsTheWebViewAnswers() throws Exception {
        loaded(server.url("/web/editor.html?card=3"));
        call("puzzleChooseImage", "{\"num\":1,\"extraUrl\":\"http://editor.example/\",\"extraData\":\"card3\"}");
        GalleryConfig config = (GalleryConfig) started(GalleryPickActivity.class).getSerializableExtra("galleryConfig");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real PNG file in the cache dir, so the intercepted request has image data to
            // answer with.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EventBus.getDefault().post(new PuzzleEvent(config.getExtraData(), new ArrayList<>(Collections.singletonList(photo.getPath()))));

        String localUrl = "http://editor.example/molilocal" + photo.getPath();
        // The handler name carries the extraData as a suffix, "_card3" for "card3".
        TestServer.waitFor(() -> lastScript().contains("\"handlerName\":\"puzzleUploadImages_card3\""));
        // The url list is JSON, and that JSON is sent again as a JSON string, so the script holds
        // it escaped twice.
        assertTrue(lastScript(), lastScript().contains(new Gson().toJson(new Gson().toJson(Collections.singletonList(localUrl)))));
        WebViewClient client = shadowOf((WebView) web).getWebViewClient();
        // The WebView client answers a handed-out local url with a readable stream of the file.
        WebResourceResponse image = client.shouldInterceptRequest(web, new RoboWebResourceRequest(localUrl));
        assertTrue(image.getData().read() >= 0);
        // Only the images handed to the page are answered.
        assertNull(client.shouldInterceptRequest(web, new RoboWebResourceRequest("http://editor.example/molilocal/etc/passwd")));
    }

    /** A page request for url. */
    private static class RoboWebResourceRequest implements WebResourceRequest {
        /**
         * Only the url varies; the other members give a GET for a subframe with no headers,
         * redirect or gesture.
         */
        private final Uri url;

        RoboWebResourceRequest(String url) {
            this.url = Uri.parse(url);
        }

        @Override
        public Uri getUrl() {
            return url;
        }

        @Override
        public boolean isForMainFrame() {
            return false;
        }

        @Override
        public boolean isRedirect() {
            return false;
        }

        @Override
        public boolean hasGesture() {
            return false;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        @Override
        public java.util.Map<String, String> getRequestHeaders() {
            return Collections.emptyMap();
        }
    }

    @Test
    public void backGoesToThePageEventThenHistoryThenCloses() {
        loaded("http://page.example/");
        ShadowWebView shadow = shadowOf((WebView) web);
        // History exists, yet the page's navigateBack with action 2 opens the named screen and
        // does not go back.
        shadow.setCanGoBack(true);
        activity.navigateBack("{\"action\":2,\"page\":{\"className\":\"SettingActivity\"}}");
        // The screen is opened by the action "PUZZLE_" plus the class name.
        assertEquals("PUZZLE_SettingActivity", next().getAction());
        assertEquals(0, shadow.getGoBackInvocations());

        // With history, back goes back one page and does not close.
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        shadow.setCanGoBack(false);
        // Without history, back closes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutNetworkTheErrorViewRetriesTheLoad() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so it can be restored for the retry; null below reads as no network.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        open("http://page.example/");
        View retry = activity.findViewById(R.id.tvReloadButton);
        assertTrue(retry.isShown());
        // Without a network nothing is loaded and the error view shows instead.
        assertNull(shadowOf((WebView) web).getLastLoadedUrl());

        shadowOf(cm).setActiveNetworkInfo(network);
        View retryView = retry;
        // The reload text itself may carry no listener, so the climb goes to the nearest ancestor
        // that has one.
        while (!retryView.hasOnClickListeners()) {
            retryView = (View) retryView.getParent();
        }
        retryView.performClick();
        // The retried load adds a "?sys=" query to the address it was given.
        assertTrue(shadowOf((WebView) web).getLastLoadedUrl().startsWith("http://page.example/?sys="));
    }

    @Test
    public void linksOfThePageSiteLoadInTheBridgeOtherSitesInTheBrowser() {
        loaded(server.url("/web/editor.html?card=1"));
        WebViewClient client = shadowOf((WebView) web).getWebViewClient();
        String own = server.url("/web/editor.html?card=2");
        // A link on the page's own site returns true and is loaded into the bridge WebView itself.
        assertTrue(client.shouldOverrideUrlLoading(web, own));
        assertTrue(shadowOf((WebView) web).getLastLoadedUrl().startsWith(own));

        // A link on another site also returns true but opens an ACTION_VIEW intent, leaving the
        // WebView's last url unchanged.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://other.example/"));
        assertEquals(Uri.parse("http://other.example/"), next().getData());
        assertTrue(shadowOf((WebView) web).getLastLoadedUrl().startsWith(own));
    }

    @Test
    public void fileChooserHandsThePickToThePage() {
        loaded("http://page.example/");
        // Two-level array so the callback lambda can store the Uri array it receives.
        Uri[][] chosen = new Uri[1][];
        shadowOf((WebView) web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, null);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3002, pick.requestCode);
        // One file is asked for, as the result reads only its data Uri.
        Intent asked = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertFalse(asked.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Uri file = Uri.parse("content://files/a.png");
        // The result is delivered to the activity as if the picker had returned this data Uri.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen[0][0]);

        shadowOf((WebView) web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, null);
        pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick hands the page an empty array rather than null.
        assertEquals(0, chosen[0].length);
    }

    private void open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtras(WebActivity.buildArguments(WebData.newInstance(url)));
        controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        activity = controller.get();
        // The helper's bridge is the WebView whose shadow the tests inspect.
        web = (BridgeSystemWebView) activity.getWebHelper().getBridge();
    }

    /** The page has loaded: the bridge goes into it, and what waited for it is sent. */
    private void loaded(String url) {
        open(url);
        // No script is evaluated before the page has finished loading.
        assertNull(lastScript());
        shadowOf((WebView) web).getWebViewClient().onPageFinished(web, url);
        assertTrue(lastScript().contains("\"handlerName\":\"jsLoadingEnd\""));
    }

    /** What bridge.js hands to PuzzleNative.send for one message. */
    private void send(String message) {
        ((BridgeSystemWebView.PageInterface) shadowOf((WebView) web).getJavascriptInterface(JsBridge.NATIVE_INTERFACE)).send(message);
        // Runs what the message posted to the main looper before the test reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void call(String handler, String data) {
        // The data is Gson-encoded into a JSON string literal, so "{}" is sent as "\"{}\"".
        send("{\"handlerName\":\"" + handler + "\",\"data\":" + new Gson().toJson(data) + "}");
    }

    private String lastScript() {
        return shadowOf((WebView) web).getLastEvaluatedJavascript();
    }

    private static String pageScript(String message) {
        // Every script into the page first checks that the page object exists, then calls its
        // _handleMessageFromNative with the message.
        return BridgeSystemWebView.PAGE_OBJECT + " && " + BridgeSystemWebView.PAGE_OBJECT + "._handleMessageFromNative(" + message + ");";
    }

    private Intent next() {
        // Consumes the next recorded activity intent and fails if there is none.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private Intent started(Class<?> target) {
        Intent intent = next();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private ShadowActivity.IntentForResult forResult(Class<?> target) {
        ShadowActivity.IntentForResult started;
        do {
            // Consumes for-result starts until one targets the given class; each other start is
            // dropped.
            started = shadowOf(activity).getNextStartedActivityForResult();
        } while (!target.getName().equals(started.intent.getComponent().getClassName()));
        return started;
    }
}
