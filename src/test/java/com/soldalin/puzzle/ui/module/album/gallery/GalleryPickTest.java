/*
 * Exercises GalleryPickActivity with photos written into TestMediaStore. Each test opens the
 * gallery either from a GalleryConfig started by a blank caller activity or from a web page's
 * bridge call, taps grid cells by adapter position, and reads what the caller gets: a GalleryEvent
 * on the EventBus or the script the page last evaluated. Helpers wait with TestServer.waitFor for
 * the grid's asynchronous load and layout before touching view holders, and idle the main looper
 * after clicks so posted work has run. open sets the gallery and grid fields that tap, badge, text
 * and rows read, so it has to be called first.
 */
package com.soldalin.puzzle.ui.module.album.gallery;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soldalin.puzzle.R;
import com.soldalin.puzzle.model.GalleryConfig;
import com.soldalin.puzzle.model.event.GalleryEvent;
import com.soldalin.puzzle.testing.TestMediaStore;
import com.soldalin.puzzle.testing.Views;
import com.soldalin.puzzle.testing.TestServer;
import com.soldalin.puzzle.ui.module.album.LargerImageActivity;
import com.soldalin.puzzle.ui.webgroup.WebActivity;
import com.soldalin.puzzle.ui.widget.jsbridge.BridgeSystemWebView;
import com.soldalin.puzzle.ui.widget.jsbridge.JsBridge;
import com.soldalin.puzzle.model.web.WebData;
import com.soldalin.puzzle.util.FileUtils;
import com.yanzhenjie.permission.PermissionActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gallery from the call that opens it to the result its caller receives: the four modes, the
 * folders, the limit, the storage permission and the camera tile. The photos are the test's own,
 * in the device's media store.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryPickTest {

    /** When the test starts; its photos of "today" are taken then. */
    private final long now = System.currentTimeMillis();
    /**
     * The two storage permissions the gallery asks for; refused sets the rationale flag for both
     * and answers both with a denial.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Every GalleryEvent posted while this test is registered, in order.
     */
    private final List<GalleryEvent> events = new ArrayList<>();
    private GalleryPickActivity gallery;
    private RecyclerView grid;

    @Before
    public void setUp() {
        TestServer.start();
        TestMediaStore.install();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onGalleryEvent(GalleryEvent event) {
        events.add(event);
    }

    @Test
    public void singleSelectHandsThePickToThePageThatAsked() throws Exception {
        // Two photos: p0 at grid position 1 and p1 at position 2.
        File[] photos = photos(2);
        WebActivity page = page();
        // num 1 asks for a single pick. The page's openAlbum starts the gallery for a result, and
        // the test opens the gallery on that intent.
        call(page, "openAlbum", "{\"num\":1,\"extraData\":\"x\"}");
        open(shadowOf(page).getNextStartedActivityForResult().intent);
        // The gallery opens on the Camera folder, which holds the test's photos.
        assertEquals("Camera", text(R.id.tvTitle));

        // In single select one tap ends the pick. Position 2 is photos[1], which reaches the
        // page's openAlbumCallback as a localpath URL.
        tap(2);
        assertTrue(gallery.isFinishing());
        String script = lastScript(page);
        assertTrue(script, script.contains("openAlbumCallback") && script.contains("http://localpath/" + photos[1]));
    }

    @Test
    public void multipleSelectStopsAtTheLimitAndHandsThePuzzleItsPhotos() throws Exception {
        File[] photos = photos(3);
        WebActivity page = page();
        // num 2 caps the pick at two photos. The extraData card1 reappears in the callback the
        // page gets, puzzleUploadImages_card1.
        call(page, "puzzleChooseImage", "{\"num\":2,\"extraData\":\"card1\"}");
        open(shadowOf(page).getNextStartedActivityForResult().intent);
        // Positions 1 and 3 pick photos[0] and photos[2].
        tap(1);
        tap(3);
        assertEquals("Done (2/2)", text(R.id.tvRight));

        // A third tap past the limit shows a dialog, and the count stays at 2/2.
        tap(2);
        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(limit.isShowing());
        assertEquals("You can choose at most 2 photos.", ((TextView) limit.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Done (2/2)", text(R.id.tvRight));

        gallery.findViewById(R.id.tvRight).performClick();
        assertTrue(gallery.isFinishing());
        // The answer reaches the page asynchronously, so the test waits for a script naming the
        // card1 callback.
        TestServer.waitFor(() -> lastScript(page).contains("puzzleUploadImages_card1"));
        String script = lastScript(page);
        // Only the two picks go to the page; the photo refused at the limit never does.
        assertTrue(script, script.contains(photos[0].getPath()) && script.contains(photos[2].getPath()) && !script.contains(photos[1].getPath()));
    }

    @Test
    public void previewStripEnlargesReordersAndRemovesTheChosenPhotos() throws Exception {
        File[] photos = photos(3);
        // Up to 3 photos, with the chosen ones shown in a strip below the grid.
        open(GalleryConfig.create().setUiType(GalleryConfig.UI_NUM_BOTTOM).setMaxNum(3).setExtraData("music"));
        // The strip's room is kept by an empty header above the grid: photos start at 2.
        tap(2);
        tap(3);
        tap(4);
        RecyclerView strip = gallery.findViewById(R.id.rvBottomView);
        assertTrue(strip.isShown());
        // The chosen count label updates asynchronously, so the test waits for it.
        TestServer.waitFor(() -> "3 chosen".equals(text(R.id.tvPhotoNum)));

        // Tapping the second photo in the strip opens LargerImageActivity through the application
        // context, so the intent is read from the application's shadow.
        holder(strip, 1).itemView.findViewById(R.id.ivPhoto).performClick();
        Intent enlarge = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LargerImageActivity larger = Robolectric.buildActivity(LargerImageActivity.class, enlarge).setup().get();
        TextView counter = larger.findViewById(R.id.tvImageSum);
        // The counter shows position over total, counting from 1: strip index 1 shows 2/3, and
        // paging to item 2 shows 3/3.
        assertEquals("2/3", counter.getText().toString());
        ((ViewPager) larger.findViewById(R.id.hvpImage)).setCurrentItem(2);
        assertEquals("3/3", counter.getText().toString());

        // A drag of the first photo onto the last swaps them, and the finger lifts; then the
        // last one's delete button drops it.
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback drag = (ItemTouchHelper.Callback) field.get(decoration(strip));
        RecyclerView.ViewHolder first = holder(strip, 0);
        // Moving index 0 onto index 2 swaps photos[0] and photos[2], so the strip reads p2, p1,
        // p0.
        drag.onMove(strip, first, holder(strip, 2));
        drag.clearView(strip, first);
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Index 2 now holds photos[0], so deleting it leaves p2 then p1.
        holder(strip, 2).itemView.findViewById(R.id.ivDelete).performClick();
        assertEquals("2 chosen", text(R.id.tvPhotoNum));
        assertEquals("Done (2/3)", text(R.id.tvRight));

        gallery.findViewById(R.id.tvRight).performClick();
        assertEquals("music", events.get(0).extraData);
        // The event keeps the strip's reordered order, not the order the photos were tapped in.
        assertEquals(Arrays.asList(photos[2].getPath(), photos[1].getPath()), events.get(0).data);
    }

    @Test
    public void plainGalleryNumbersThePicksAndWantsOneBeforeFinishing() throws Exception {
        File[] photos = photos(3);
        // UI_NUMBER puts each pick's number on its cell, with at most 2 picks.
        open(GalleryConfig.create().setUiType(GalleryConfig.UI_NUMBER).setMaxNum(2).setExtraData("video"));
        // With nothing picked, Done only shows a toast, and the screen stays open.
        gallery.findViewById(R.id.tvRight).performClick();
        assertEquals("Please choose a photo first.", ShadowToast.getTextOfLatestToast());
        assertFalse(gallery.isFinishing());

        tap(1);
        tap(2);
        // The photo at position 2 was picked second, so its badge reads 2.
        assertEquals("2", badge(2));
        // Tapping position 1 again removes that pick, and the remaining pick is renumbered to 1
        // asynchronously.
        tap(1);
        TestServer.waitFor(() -> "1".equals(badge(2)));
        assertEquals("Done (1)", text(R.id.tvRight));

        gallery.findViewById(R.id.tvRight).performClick();
        assertTrue(gallery.isFinishing());
        // Only photos[1], at position 2, is still picked.
        assertEquals(Arrays.asList(photos[1].getPath()), events.get(0).data);
    }

    @Test
    public void photosAreGroupedByFolderAndDayWithAllPhotosFirst() throws Exception {
        // Two days in milliseconds is 2 × 24 × 3600 × 1000 = 172,800,000. The trailing L makes the
        // last multiplication a long one.
        long twoDaysAgo = now - 2 * 24 * 3600 * 1000L;
        File a = TestMediaStore.photo("Camera", "a.jpg", 8, 8, now);
        File b = TestMediaStore.photo("Camera", "b.jpg", 8, 8, twoDaysAgo);
        File c = TestMediaStore.photo("Screenshots", "c.jpg", 8, 8, now - 1000);
        // Left out: a gif (not asked for), a row whose file is gone, an empty file.
        File gif = new File(c.getParent(), "d.gif");
        java.nio.file.Files.write(gif.toPath(), new byte[]{'G', 'I', 'F'});
        TestMediaStore.add(gif.getPath(), "image/gif", gif.length(), now);
        TestMediaStore.add(new File(a.getParent(), "gone.jpg").getPath(), "image/jpeg", 100, now);
        File empty = new File(a.getParent(), "empty.jpg");
        assertTrue(empty.createNewFile());
        TestMediaStore.add(empty.getPath(), "image/jpeg", 0, now);
        // The text expected in the older day's header, formatted in the default locale the same
        // way the assertions below compare it.
        String day = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date(twoDaysAgo));

        open(GalleryConfig.create().setUiType(GalleryConfig.UI_NUMBER));
        assertEquals("Camera", text(R.id.tvTitle));
        // The Camera folder holds a and b only, each under its own day header, with the test's day
        // first. The gif, the missing file and the empty file all stay out.
        assertEquals(Arrays.asList("今天", "photo", day, "photo"), rows());

        // Tapping the title opens a popup that lists the folders.
        gallery.findViewById(R.id.title_center).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView folders = popup.getContentView().findViewById(R.id.rvList);
        TestServer.waitFor(() -> folders.getChildCount() == 3);
        // All photos comes first and counts across folders: a, b and c make 3. The three rows left
        // out of the grid are not counted either.
        String[][] expected = {{"All photos", "3 photos"}, {"Camera", "2 photos"}, {"Screenshots", "1 photos"}};
        for (int i = 0; i < expected.length; i++) {
            View row = holder(folders, i).itemView;
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.tvFolderName)).getText().toString());
            assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.tvPhotoNum)).getText().toString());
        }
        // Choosing All photos closes the popup and reloads the grid with five rows: c, one second
        // older than a, joins a under the test's day header, and b keeps its own day.
        holder(folders, 0).itemView.performClick();
        assertFalse(popup.isShowing());
        assertEquals("All photos", text(R.id.tvTitle));
        TestServer.waitFor(() -> rows().size() == 5);
        assertEquals(Arrays.asList("今天", "photo", "photo", day, "photo"), rows());
        tap(1);
        tap(2);
        // Positions 1, 2 and 4 are a, c and b.
        tap(4);
        gallery.findViewById(R.id.tvRight).performClick();
        // The event lists the picks in the order they were tapped, which here is also grid order.
        assertEquals(Arrays.asList(a.getPath(), c.getPath(), b.getPath()), events.get(0).data);
    }

    @Test
    public void storageRefusedForGoodShowsTheWayToSettingsElseTheScreenCloses() throws Exception {
        photos(1);
        // With both permissions denied, the gallery asks for them through PermissionActivity
        // during setup.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        // A false rationale flag means the user cannot be asked again, so the gallery shows a
        // dialog pointing to settings instead of closing.
        GalleryPickActivity forGood = refused(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        assertTrue(Views.withText(root, "The storage permission is off. Please allow it in settings.").isShown());
        assertFalse(forGood.isFinishing());
        Views.withText(root, "Go to settings").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The gallery finishes after sending the user to the app's details settings.
        assertTrue(forGood.isFinishing());

        // With the rationale flag true, a refusal just closes the gallery.
        assertTrue(refused(true).isFinishing());
    }

    @Test
    public void cameraTileTakesAPhotoIntoThePhotoFolder() throws Exception {
        photos(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // As on a device, the public folders lie inside the external storage.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        // A camera activity registered with the package manager for ACTION_IMAGE_CAPTURE, so the
        // gallery's capture intent resolves.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.camera";
        camera.activityInfo.name = "com.camera.Shoot";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        open(GalleryConfig.create().setShowCamera(true).setAlbumFolder(null));
        // With the camera tile on, the tile takes position 1, right after the header.
        assertEquals(Arrays.asList("今天", "camera", "photo"), rows());

        tap(1);
        // Tapping the tile starts ACTION_IMAGE_CAPTURE for a result, with a FileProvider uri as
        // EXTRA_OUTPUT.
        ShadowActivity.IntentForResult shot = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.soldalin.puzzle.fileprovider", output.getAuthority());
        // The camera app writes its picture where the uri points: gallery_photos is DCIM.
        assertTrue(output.getPath().startsWith("/gallery_photos/"));
        File shotFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                output.getPath().substring("/gallery_photos/".length()));
        // The test writes the file the way the camera app would.
        java.nio.file.Files.write(shotFile.toPath(), new byte[]{1, 2, 3});
        // A null data intent with RESULT_OK is what a camera returns after writing to
        // EXTRA_OUTPUT.
        shadowOf(gallery).receiveResult(shot.intent, Activity.RESULT_OK, null);

        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The gallery asks the media scanner to index the new file, and that request is the last
        // broadcast sent.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(shotFile), scan.getData());
        // The shot lands in the folder that FileUtils.getPhotoPath names.
        assertEquals(FileUtils.getPhotoPath(), shotFile.getParent());
    }

    @Test
    public void aPhotoShownWhereTheCameraTileWasFillsItsCell() throws Exception {
        photos(2);
        open(GalleryConfig.create().setUiType(GalleryConfig.UI_MULTI).setShowCamera(true).setAlbumFolder(null));
        assertEquals(Arrays.asList("今天", "camera", "photo", "photo"), rows());
        gallery.findViewById(R.id.title_center).performClick();
        RecyclerView folders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rvList);
        // Choosing the second folder, Camera, reloads the grid without the camera tile, so only
        // the header and two photos remain.
        holder(folders, 1).itemView.performClick();
        TestServer.waitFor(() -> grid.getAdapter().getItemCount() == 3);
        // rows tells the camera tile apart by its CENTER scale type, so this also checks that the
        // cell now at position 1 no longer keeps that scale.
        assertEquals(Arrays.asList("今天", "photo", "photo"), rows());
    }

    @Test
    public void onlyBackIsTheGallerysOwnKey() throws Exception {
        photos(1);
        open(GalleryConfig.create());
        // dispatchKeyEvent returns false for any key but back, leaving it to the system, and the
        // gallery stays open.
        assertFalse(gallery.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(gallery.isFinishing());
        // Back is consumed and finishes the gallery.
        assertTrue(gallery.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(gallery.isFinishing());
    }

    /** n photos in DCIM/Camera, all taken today, newest first: p0 is at grid position 1. */
    private File[] photos(int n) throws Exception {
        File[] photos = new File[n];
        for (int i = 0; i < n; i++) {
            // Each photo is 8 by 8 and one second older than the one before, so p0 is the newest
            // and comes first.
            photos[i] = TestMediaStore.photo("Camera", "p" + i + ".jpg", 8, 8, now - i * 1000L);
        }
        return photos;
    }

    /**
     * Starts the config from a blank activity for a result with request code 7, then opens the
     * gallery on the intent that call produced.
     */
    private void open(GalleryConfig config) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        config.start(caller, 7);
        open(shadowOf(caller).getNextStartedActivityForResult().intent);
    }

    private void open(Intent intent) {
        gallery = Robolectric.buildActivity(GalleryPickActivity.class, intent).setup().get();
        grid = gallery.findViewById(R.id.recycleView);
        // Waits for the media load and for position 1, the first cell after the header, to be
        // bound.
        TestServer.waitFor(() -> grid.getAdapter().getItemCount() > 0 && grid.findViewHolderForAdapterPosition(1) != null);
    }

    /** The storage request ends refused; rationale says whether the user may still be asked. */
    private GalleryPickActivity refused(boolean rationale) {
        for (String permission : STORAGE) {
            // The rationale flag is set for each permission on the package manager's shadow.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, rationale);
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        GalleryConfig.create().start(caller, 7);
        GalleryPickActivity screen = Robolectric.buildActivity(GalleryPickActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        // The gallery asks for storage by starting PermissionActivity. The test builds it with
        // create only and answers the request itself.
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PermissionActivity asking = Robolectric.buildActivity(PermissionActivity.class, ask).create().get();
        // -1 is PackageManager.PERMISSION_DENIED, given here for both permissions.
        asking.onRequestPermissionsResult(1, STORAGE, new int[]{-1, -1});
        // Lets work posted with delays of up to 200 ms run, so the gallery has reacted to the
        // refusal before it is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return screen;
    }

    private void tap(int position) {
        holder(grid, position).itemView.performClick();
        // Idling runs the work the click posted, so the selection state is current when the test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for an item that is not laid out, and a
        // pending layout can leave a stale holder, so the test waits for both conditions.
        TestServer.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null && !list.isLayoutRequested());
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * ItemTouchHelper attaches itself to the list as an item decoration, so scanning the
     * decorations finds it.
     */
    private static Object decoration(RecyclerView list) {
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                return list.getItemDecorationAt(i);
            }
        }
        throw new AssertionError("no drag helper");
    }

    private String badge(int position) {
        // tvSort holds a pick's number badge.
        return ((TextView) holder(grid, position).itemView.findViewById(R.id.tvSort)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) gallery.findViewById(id)).getText().toString();
    }

    /** Each grid row: a day header's text, "photo", or "camera" for the camera tile. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View item = holder(grid, i).itemView;
            // Header rows have tvPhotoTime, and the other cells have ivPhoto.
            TextView header = item.findViewById(R.id.tvPhotoTime);
            ImageView photo = item.findViewById(R.id.ivPhoto);
            // The camera tile is told apart from a photo by its CENTER scale type.
            rows.add(header != null ? header.getText().toString()
                    : photo.getScaleType() == ImageView.ScaleType.CENTER ? "camera" : "photo");
        }
        return rows;
    }

    /** A web page whose bridge is up, as the web screen opens it. */
    private static WebActivity page() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtras(WebActivity.buildArguments(WebData.newInstance("http://page.example/")));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView web = (WebView) page.getWebHelper().getBridge();
        // Robolectric loads no page, so onPageFinished is called by hand to mark the page loaded
        // for the bridge.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://page.example/");
        return page;
    }

    private static void call(WebActivity page, String handler, String data) {
        WebView web = (WebView) page.getWebHelper().getBridge();
        ((BridgeSystemWebView.PageInterface) shadowOf(web).getJavascriptInterface(JsBridge.NATIVE_INTERFACE))
                .send("{\"handlerName\":\"" + handler + "\",\"data\":" + new Gson().toJson(data) + "}");
        // Idling runs the handler's posted work, such as starting the gallery, before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastScript(WebActivity page) {
        // String.valueOf turns a null, when nothing has been evaluated yet, into "null", so
        // contains checks don't throw.
        return String.valueOf(shadowOf((WebView) page.getWebHelper().getBridge()).getLastEvaluatedJavascript());
    }
}
