/*
 * Multi-select gallery presenter built on MultipleAdapter. Adapter callbacks either refuse a new
 * pick once the configured maximum is held or copy the adapter's paths into selectedImages and
 * report the count. onDoneClick then sends the selection one of three ways: a PuzzleEvent, a plain
 * GalleryEvent, or the upload screen under request code 122, whose result comes back through
 * onActivityResult to onUploadResult.
 */
package com.soldalin.puzzle.ui.module.album.gallery.single;

import android.app.Activity;
import android.content.Intent;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.app.AppHolder;
import com.soldalin.puzzle.model.GalleryConfig;
import com.soldalin.puzzle.model.event.GalleryEvent;
import com.soldalin.puzzle.model.event.PuzzleEvent;
import com.soldalin.puzzle.model.event.RefreshLoginViewEvent;
import com.soldalin.puzzle.model.web.UploadImage;
import com.soldalin.puzzle.ui.dialog.CommonDialog;
import com.soldalin.puzzle.ui.module.UploadImagesPresent;
import com.soldalin.puzzle.ui.module.album.gallery.GalleryListener;
import com.soldalin.puzzle.ui.module.album.gallery.adapter.GalleryAdapterContract;
import com.soldalin.puzzle.ui.module.album.gallery.adapter.MultipleAdapter;
import com.soldalin.puzzle.util.ActivityNavigator;
import com.soldalin.puzzle.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Page : 相册多选
 */

public class MultipleGalleryPresenter extends BaseGalleryPresenter {

    /**
     * Kept by onDoneClick so an upload result can be passed back without finishing the
     * activity.
     */
    private OnGalleryEventListener eventListener;

    public MultipleGalleryPresenter(Activity activity, GalleryConfig config, ArrayList<String> selectImages) {
        super(activity, config, selectImages);
    }

    @Override
    public GalleryAdapterContract createAdapter() {
        // The adapter starts with an empty list and the configured maximum; a maximum of 0
        // switches off the limit check below.
        return new MultipleAdapter(activity, new ArrayList<>(), config.getMaxNum(), new GalleryListener() {
            @Override
            public void onCameraClick(ArrayList<String> selectedPaths) {
                // The camera opens only after requestCameraPermission's permission check succeeds.
                requestCameraPermission();
            }

            @Override
            public void onPhotoSelected(ArrayList<String> selectedPaths) {
                //选取照片张数不能大于传过来的值
                if(config.getMaxNum() != 0 && config.getMaxNum() <= selectedImages.size()){
                    CommonDialog.builder(activity)
                            .setMessage(AppHolder.getFormattedString(R.string.dialog_gallery, config.getMaxNum()))
                            .setConfirmText(R.string.dialog_well)
                            .build()
                            .show();
                }else{
                    replaceSelection(selectedPaths);
                }
            }

            @Override
            public void onPhotoDeselected(ArrayList<String> changedPaths) {
                // Deselection is never limited, so the adapter's remaining paths are always
                // copied.
                replaceSelection(changedPaths);
            }
        });
    }

    /**
     * Clears and refills the shared list instead of reassigning it, then reports the new size,
     * e.g. 2 when the adapter sent two paths.
     */
    private void replaceSelection(ArrayList<String> selection) {
        selectedImages.clear();
        selectedImages.addAll(selection);

        if (countListener != null) {
            countListener.onCountChanged(selectedImages.size());
        }
    }

    /**
     * Save
     */
    @Override
    public void onDoneClick(OnGalleryEventListener listener) {
        // Stored before the empty check, so the listener is set even when nothing is selected.
        this.eventListener = listener;
        if (selectedImages.isEmpty()) {
            ToastUtils.showToast(AppHolder.getString(R.string.dialog_photo_choose));
            return;
        }

        // A puzzle config takes priority: when it is set, isNeedUpload is never consulted and a
        // PuzzleEvent is posted before the activity closes.
        if(config.getPuzzle() != null){      //拼图功能 （传递event）
            EventBus.getDefault().post(new PuzzleEvent(config.getExtraData(), selectedImages));
            activity.finish();
        }else if(!config.isNeedUpload()){         //只是选完相片 （传递event）
            EventBus.getDefault().post(new GalleryEvent(config.getExtraData(), selectedImages));
            activity.finish();
        }else{  //选完图片 同时上传图片 （跳到结果页处理结果）
            UploadImage uploadImage = config.getUploadImage();
            // The upload request gets the live selection list together with the config's extra
            // data, and the screen stays open until the result arrives.
            uploadImage.imgsIds = selectedImages;
            uploadImage.extraData = config.getExtraData();
            ActivityNavigator.startUploadImages(activity, uploadImage, 122);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful upload result with extras is handled; the value under dataKey is cast
        // to GalleryEvent.
        if (requestCode == 122 && Activity.RESULT_OK == resultCode && data != null) {
            if (data.getExtras() != null) {
                Serializable result = data.getExtras().getSerializable(UploadImagesPresent.dataKey);
                if (result != null) {
                    onUploadResult((GalleryEvent) result);
                }
            }
        }
    }

    private void onUploadResult(GalleryEvent result) {
        // For the music-album action the activity stays open and the listener saved by onDoneClick
        // gets the event; otherwise the uploaded data is reposted with the config's extra data and
        // the screen closes.
        if (config.isCreateMusicAlbumAction()) {
            //　生成音乐
            if (eventListener != null) {
                eventListener.onGalleryEvent(result);
            }
        } else {
            EventBus.getDefault().post(new GalleryEvent(config.getExtraData(), result.data));
            activity.finish();
        }

    }

    @Override
    public void onRefreshLoginView(RefreshLoginViewEvent event) {
    }

    @Override
    public void release() {

    }

}
