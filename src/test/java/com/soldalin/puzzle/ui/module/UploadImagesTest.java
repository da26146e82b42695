/*
 * Runs photo uploads end to end. Each test makes a photo in TestMediaStore and opens a WebActivity
 * whose bridge is marked as loaded, then sends messages through the JS bridge that start the
 * gallery or UploadImagesActivity for a result. Each upload screen runs until it finishes, its
 * result goes back to its caller through receiveResult, and the script the web view last evaluated
 * shows what the page was told. The store addresses in that script are fetched over HTTP and
 * compared byte for byte with the photo. The stubs.upload.lifetime system property shortens the
 * token's life for one test and is cleared after every test.
 */
package com.soldalin.puzzle.ui.module;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.soldalin.puzzle.R;
import com.soldalin.puzzle.model.GalleryConfig;
import com.soldalin.puzzle.model.event.GalleryEvent;
import com.soldalin.puzzle.model.web.WebData;
import com.soldalin.puzzle.testing.TestMediaStore;
import com.soldalin.puzzle.testing.TestServer;
import com.soldalin.puzzle.ui.module.album.gallery.GalleryPickActivity;
import com.soldalin.puzzle.ui.webgroup.WebActivity;
import com.soldalin.puzzle.ui.widget.jsbridge.BridgeSystemWebView;
import com.soldalin.puzzle.ui.widget.jsbridge.JsBridge;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Photos the test makes go through the upload screen to the replacement photo store, and the
 * page gets the addresses they are served at, from the gallery's upload mode and from the page's
 * own uploadImgs; a refused upload ends in the page's uploadFail.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadImagesTest {

    /**
     * The one photo each test uploads: 24 by 16 pixels, in the Camera folder, dated now.
     */
    private File photo;
    /**
     * The web screen whose bridge the tests drive and whose last evaluated script they read.
     */
    private WebActivity page;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestMediaStore.install();
        photo = TestMediaStore.photo("Camera", "upload.jpg", 24, 16, System.currentTimeMillis());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtras(WebActivity.buildArguments(WebData.newInstance("http://page.example/")));
        page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView web = (WebView) page.getWebHelper().getBridge();
        // Robolectric loads no page, so onPageFinished is called by hand to make the bridge treat
        // the page as loaded before any message is sent.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://page.example/");
    }

    @After
    public void tearDown() {
        // Cleared after every test, so a zero token lifetime set by one test cannot make a later
        // test's upload fail.
        System.clearProperty("stubs.upload.lifetime");
    }

    @Test
    public void galleryUploadModeGivesThePageUrlsServingThePhoto() throws Exception {
        // With upload set to 1 the gallery uploads the pick itself, and num 1 makes it a single
        // pick.
        call("openAlbum", "{\"num\":1,\"upload\":1,\"extraData\":\"u\"}");
        GalleryPickActivity gallery = Robolectric.buildActivity(GalleryPickActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.recycleView);
        // Position 0 holds the day header, so the photo is at 1. The wait also needs layout to
        // have settled, so the holder is bound and can take a click.
        TestServer.waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null && !grid.isLayoutRequested());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Idling the main looper runs the work the click posted, which is what requests the upload
        // screen.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult upload = shadowOf(gallery).getNextStartedActivityForResult();
        // The gallery starts the upload screen under request code 122, and the result has to come
        // back under the same code.
        assertEquals(122, upload.requestCode);
        UploadImagesActivity screen = run(upload.intent);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Handing the screen's result to the gallery lets it pass the addresses on to the page's
        // openAlbumCallback.
        shadowOf(gallery).receiveResult(upload.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertServesThePhoto(pageUrls());
    }

    @Test
    public void pageUploadImgsGivesThePageUrlsAndBackAsksFirst() throws Exception {
        ShadowActivity.IntentForResult upload = uploadFromPage();
        UploadImagesActivity screen = Robolectric.buildActivity(UploadImagesActivity.class, upload.intent).setup().get();
        // Back during an upload opens a confirm dialog instead of leaving the screen.
        screen.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(screen.isFinishing());
        // Once the dialog is dismissed the upload carries on, and the screen finishes by itself
        // with RESULT_OK.
        ask.dismiss();

        TestServer.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Feeding the result to the web screen makes it answer the page with the store addresses.
        shadowOf(page).receiveResult(upload.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertServesThePhoto(pageUrls());
    }

    @Test
    public void uploadRefusedByTheStoreEndsInUploadFail() {
        // The store refuses a token that has expired; this one expires as it is issued.
        System.setProperty("stubs.upload.lifetime", "0");
        ShadowActivity.IntentForResult upload = uploadFromPage();
        UploadImagesActivity screen = run(upload.intent);
        // A refused upload finishes the screen with RESULT_CANCELED and shows the store's reason
        // in a toast.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals("The photo store refused the upload: expired token", ShadowToast.getTextOfLatestToast());
        shadowOf(page).receiveResult(upload.intent, Activity.RESULT_CANCELED, shadowOf(screen).getResultIntent());
        // The web screen reports the canceled result to the page through its uploadFail handler.
        assertTrue(lastScript().contains("\"handlerName\":\"uploadFail\""));
    }

    /** The page picks the photo without upload, then asks for it to be uploaded. */
    private ShadowActivity.IntentForResult uploadFromPage() {
        call("openAlbum", "{\"num\":1,\"extraData\":\"x\"}");
        GalleryConfig album = (GalleryConfig) shadowOf(page).getNextStartedActivityForResult().intent
                .getSerializableExtra("galleryConfig");
        // The gallery screen is never run. The pick is posted on the EventBus the way its result
        // would be, carrying the config's extraData ("x") and the photo's path.
        EventBus.getDefault().post(new GalleryEvent(album.getExtraData(),
                new ArrayList<>(Collections.singletonList(photo.getPath()))));
        call("uploadImgs", "{\"imgs\":[\"1\"]}");
        ShadowActivity.IntentForResult upload = shadowOf(page).getNextStartedActivityForResult();
        // The web screen starts the upload screen under request code 9090.
        assertEquals(9090, upload.requestCode);
        return upload;
    }

    /**
     * Builds the upload screen and waits until it finishes on its own, whatever its result.
     */
    private static UploadImagesActivity run(Intent intent) {
        UploadImagesActivity screen = Robolectric.buildActivity(UploadImagesActivity.class, intent).setup().get();
        TestServer.waitFor(screen::isFinishing);
        return screen;
    }

    /** The store addresses in the page's last openAlbumCallback. */
    private List<String> pageUrls() {
        String script = lastScript();
        assertTrue(script, script.contains("openAlbumCallback"));
        List<String> urls = new ArrayList<>();
        // Matches http addresses on the local test server under the store's path. A match stops at
        // a quote or backslash, because the addresses sit inside an escaped JSON string in the
        // script.
        Matcher matcher = Pattern.compile("http://127\\.0\\.0\\.1:\\d+/qiniu/[^\"\\\\]+").matcher(script);
        while (matcher.find()) {
            urls.add(matcher.group());
        }
        return urls;
    }

    private void assertServesThePhoto(List<String> urls) throws Exception {
        // There must be exactly one address, as exactly one photo was picked.
        assertEquals(1, urls.size());
        // A real HTTP GET against the test server; try-with-resources closes the response and its
        // body.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(urls.get(0)).build()).execute()) {
            assertEquals(200, response.code());
            assertArrayEquals(Files.readAllBytes(photo.toPath()), response.body().bytes());
        }
    }

    /**
     * Sends a message to the bridge's Java interface the way the page's script would, with the
     * data as a JSON string, then idles the main looper so the handler's posted work runs before
     * the test goes on.
     */
    private void call(String handler, String data) {
        WebView web = (WebView) page.getWebHelper().getBridge();
        ((BridgeSystemWebView.PageInterface) shadowOf(web).getJavascriptInterface(JsBridge.NATIVE_INTERFACE))
                .send("{\"handlerName\":\"" + handler + "\",\"data\":" + new Gson().toJson(data) + "}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastScript() {
        // String.valueOf turns a null, when no script has run yet, into "null", so later contains
        // checks don't throw.
        return String.valueOf(shadowOf((WebView) page.getWebHelper().getBridge()).getLastEvaluatedJavascript());
    }
}
