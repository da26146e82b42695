/*
 * Full-screen viewer for a single, possibly very tall, image from a URL, shown in a
 * SubsamplingScaleImageView. The image is first fetched to a local file through ImageLoader and
 * then set on the view as a file URI. A tap closes the viewer, and a long press opens an action
 * sheet with share and save. Share downloads a copy into the image cache and opens the share
 * screen. Save first checks storage permissions, then downloads into the photo directory and asks
 * the media scanner to index the file. Every async step shows the loading dialog first and hides
 * it on both success and failure.
 */
package com.soldalin.puzzle.ui.module.album;

import android.Manifest;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.soldalin.puzzle.R;
import com.soldalin.puzzle.repository.ShareHelper;
import com.soldalin.puzzle.repository.download.FileResponseConverter;
import com.soldalin.puzzle.app.AppHolder;
import com.soldalin.puzzle.util.StorageDirs;
import com.soldalin.puzzle.util.ToastUtils;
import com.soldalin.puzzle.util.ImageLoader;
import com.soldalin.puzzle.util.BundleBuilder;
import com.soldalin.puzzle.util.FileDownloader;
import com.soldalin.puzzle.util.FileUtils;
import com.soldalin.puzzle.util.ActivityNavigator;
import com.soldalin.puzzle.util.PermissionUtils;
import com.soldalin.puzzle.model.web.ShareInfo;
import com.soldalin.puzzle.ui.base.BaseActivity;
import com.soldalin.puzzle.ui.base.ToolbarConfig;
import com.soldalin.puzzle.ui.dialog.ActionSheet;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class LongImageActivity extends BaseActivity {


    private SubsamplingScaleImageView imageView;
    private String imageUrl;

    /**
     * The key "imagesUrl" must match the one read in onIntentExtras.
     */
    public static Bundle newArguments(String imageUrl) {
        return BundleBuilder.newBundleWithString("imagesUrl",imageUrl).getBundle();
    }

    @Override
    public void onIntentExtras(Bundle extras) {
        imageUrl = extras.getString("imagesUrl");
    }

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_long_image, null);
    }

    @Override
    public void configureBar(ToolbarConfig config) {
        super.configureBar(config);
        config.setStyle(ToolbarConfig.BarStyle.FULLSCREEN);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View contentView) {
        imageView = (SubsamplingScaleImageView) findViewById(R.id.imageView);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A null or empty URL closes the viewer immediately.
        if(TextUtils.isEmpty(imageUrl)) {
            finish();
            return;
        }

        imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_START);
        // Zoom is limited to between 1x and 10x.
        imageView.setMinScale(1.0f);
        imageView.setMaxScale(10.0f);
        imageView.setOnClickListener(v -> finish());
        // Returning true consumes the long press, so the click listener that finishes the activity
        // does not also fire.
        imageView.setOnLongClickListener(v -> {
            ActionSheet.with(this)
                    .addItem(R.string.puzzle_share,sheet->{
                        shareImage();
                    })
                    .addItem(R.string.puzzle_save,sheet->{
                        checkStoragePermission();
                    })
                    .build().show();
            return true;
        });

        // The loading dialog is hidden once the file is set on the view, or with a message when it
        // cannot be fetched.
        showLoading();
        ImageLoader.fetchImageFile(this,imageUrl)
            .subscribe(file->{
                imageView.setImage(ImageSource.uri(Uri.fromFile(file)));
                hideProgressDialog();
            }, throwable -> {
                hideProgressDialog();
                ToastUtils.showToastRes(R.string.tip_download_error);
            });

    }

    private void shareImage() {
        // The millisecond timestamp in the name gives each share its own cache file.
        File file = StorageDirs.getStorageFile(
                FileUtils.CacheDir.IMAGE_CACHE,
                "puzzle_cache_" + System.currentTimeMillis() + ".jpg");

        showLoading();
        // img is the downloaded result and becomes the share card's image, while the link stays
        // the remote URL.
        ImageLoader.downloadImageTo(this, imageUrl, file).subscribe(
                img -> {
                    hideProgressDialog();

                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.img = img;

                    shareInfo.link = imageUrl;
                    shareInfo.title = "魔力拼图";
                    shareInfo.content = "快来围观我的拼图相册吧~";
                    shareInfo.showWXFavorite = true;

                    ActivityNavigator.share(this, ShareHelper.buildCardShareEntity(shareInfo));
                },
                throwable -> {
                    hideProgressDialog();
                    ToastUtils.showToastRes(R.string.puzzle_save_image_fail);
                });
    }


    @Override
    protected void initEvents() {
    }


    /**
     * Reached only from checkStoragePermission after both storage permissions are confirmed.
     */
    private void saveImage() {

        showLoading();
        // FileResponseConverter writes the response into a new timestamped file under the photo
        // path. Results are observed on the main thread so the dialog and toasts run on the UI
        // thread.
        FileDownloader.downloadFile(imageUrl,
                    new FileResponseConverter(new File(FileUtils.getPhotoPath(), "puzzle_" + System.currentTimeMillis() + ".jpg")))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    hideProgressDialog();
                    // Registers the new file with the media scanner so gallery apps can see it. No
                    // completion callback is passed.
                    MediaScannerConnection.scanFile(
                            AppHolder.getInstance().getAppContext(),
                            new String[]{file.getPath()},
                            new String[]{"image/jpeg", "image/png", "image/jpg"},
                            null);
                    // The toast shows the absolute path where the image was saved.
                    ToastUtils.showToast(AppHolder.getFormattedString(R.string.puzzle_image, file.getAbsolutePath()));
                }, throwable -> {
                    hideProgressDialog();
                    ToastUtils.showToastRes(R.string.puzzle_save_image_fail);
                });
    }

    private void checkStoragePermission() {
        PermissionUtils.requestStorage(this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions) {
                // Saves only when hasPermissions passes for both storage permissions. Otherwise the result
                // is handled exactly like a denial.
                if (AndPermission.hasPermissions(LongImageActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    saveImage();
                } else {
                    onDenied(permissions);
                }
            }

            @Override
            public void onDenied(List<String> permissions) {
                // If hasAlwaysDeniedPermission is false the whole viewer closes, not just the action.
                if (AndPermission.hasAlwaysDeniedPermission(LongImageActivity.this, permissions)) {
                    // Reached when the user has permanently refused, so a storage-denied dialog is
                    // shown instead of closing the viewer.
                    PermissionUtils.showStorageDeniedDialog(true, LongImageActivity.this);
                } else {
                    finish();
                }
            }
        });
    }


}
