/*
 * Gallery presenter that adds a horizontal preview strip of the chosen photos above the grid.
 * onSetupExtraViews binds the strip to the same selectedImages list the grid's selection is copied
 * into, so deletes, drag reorders and grid picks all change one list and then refresh the other
 * view: strip changes call updateSelection for the grid, and grid callbacks call refreshSelection
 * for the strip. The preview container is shown or hidden as that list gains or loses its photos,
 * and the fade animators started for this are held in a four-slot array that release cancels.
 * Done-click and upload handling use the same three-way routing as the other presenters.
 */
package com.soldalin.puzzle.ui.module.album.gallery.single;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.app.AppHolder;
import com.soldalin.puzzle.model.GalleryConfig;
import com.soldalin.puzzle.model.event.GalleryEvent;
import com.soldalin.puzzle.model.event.PuzzleEvent;
import com.soldalin.puzzle.model.event.RefreshLoginViewEvent;
import com.soldalin.puzzle.model.web.UploadImage;
import com.soldalin.puzzle.ui.dialog.CommonDialog;
import com.soldalin.puzzle.ui.listgroup.CommonAdapter;
import com.soldalin.puzzle.ui.listgroup.divider.FirstWidthSpaceDivider;
import com.soldalin.puzzle.ui.listgroup.holder.ViewHolder;
import com.soldalin.puzzle.ui.module.UploadImagesPresent;
import com.soldalin.puzzle.ui.module.album.ImageItemCallback;
import com.soldalin.puzzle.ui.module.album.LargerImageActivity;
import com.soldalin.puzzle.ui.module.album.gallery.GalleryListener;
import com.soldalin.puzzle.ui.module.album.gallery.adapter.GalleryAdapter;
import com.soldalin.puzzle.ui.module.album.gallery.adapter.GalleryAdapterContract;
import com.soldalin.puzzle.util.AnimUtils;
import com.soldalin.puzzle.util.ActivityNavigator;
import com.soldalin.puzzle.util.ImageLoader;
import com.soldalin.puzzle.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Page : 带预览的相册
 */

public class PreviewGalleryPresenter extends BaseGalleryPresenter {

    private RecyclerView previewRecyclerView;

    private LinearLayout previewContainer;

    private CommonAdapter previewAdapter;

    private TextView countText;

    /**
     * Slot 0 holds the fade from a strip delete, slots 1 and 2 the fade-out and fade-in when the
     * strip first appears, and slot 3 the fade when the grid clears; each slot keeps only its
     * latest animator.
     */
    private ObjectAnimator[] animators = new ObjectAnimator[4];

    /**
     * Set by onDoneClick and read only when a music-album upload result comes back.
     */
    private OnGalleryEventListener eventListener;

    public PreviewGalleryPresenter(Activity activity, GalleryConfig config, ArrayList<String> selectImages) {
        super(activity, config, selectImages);
    }

    /**
     * 　预览
     */
    @Override
    public void onSetupExtraViews(RecyclerView previewRecyclerView, LinearLayout previewContainer, TextView countText) {
        this.previewRecyclerView = previewRecyclerView;
        this.previewContainer = previewContainer;
        this.countText = countText;

        // When the screen opens with an existing selection the strip is shown at once; otherwise
        // its visibility is left as laid out until the first pick.
        if (null != selectedImages && !selectedImages.isEmpty()) {
            this.previewContainer.setVisibility(View.VISIBLE);
        }

        View headerView = new View(activity);
        // Adds a blank full-width row, 200 pixels high, as the first item of the grid.
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        headerWrapper.addHeaderView(headerView);

        this.previewRecyclerView.addItemDecoration(new FirstWidthSpaceDivider());
        this.previewRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // The strip adapter is given the shared selectedImages list and the item_photo_preview
        // layout.
        previewAdapter = new CommonAdapter<String>(activity, R.layout.item_photo_preview, selectedImages){
            @Override
            protected void convert(ViewHolder holder, String item, int position) {
                holder.setOnClickListener(R.id.ivDelete, v -> {
                    // position is the value captured when this row was last bound; the index <
                    // count guard skips a delete whose index is no longer inside the list.
                    int index = position;
                    int count = selectedImages.size();
                    if (index < count) {
                        selectedImages.remove(index);
                        previewAdapter.notifyItemRemoved(index);
                        // Rows after the removed one shift left, so they are rebound to renew
                        // their captured positions, e.g. deleting index 1 of 4 rebinds 2 rows from
                        // index 1.
                        previewAdapter.notifyItemRangeChanged(index, count - index - 1);
                        if (countListener != null) {
                            countListener.onCountChanged(selectedImages.size());
                        }

                        countText.setText(String.format(AppHolder.getString(R.string.gallery_preview_num),
                                selectedImages.size()));

                        // The grid gets the shortened list so the removed photo's check mark
                        // clears.
                        updateSelection(selectedImages);
                        // Once the last photo is deleted the strip is faded out and set GONE.
                        if (selectedImages.isEmpty()) {
                            animators[0] = AnimUtils.fadeOut(previewContainer, 0, 0);
                            previewContainer.setVisibility(View.GONE);
                        }
                    }
                });


                ImageView ivPhoto = holder.getView(R.id.ivPhoto);
                // Tapping a thumbnail opens the large-image screen on the whole selection at this
                // row's position.
                ivPhoto.setOnClickListener(imgView ->
                        ActivityNavigator.startActivity(context, LargerImageActivity.class
                                , LargerImageActivity.newArguments(selectedImages, position)));

                ImageLoader.displayWithFade(context, ivPhoto, item);
                // The counter label is also refreshed on each bind, not only after a delete.
                countText.setText(String.format(AppHolder.getString(R.string.gallery_preview_num),
                        selectedImages.size()));
            }
        };
        this.previewRecyclerView.setAdapter(previewAdapter);


        // A drag swaps the two positions in selectedImages on each move step and only shifts the
        // strip rows; the grid hears of the new order once, from onDragFinished.
        ImageItemCallback itemCallback = new ImageItemCallback(new ImageItemCallback.ItemDragListener() {
            @Override
            public boolean onItemMove(int fromPosition, int toPosition) {
                Collections.swap(selectedImages, fromPosition, toPosition);
                previewAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onDragFinished() {
                updateSelection(selectedImages);
            }
        });

        disableItemAnimations(this.previewRecyclerView);


        // Returning false lets the touch continue on to the RecyclerView and the drag helper.
        this.previewRecyclerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // After a touch ends, every item is rebound to refresh its captured position, as
                // a drag may have moved any of them.
                previewAdapter.notifyItemRangeChanged(0, selectedImages.size());
            }

            return false;
        });
        itemCallback.setLongPressDragEnabled(true);
        new ItemTouchHelper(itemCallback).attachToRecyclerView(this.previewRecyclerView);

        // Scrolls toward the end of the strip so the latest picks are in view; with a null list it
        // scrolls to position 0.
        this.previewRecyclerView.smoothScrollToPosition(null == selectedImages ? 0 : selectedImages.size());
    }

    @Override
    public GalleryAdapterContract createAdapter() {
        // Grid picks go to onAddImages and deselections to onClearImages; the null check in
        // refreshSelection covers calls made before setupViews creates the wrapper.
        return new GalleryAdapter(activity, new ArrayList<>(), config.getMaxNum(), new GalleryListener() {
            @Override
            public void onCameraClick(ArrayList<String> selectedPaths) {
                requestCameraPermission();
            }

            @Override
            public void onPhotoSelected(ArrayList<String> selectedPaths) {
                onAddImages(selectedPaths);
            }

            @Override
            public void onPhotoDeselected(ArrayList<String> changedPaths) {
                onClearImages(changedPaths);
            }
        }) {
            @Override
            public void refreshSelection() {
                if (headerWrapper != null) {
                    headerWrapper.notifyDataSetChanged();
                }
            }
        };


    }

    /*****************************************   预览图的显示功能   *****************************************/

    private void onAddImages(ArrayList<String> selectedPaths) {
        // The strip is revealed with a fade only when a non-empty pick arrives while it is not
        // visible.
        if (!selectedPaths.isEmpty() && previewContainer.getVisibility() != View.VISIBLE) {
            previewContainer.setVisibility(View.VISIBLE);
            animators[1] = AnimUtils.fadeOut(previewContainer, 0, 0);
            animators[2] = AnimUtils.fadeIn(previewContainer, 50, 300);
        }

        //选取照片张数不能大于传过来的值
        if (config.getMaxNum() != 0 && config.getMaxNum() <= selectedImages.size()) {
            CommonDialog.builder(activity)
                    .setMessage(AppHolder.getFormattedString(R.string.dialog_gallery, config.getMaxNum()))
                    .setConfirmText(R.string.dialog_well)
                    .build()
                    .show();
        } else {
            refreshSelection(selectedPaths);
        }
    }

    private void onClearImages(ArrayList<String> changedPaths) {
        // An empty list from the grid means nothing is selected, so the strip fades out and is
        // hidden; refreshSelection still runs and reports a count of 0.
        if (changedPaths.isEmpty()) {
            selectedImages.clear();
            animators[3] = AnimUtils.fadeOut(previewContainer, 0, 0);
            previewContainer.setVisibility(View.GONE);
        }
        refreshSelection(changedPaths);
    }

    /**
     * Copies the grid's paths into the shared list in place, redraws the whole strip, scrolls it
     * toward its end and reports the new size.
     */
    private void refreshSelection(ArrayList<String> selection) {
        selectedImages.clear();
        selectedImages.addAll(selection);

        previewAdapter.notifyDataSetChanged();
        previewRecyclerView.smoothScrollToPosition(selectedImages.size());

        if (countListener != null) {
            countListener.onCountChanged(selectedImages.size());
        }
    }

    /**
     * Save
     */
    @Override
    public void onDoneClick(OnGalleryEventListener listener) {
        // Stored before the empty check, so a later upload result can reach this listener.
        this.eventListener = listener;
        if (selectedImages.isEmpty()) {
            ToastUtils.showToast(AppHolder.getString(R.string.dialog_photo_choose));
            return;
        }

        // A puzzle config wins over the upload flag; only without one is isNeedUpload checked.
        if(config.getPuzzle() != null){      //拼图功能 （传递event）
            EventBus.getDefault().post(new PuzzleEvent(config.getExtraData(), selectedImages));
            activity.finish();
        }else if(!config.isNeedUpload()){         //只是选完相片 （传递event）
            EventBus.getDefault().post(new GalleryEvent(config.getExtraData(), selectedImages));
            activity.finish();
        }else{  //选完图片 同时上传图片 （跳到结果页处理结果）
            UploadImage uploadImage = config.getUploadImage();
            // The upload request carries the live selection list and the config's extra data; the
            // screen stays open until the result returns under code 122.
            uploadImage.imgsIds = selectedImages;
            uploadImage.extraData = config.getExtraData();
            ActivityNavigator.startUploadImages(activity, uploadImage, 122);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with extras is used, and the value under dataKey is cast to
        // GalleryEvent.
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
        // For the music-album action the screen stays open and the saved listener gets the event;
        // otherwise the uploaded data is reposted with the extra data and the activity closes.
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
    public void release() {
        // Cancels each animator still stored and drops the array reference, so a second call finds
        // it null and does nothing.
        if (animators != null) {
            for (ObjectAnimator animator : animators) {
                if (animator != null) {
                    animator.cancel();
                }
            }
            animators = null;
        }
    }

    @Override
    public void onRefreshLoginView(RefreshLoginViewEvent event) {
    }
}
