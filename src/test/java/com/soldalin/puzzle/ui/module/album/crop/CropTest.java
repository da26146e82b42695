/*
 * Checks the crop step of the gallery. pickWithCrop opens a gallery whose CropConfig asks for at
 * most 300 by 200, taps its only photo and returns the crop request the gallery started. Each test
 * then builds CropActivity from that request, lets it finish, and hands its result back to the
 * gallery with receiveResult. Any GalleryEvent the gallery posts is collected into events by the
 * subscriber, which is registered before each test and unregistered after it. The error test also
 * builds CropActivity with no output uri to reach its own input check.
 */
package com.soldalin.puzzle.ui.module.album.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.model.CropConfig;
import com.soldalin.puzzle.model.GalleryConfig;
import com.soldalin.puzzle.model.event.GalleryEvent;
import com.soldalin.puzzle.testing.TestMediaStore;
import com.soldalin.puzzle.testing.TestServer;
import com.soldalin.puzzle.ui.module.album.gallery.GalleryPickActivity;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cropping the photo picked in a gallery whose config asks for it: ImageCropper opens
 * CropActivity, whose result the single-select presenter hands on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {

    /**
     * The prefix of every extra key the crop result is read with.
     */
    private static final String KEY = "com.yalantis.ucrop.";

    /**
     * Every GalleryEvent posted while this test is registered, in order.
     */
    private final List<GalleryEvent> events = new ArrayList<>();
    /**
     * Set by pickWithCrop, so a test can hand the crop result back to the same gallery.
     */
    private GalleryPickActivity gallery;

    @Before
    public void setUp() {
        TestServer.start();
        TestMediaStore.install();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps the default bus from holding this test object and its events into
        // the next test.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onGalleryEvent(GalleryEvent event) {
        events.add(event);
    }

    @Test
    public void aPickedPhotoIsCroppedToTheConfiguredSizeAndHandedOn() throws Exception {
        // A 900 by 900 square, larger than the 300 by 200 limit on both sides.
        TestMediaStore.photo("Camera", "big.jpg", 900, 900, System.currentTimeMillis());
        ShadowActivity.IntentForResult request = pickWithCrop();
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, request.intent).setup().get();
        GestureCropImageView image = ((UCropView) crop.findViewById(R.id.partyCrop)).getCropImageView();
        // The image loads asynchronously, so the test waits until it is drawn and its thumbnail
        // has been measured.
        TestServer.waitFor(() -> image.getDrawable() != null && image.getThumbnailX() > 0);

        // The rotate control turns the image by -90 degrees, and the reduction control then
        // returns the angle to 0.
        crop.findViewById(R.id.vRotate).performClick();
        assertEquals(-90f, image.getCurrentAngle(), 0.5f);
        crop.findViewById(R.id.vReduction).performClick();
        assertEquals(0f, image.getCurrentAngle(), 0.5f);

        crop.findViewById(R.id.flSure).performClick();
        // The confirm control starts saving the crop in the background, and the activity finishes
        // once that is done.
        TestServer.waitFor(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        // The square photo fills the width of the 3:2 crop area and stands out above and below it.
        int thumbnailX = result.getIntExtra(KEY + "thumbnailX ", -1);
        int cropX = result.getIntExtra(KEY + "cropX ", -1);
        int cropY = result.getIntExtra(KEY + "cropY ", -1);
        // For a square, thumbnailY equals thumbnailX and equals the crop width. The crop height is
        // two thirds of the width, so cropX 600 gives cropY 400, and 3 × 400 equals 2 × 600.
        assertEquals(thumbnailX, result.getIntExtra(KEY + "thumbnailY", -1), 1);
        assertEquals(thumbnailX, cropX, 1);
        assertEquals(cropX * 2, cropY * 3, 6);
        assertEquals(0, result.getIntExtra(KEY + "coordinateX ", -1), 1);
        // The crop starts at the left edge and is centred vertically: a thumbnail 600 high with a
        // crop 400 high gives coordinateY (600 - 400) / 2 = 100.
        assertEquals((thumbnailX - cropY) / 2, result.getIntExtra(KEY + "coordinateY", -1), 1);

        // An OK result makes the gallery finish and post the cropped file as its pick.
        shadowOf(gallery).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertTrue(gallery.isFinishing());
        String cropped = events.get(0).data.get(0);
        // The path in the event is the file that the crop's output uri points to.
        assertEquals(((Uri) result.getParcelableExtra(KEY + "OutputUri")).getPath(), cropped);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped, bounds);
        // The saved crop is scaled down to the configured maximum, 300 by 200, within a pixel.
        assertEquals(300, bounds.outWidth, 1);
        assertEquals(200, bounds.outHeight, 1);
    }

    @Test
    public void aPhotoThatCannotBeReadOrNoOutputGivesTheErrorResult() throws Exception {
        // A file with a jpeg name that holds text, entered in the media store with the jpeg type
        // so the gallery lists it.
        File broken = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/Camera/broken.jpg");
        broken.getParentFile().mkdirs();
        Files.write(broken.toPath(), "not a photo".getBytes());
        TestMediaStore.add(broken.getPath(), "image/jpeg", broken.length(), System.currentTimeMillis());
        ShadowActivity.IntentForResult request = pickWithCrop();
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, request.intent).setup().get();
        TestServer.waitFor(crop::isFinishing);
        // CropActivity cannot decode its input, so it finishes with RESULT_ERROR and puts a
        // Throwable under the Error key.
        assertEquals(ImageCropper.RESULT_ERROR, shadowOf(crop).getResultCode());
        assertTrue(shadowOf(crop).getResultIntent().getSerializableExtra(KEY + "Error") instanceof Throwable);
        shadowOf(gallery).receiveResult(request.intent, ImageCropper.RESULT_ERROR, shadowOf(crop).getResultIntent());
        // On the error result the gallery shows its error toast, stays open and posts no event.
        assertEquals("出现错误", ShadowToast.getTextOfLatestToast());
        assertFalse(gallery.isFinishing());
        assertTrue(events.isEmpty());

        // An input uri alone, with no output uri.
        Intent noOutput = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra(KEY + "InputUri", Uri.fromFile(broken));
        CropActivity missing = Robolectric.buildActivity(CropActivity.class, noOutput).setup().get();
        // This check runs during setup, so the activity is already finishing without any wait.
        assertTrue(missing.isFinishing());
        assertEquals(ImageCropper.RESULT_ERROR, shadowOf(missing).getResultCode());
        Throwable error = (Throwable) shadowOf(missing).getResultIntent().getSerializableExtra(KEY + "Error");
        assertEquals("Both input and output Uri must be given.", error.getMessage());
    }

    /** A gallery that crops to at most 300 x 200: its only photo is tapped, the crop is asked for. */
    private ShadowActivity.IntentForResult pickWithCrop() {
        CropConfig cropConfig = new CropConfig();
        cropConfig.isCrop = true;
        cropConfig.maxWidth = 300;
        cropConfig.maxHeight = 200;
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // start sends the config to the gallery through an intent that the caller starts for a
        // result; the test takes that intent instead of letting it run.
        GalleryConfig.create().setCropConfig(cropConfig).setExtraData("poster").start(caller, 7);
        gallery = Robolectric.buildActivity(GalleryPickActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.recycleView);
        // The only photo sits at position 1, after the day header.
        TestServer.waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null && !grid.isLayoutRequested());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        ShadowActivity.IntentForResult request = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(ImageCropper.REQUEST_CROP, request.requestCode);
        return request;
    }
}
