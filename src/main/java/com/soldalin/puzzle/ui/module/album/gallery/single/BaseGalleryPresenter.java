/*
 * Shared presenter logic for the photo picker screen. It holds the activity, the GalleryConfig and
 * a selected-path list that subclasses edit in place, and it sets up a four-column grid whose
 * sectioned adapter is wrapped in a HeaderAndFooterWrapper. setupViews must run before
 * updateSelection or showFolder, because those use the adapter, wrapper and RecyclerView it
 * stores; it creates the wrapper before calling the onSetupExtraViews hook so subclasses can add
 * headers to it. The camera flow runs requestCameraPermission, then openCamera, which records
 * cameraImagePath and starts capture under request code 100; onActivityResult then broadcasts a
 * media scan for that file.
 */
package com.soldalin.puzzle.ui.module.album.gallery.single;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldalin.puzzle.model.FolderInfo;
import com.soldalin.puzzle.model.GalleryConfig;
import com.soldalin.puzzle.ui.listgroup.wrapper.HeaderAndFooterWrapper;
import com.soldalin.puzzle.ui.module.album.gallery.adapter.GalleryAdapterContract;
import com.soldalin.puzzle.ui.module.album.gallery.adapter.SectionedSpanSizeLookup;
import com.soldalin.puzzle.util.PermissionUtils;
import com.soldalin.puzzle.util.ToastUtils;
import com.soldalin.puzzle.util.FileUtils;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Page : 相册基类
 */

public abstract class BaseGalleryPresenter implements GalleryView {

    protected Activity activity;

    protected GalleryConfig config;

    /**
     * The list object passed to the constructor is kept as is; subclasses clear and refill it
     * rather than assigning a new list, so every holder of this reference sees the current
     * selection.
     */
    protected ArrayList<String> selectedImages;

    /**** 总布局 ****/
    private RecyclerView recyclerView;

    /**** 适配器 ****/
    private GalleryAdapterContract adapter;

    /**
     * Absolute path of the last photo handed to the camera; set by openCamera and read only for
     * request 100, and null until a capture has been started.
     */
    private String cameraImagePath;

    /**** 数量改变监听 ****/
    protected GalleryView.OnCountChangedListener countListener;

    /**
     * This wrapper, not the raw adapter, is attached to the RecyclerView, so grid redraws are sent
     * through it and subclasses add header rows to it.
     */
    protected HeaderAndFooterWrapper headerWrapper;

    public BaseGalleryPresenter(Activity activity, GalleryConfig config, ArrayList<String> selectImages) {
        this.activity = activity;
        this.config = config;
        this.selectedImages = selectImages;
    }

    /**
     * - 子类若要另行添加 Header，可重写此方法；
     */
    public void onSetupExtraViews(RecyclerView previewRecyclerView, LinearLayout previewContainer, TextView countText) {
    }

    @Override
    public void setCountListener(OnCountChangedListener listener) {
        this.countListener = listener;
    }

    /*****************************************   初始化基本相册   *****************************************/

    @Override
    public void setupViews(RecyclerView recyclerView, GalleryAdapterContract adapter, LinearLayout previewContainer, RecyclerView previewRecyclerView, TextView countText) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;

        // Created before onSetupExtraViews so an overriding subclass can add header views to it.
        headerWrapper = new HeaderAndFooterWrapper(this.adapter.asSectionedAdapter());

        onSetupExtraViews(previewRecyclerView, previewContainer, countText);

        GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
        // Span size per position is delegated to SectionedSpanSizeLookup over the same sectioned
        // adapter that the wrapper holds.
        layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(this.adapter.asSectionedAdapter(), layoutManager));
        this.recyclerView.setLayoutManager(layoutManager);
        disableItemAnimations(recyclerView);

        // Attaching the wrapper makes any header rows part of the grid's positions.
        this.recyclerView.setAdapter(headerWrapper);
    }

    /**
     * Sets every item animator duration to zero and turns off change animations, so full and range
     * refreshes redraw at once. The cast relies on the animator being a SimpleItemAnimator, which
     * the default RecyclerView animator is.
     */
    protected void disableItemAnimations(RecyclerView recyclerView) {
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void updateSelection(ArrayList<String> selection) {
        // The adapter receives the paths, then the whole grid is redrawn through the wrapper so
        // check marks match the new selection.
        adapter.setSelectedPaths(selection);
        headerWrapper.notifyDataSetChanged();
    }

    @Override
    public void showFolder(FolderInfo folder) {
        // Switching folders redraws everything and jumps back to the top so the new folder starts
        // at its first item.
        adapter.setFolder(folder);
        headerWrapper.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100: 拍照请求
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (!TextUtils.isEmpty(cameraImagePath)) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(cameraImagePath));
                intent.setData(uri);
                activity.sendBroadcast(intent);
            }
        }
    }


    /*****************************************   拍照功能   *****************************************/

    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app able to handle ACTION_IMAGE_CAPTURE only a toast is shown and
        // cameraImagePath keeps its old value.
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {

            // The timestamp gives each capture its own file, e.g. a capture at millis 1000 writes
            // moliCamera_1000.jpg under the photo directory.
            cameraImagePath = FileUtils.getPhotoPath()
                    + File.separator + "moliCamera_" + System.currentTimeMillis() + ".jpg";
            // The file is shared as a content URI under the app's FileProvider authority, the
            // package name plus ".fileprovider", rather than as a file URI.
            Uri imageUri = FileProvider.getUriForFile(activity,
                    activity.getPackageName()  + ".fileprovider", new File(cameraImagePath));

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            List<ResolveInfo> resInfoList = activity.getPackageManager()
                    .queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // Each app that can handle the intent gets read and write access to the URI, so
            // whichever one the system picks can write the photo into it.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                activity.grantUriPermission(packageName, imageUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // Request code 100 is the one onActivityResult checks for a finished capture.
            activity.startActivityForResult(takePictureIntent, 100);
        } else {
            ToastUtils.showToast("没有系统相机");
        }
    }

    protected void requestCameraPermission(){
        PermissionUtils.requestStorageAndCamera(activity, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted(List<String> permissionNames) {
                // Permissions are checked again through hasPermissions before opening the camera. When that
                // check fails, the deny handling runs instead.
                if (AndPermission.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)){
                    openCamera();
                }else{
                    onDenied(permissionNames);
                }
            }

            @Override
            public void onDenied(List<String> permissionNames) {
                // The dialog appears only when a permission is permanently denied; an ordinary
                // denial ends with no message.
                if (AndPermission.hasAlwaysDeniedPermission(activity, permissionNames)) {
                    PermissionUtils.showCameraDeniedDialog(false, activity);
                }
            }
        });
    }

}
