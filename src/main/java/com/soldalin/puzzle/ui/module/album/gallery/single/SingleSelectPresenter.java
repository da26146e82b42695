/*
 * Runs single-photo picking: it builds a SingleAdapter and answers a tap either by starting a crop
 * screen or by delivering the photo straight away. Delivery posts a PuzzleEvent or a GalleryEvent
 * on the default EventBus and finishes the activity. When upload is configured, it instead starts
 * an upload screen under request code 122 and waits for the result. onActivityResult joins these
 * paths back up: a successful crop replaces the selection with the cropped file, and a successful
 * upload is passed on by onUploadSuccess. cropFile and uploadListener carry state between these
 * calls.
 */
package com.soldalin.puzzle.ui.module.album.gallery.single;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.model.CropConfig;
import com.soldalin.puzzle.model.GalleryConfig;
import com.soldalin.puzzle.model.event.GalleryEvent;
import com.soldalin.puzzle.model.event.PuzzleEvent;
import com.soldalin.puzzle.model.event.RefreshLoginViewEvent;
import com.soldalin.puzzle.model.web.UploadImage;
import com.soldalin.puzzle.ui.module.UploadImagesPresent;
import com.soldalin.puzzle.ui.module.album.crop.ImageCropper;
import com.soldalin.puzzle.ui.module.album.gallery.adapter.GalleryAdapterContract;
import com.soldalin.puzzle.ui.module.album.gallery.adapter.SingleAdapter;
import com.soldalin.puzzle.ui.module.album.gallery.GalleryListener;
import com.soldalin.puzzle.util.ActivityNavigator;
import com.soldalin.puzzle.util.log.LogDispatcher;
import com.soldalin.puzzle.util.StorageDirs;
import com.soldalin.puzzle.util.ToastUtils;
import com.soldalin.puzzle.util.FileUtils;
import com.yalantis.ucrop.UCrop;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class SingleSelectPresenter extends BaseGalleryPresenter {
    public SingleSelectPresenter(Activity context, GalleryConfig galleryConfig, ArrayList<String> selectedPaths) {
        super(context, galleryConfig, selectedPaths);
    }

    @Override
    public GalleryAdapterContract createAdapter() {
        // Starts with an empty, modifiable section list that setFolder fills later.
        return new SingleAdapter(activity, new ArrayList<>(), new GalleryListener() {
            @Override
            public void onCameraClick(ArrayList<String> paths) {
                requestCameraPermission();
            }

            @Override
            public void onPhotoDeselected(ArrayList<String> paths) {

            }

            @Override
            public void onPhotoSelected(ArrayList<String> paths) {
                // Copies the adapter's paths into selectedImages rather than keeping the adapter's
                // list, so later taps do not change what is delivered.
                selectedImages.clear();
                selectedImages.addAll(paths);
                // If cropping is configured, the crop screen is started and delivery waits for
                // onActivityResult. Otherwise deliverSelection() delivers the pick at once.
                if(selectedImages!=null && selectedImages.size() > 0 && !startCropIfNeeded(new File(selectedImages.get(0)))){
                    deliverSelection();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The crop result is checked first; a crop that returns any other code falls through to
        // the later branches.
        if (resultCode == Activity.RESULT_OK && requestCode == ImageCropper.REQUEST_CROP) {
            // cropFile is a plain field and is lost when the process is recreated; the crop
            // screen's result names the file it wrote.
            if(cropFile == null){
                cropFile = new File(UCrop.getOutput(data).getPath());
            }

            // The cropped file replaces the picked photo, so the selection holds one path and the
            // source photo is not delivered.
            selectedImages.clear();
            selectedImages.add(cropFile.getAbsolutePath());
            deliverSelection();

        } else if (resultCode == ImageCropper.RESULT_ERROR) {
            // Any request that ends with the cropper's error code shows an error toast and
            // delivers nothing.
            ToastUtils.showToast("出现错误");
        } else if ((requestCode == 122) && Activity.RESULT_OK == resultCode) {
            // This is the result of the upload screen that deliverSelection starts with request
            // code 122. The uploaded result arrives as a serialized GalleryEvent; if the extras or
            // that entry are missing, nothing is delivered.
            if (data != null && data.getExtras() != null) {
                Serializable serExtra = data.getExtras().getSerializable(UploadImagesPresent.dataKey);
                if (serExtra != null) {
                    onUploadSuccess((GalleryEvent) serExtra);
                }
            }
        }
    }

    /**
     * The branches are checked in order: a puzzle config wins over upload, and the plain
     * GalleryEvent is posted only when neither applies. The upload branch does not finish the
     * activity; it waits for request 122 in onActivityResult.
     */
    private void deliverSelection(){
        if (config.getPuzzle() != null) {
            EventBus.getDefault().post(new PuzzleEvent(config.getExtraData(), selectedImages));
            activity.finish();
        } else if (!config.isNeedUpload()) {
            EventBus.getDefault().post(new GalleryEvent(config.getExtraData(), selectedImages));
            activity.finish();
        } else {
            UploadImage uploadImage = config.getUploadImage();
            // Passes the same list object to the upload request, not a copy.
            uploadImage.imgsIds = selectedImages;
            uploadImage.extraData = config.getExtraData();
            ActivityNavigator.startUploadImages(activity, uploadImage, 122);
        }
    }

    /**
     * For the music-album action, the event goes to the listener set by onDoneClick and the
     * activity stays open; if onDoneClick was never called, nothing happens. Otherwise the
     * uploaded data is posted and the activity finishes.
     */
    private void onUploadSuccess(GalleryEvent event) {
        LogDispatcher.debug("qiniu upload image success signgle view:" + (event.data != null && !event.data.isEmpty() ? event.data.get(0) : ""));
        if (config.isCreateMusicAlbumAction()) {
            if (uploadListener != null) {
                uploadListener.onGalleryEvent(event);
            }
        } else {
            EventBus.getDefault().post(new GalleryEvent(config.getExtraData(), event.data));
            activity.finish();
        }
    }

    /**
     * Names the output after the current time in milliseconds, so each crop gets a new file in the
     * image cache directory.
     */
    private void createCropFile(){
        cropFile = StorageDirs.getStorageFile(FileUtils.CacheDir.IMAGE_CACHE, "crop_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * @param file 源文件
     * @return 是否裁剪
     */
    private boolean startCropIfNeeded(File file) {
        // The output file is created before the crop starts, so onActivityResult can read cropFile
        // when the crop returns.
        CropConfig cropConfig = config.getCropConfig();
        if (cropConfig != null && cropConfig.isCrop) {
            createCropFile();
            startCrop(activity, file, cropFile, cropConfig.maxWidth, cropConfig.maxHeight, cropConfig.isCircle);
            return true;
        } else {
            return false;
        }
    }

    /**
     * isCircle switches the circular style. The aspect ratio is maxWidth:maxHeight, so 600 and 400
     * give 1.5 and a result of at most 600x400.
     */
    private void startCrop(Activity context, File src, File desFile, int maxWidth, int maxHeight, boolean isCircle) {
        ImageCropper clip = ImageCropper.of(Uri.fromFile(src), Uri.fromFile(desFile)).withCircle(isCircle)
                .withAspectRatio(maxWidth, maxHeight)
                .withMaxResultSize(maxWidth, maxHeight);

        // The circle style dims the area outside a circular mask, hides the bottom controls, and
        // draws no grid or frame.
        if (isCircle) {
            UCrop.Options options = new UCrop.Options();
            options.setCircleDimmedLayer(true);
            options.setHideBottomControls(true);
            options.setCropFrameColor(context.getResources().getColor(R.color.white));
            options.setCropFrameStrokeWidth(10);
            options.setShowCropGrid(false);
            options.setShowCropFrame(false);
            clip.withOptions(options);
        }

        clip.start(context);

    }


    /**
     * Set by createCropFile before each crop and read when the crop result arrives; it is null if
     * the process was recreated in between.
     */
    private File cropFile;

    @Override
    public void release() {

    }

    /**
     * Null until onDoneClick sets it.
     */
    private OnGalleryEventListener uploadListener;

    @Override
    public void onDoneClick(OnGalleryEventListener listener) {
        this.uploadListener = listener;
    }

    @Override
    public void onRefreshLoginView(RefreshLoginViewEvent event) {
    }
}
