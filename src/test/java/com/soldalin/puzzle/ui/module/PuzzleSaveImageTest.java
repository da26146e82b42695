/*
 * Exercises the screen for a finished puzzle image, which the shared stub server serves as
 * files/cover1.png. setUp starts that server, grants storage permissions and reads the file's
 * bytes, so each test can compare what the app wrote or shared against them. The tests reach the
 * screen either through a web page's bridge message or directly with open, then press save, share
 * or the big view. savedFile takes the saved path from the toast that begins with SAVED.
 */
package com.soldalin.puzzle.ui.module;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.gson.Gson;
import com.soldalin.puzzle.R;
import com.soldalin.puzzle.model.web.WebData;
import com.soldalin.puzzle.testing.TestServer;
import com.soldalin.puzzle.testing.Views;
import com.soldalin.puzzle.ui.module.album.LongImageActivity;
import com.soldalin.puzzle.ui.webgroup.WebActivity;
import com.soldalin.puzzle.ui.widget.jsbridge.BridgeSystemWebView;
import com.soldalin.puzzle.ui.widget.jsbridge.JsBridge;
import com.soldalin.puzzle.util.FileUtils;
import com.soldalin.puzzle.wxapi.WXEntryActivity;
import com.soldalin.socialshare.model.ShareEntity;
import com.soldalin.socialshare.model.ShareEntityBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The finished puzzle's screen, opened by the page: saving it into the photo folder, sharing it,
 * the big view, and a download that fails.
 */
@RunWith(RobolectricTestRunner.class)
public class PuzzleSaveImageTest {

    /**
     * Prefix of the toast shown after a save; the rest of its text is read as the saved file's
     * path.
     */
    private static final String SAVED = "Image saved to ";

    private StubServer server;
    private String url;
    private byte[] served;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Granted before any screen starts, so the screens find both storage permissions held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        url = server.url("/files/cover1.png");
        // The expected bytes are read from the server's data folder rather than fetched, so each
        // comparison checks the app's own download.
        served = Files.readAllBytes(new File(server.dataDir, "files/cover1.png").toPath());
    }

    @Test
    public void pageSaveImageEndsInThePhotoFolderWithTheServedBytes() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtras(WebActivity.buildArguments(WebData.newInstance("http://page.example/")));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The bridge is the page's WebView; the test calls its client and its JavaScript interface
        // directly.
        WebView web = (WebView) page.getWebHelper().getBridge();
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://page.example/");
        ((BridgeSystemWebView.PageInterface) shadowOf(web).getJavascriptInterface(JsBridge.NATIVE_INTERFACE))
                .send("{\"handlerName\":\"puzzleSaveImage\",\"data\":"
                        + new Gson().toJson("{\"url\":\"" + url + "\",\"bs\":3}") + "}");
        // The message names the puzzleSaveImage handler; its data is itself a JSON string, so Gson
        // quotes it inside the outer object. Idling the main looper lets the handler run and start
        // the next screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(PuzzleSaveImageActivity.class.getName(), opened.getComponent().getClassName());
        // Built from the started intent, so the screen gets the extras the handler set.
        PuzzleSaveImageActivity screen = Robolectric.buildActivity(PuzzleSaveImageActivity.class, opened).setup().get();

        screen.findViewById(R.id.tvSave).performClick();
        File saved = savedFile();
        // The file lands in the folder FileUtils.getPhotoPath gives, holds the served bytes, and
        // is handed to the media scanner.
        assertEquals(FileUtils.getPhotoPath(), saved.getParent());
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
    }

    @Test
    public void shareHandsTheShareScreenTheCardOfTheDownloadedImage() throws Exception {
        PuzzleSaveImageActivity screen = open(url);
        screen.findViewById(R.id.tvShare).performClick();
        // Waits, because the share screen is started only after the image has been fetched.
        TestServer.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        ShareEntityBuilder builder = share.getParcelableExtra("shareEntityBuilder");
        assertTrue(builder.withImage);
        ShareEntity entity = builder.build();
        assertEquals(url, entity.getLink());
        // 3 is the value open passes in, and it reaches the share entity as its sample size.
        assertEquals(3, entity.getSampleSize());
        assertTrue(entity.isShowFavorite());
        // The entity's image is a local file that holds the downloaded bytes.
        assertArrayEquals(served, Files.readAllBytes(new File(entity.getImageUrl()).toPath()));

        // Sharing that local image reaches the handlers: WeChat's, absent, says so; Weibo's answers.
        WXEntryActivity page = Robolectric.buildActivity(WXEntryActivity.class, share).setup().get();
        // The first target answers with a toast and the page finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_wx_session).performClick();
        TestServer.waitFor(page::isFinishing);
        assertEquals("当前未安装微信或安装的微信版本不支持当前操作，建议安装最新版微信后重试", ShadowToast.getTextOfLatestToast());
        ActivityController<WXEntryActivity> weibo = Robolectric.buildActivity(WXEntryActivity.class, share).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_weibo).performClick();
        TestServer.waitFor(weibo.get()::isFinishing);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // The second page is taken through pause, stop and destroy so its handler releases it.
        weibo.pause().stop().destroy(); // Weibo's handler keeps its page until the page goes
    }

    @Test
    public void bigViewClosesOnTapAndItsSheetSaves() throws Exception {
        PuzzleSaveImageActivity screen = open(url);
        screen.findViewById(R.id.tvShowBig).performClick();
        Intent big = shadowOf(screen).getNextStartedActivity();
        assertEquals(LongImageActivity.class.getName(), big.getComponent().getClassName());
        LongImageActivity viewer = Robolectric.buildActivity(LongImageActivity.class, big).setup().get();
        SubsamplingScaleImageView image = viewer.findViewById(R.id.imageView);
        // The view takes touches once its image is drawn; a press held past the long-press time
        // opens the sheet.
        TestServer.waitFor(() -> {
            // Drawing into an 8x8 bitmap on each poll makes the view draw, which must happen
            // before isReady turns true.
            image.draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
            return image.isReady();
        });
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the main looper's clock by one second passes the long-press time, so the held
        // press opens the sheet with no ACTION_UP.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        View save = Views.withText(sheet.getWindow().getDecorView(), "Save image");
        assertTrue(Views.withText(sheet.getWindow().getDecorView(), "Share image").isShown());
        save.performClick();
        // Choosing save closes the sheet and writes the served bytes while the viewer stays open;
        // a plain tap then finishes the viewer.
        assertFalse(sheet.isShowing());
        assertArrayEquals(served, Files.readAllBytes(savedFile().toPath()));
        assertFalse(viewer.isFinishing());

        image.performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void failedDownloadShowsTheSaveFailure() {
        // A path for which the stub server has no file, so the download fails.
        PuzzleSaveImageActivity screen = open(server.url("/files/missing.png"));
        screen.findViewById(R.id.tvSave).performClick();
        TestServer.waitFor(() -> "Saving the image failed".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing is written to the photo folder when the download fails; this relies on that
        // folder being empty at the start of the test.
        assertEquals(0, new File(FileUtils.getPhotoPath()).list().length);
    }

    @Test
    public void bigViewOfAnImageThatCannotBeFetchedStopsLoadingAndSaysSo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LongImageActivity.class)
                .putExtras(LongImageActivity.newArguments(server.url("/files/missing.png")));
        Robolectric.buildActivity(LongImageActivity.class, intent).setup();
        TestServer.waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog is closed once the failure is reported.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static PuzzleSaveImageActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PuzzleSaveImageActivity.class)
                .putExtras(PuzzleSaveImageActivity.createArguments(url, 3));
        return Robolectric.buildActivity(PuzzleSaveImageActivity.class, intent).setup().get();
    }

    /** Waits for the toast that names the saved file, and gives that file. */
    private static File savedFile() {
        // String.valueOf keeps the check from throwing while no toast has been shown yet.
        TestServer.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(SAVED));
        // The path is everything after the prefix.
        return new File(ShadowToast.getTextOfLatestToast().substring(SAVED.length()));
    }
}
