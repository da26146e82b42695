/*
 * Shows a finished puzzle image from a url and lets the user enlarge, share or save it. The url
 * and scale size arrive as intent extras written by createArguments, are kept in @State fields,
 * and feed every action. Sharing downloads the image into the image cache and builds a share card.
 * Saving first asks for storage permission, then downloads into the photo folder and has the media
 * scanner index the file.
 */
package com.soldalin.puzzle.ui.module;

import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.app.AppHolder;
import com.soldalin.puzzle.model.web.ShareInfo;
import com.soldalin.puzzle.repository.ShareHelper;
import com.soldalin.puzzle.repository.download.FileResponseConverter;
import com.soldalin.puzzle.ui.base.BaseActivity;
import com.soldalin.puzzle.ui.module.album.LongImageActivity;
import com.soldalin.puzzle.ui.titlebar.ImageTextTextTitleBar;
import com.soldalin.puzzle.ui.titlebar.TitleBarBuilder;
import com.soldalin.puzzle.util.ActivityNavigator;
import com.soldalin.puzzle.util.BundleBuilder;
import com.soldalin.puzzle.util.FileDownloader;
import com.soldalin.puzzle.util.FileUtils;
import com.soldalin.puzzle.util.ImageLoader;
import com.soldalin.puzzle.util.PermissionUtils;
import com.soldalin.puzzle.util.StorageDirs;
import com.soldalin.puzzle.util.ToastUtils;
import com.yanzhenjie.permission.AndPermission;

import icepick.State;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

/**
 * 拼图，图片保存界面
 */
public class PuzzleSaveImageActivity extends BaseActivity{



    /**
     * Writes the "url" and "bs" keys that onIntentExtras reads back. scaleSize ends up in the
     * share info.
     */
    public static Bundle createArguments(String imgUrl,int scaleSize){
        return BundleBuilder.newBundleWithString("url",imgUrl).putInt("bs",scaleSize).getBundle();
    }

    @State
    String url;
    @State
    int bs;

    @Override
    public void onIntentExtras(Bundle intentExtras) {
        // A missing key gives null for url and 0 for bs.
        url = intentExtras.getString("url");
        bs = intentExtras.getInt("bs");
    }

    @Override
    protected void setupToolbarStyle(TitleBarBuilder builder) {
        builder.setStyle(ImageTextTextTitleBar.create()).setTitleRes(R.string.title_puzzle);
    }

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_puzzle_save_image,parent,false);
    }

    private ImageView imageView;

    @Override
    protected void initViews(Bundle savedInstanceState, View rootView) {
        imageView = findViewById(R.id.ivImage);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ImageLoader.displaySimple(this,imageView,url);
    }

    @Override
    protected void initEvents() {
        // Tapping the image and the tvShowBig button both open the same full-size view of the url.
        clicks(imageView).subscribe(aVoid -> {
            ActivityNavigator.startActivity(this,LongImageActivity.class,LongImageActivity.newArguments(url));
        });

        clicksOf(R.id.tvShowBig).subscribe(v -> {
            ActivityNavigator.startActivity(this,LongImageActivity.class,LongImageActivity.newArguments(url));
        });

        clicksOf(R.id.tvShare).subscribe(v -> {
            shareImage();
        });
        clicksOf(R.id.tvSave).subscribe(v -> {
            requestSavePermission();
        });

        clicksOf(R.id.tvPuzzle).subscribe(v -> {
            ActivityNavigator.startActivity(this,MainActivity.class);
        });


    }

    private void shareImage(){
        // A millisecond timestamp keeps share files from reusing one cache file name.
        File file = StorageDirs.getStorageFile(FileUtils.CacheDir.IMAGE_CACHE,"puzzle_cache_"+System.currentTimeMillis()+".jpg");
        showLoading();
        // Loading is shown before the download and hidden in both handlers. On success, the local
        // path becomes the share image and the remote url becomes the link.
        ImageLoader.downloadImageTo(this,url,file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path ->{
                    hideProgressDialog();
                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.img = path;
                    shareInfo.link = url;
                    shareInfo.scaleSize = bs;
                    shareInfo.title = "魔力拼图";
                    shareInfo.content = "快来围观我的拼图相册吧~";
                    shareInfo.showWXFavorite = true;
                    ActivityNavigator.share(this, ShareHelper.buildCardShareEntity(shareInfo));
                },t->{
                    hideProgressDialog();
                    ToastUtils.showToastRes(R.string.puzzle_save_image_fail);
                });
    }

    private void saveImage() {
        showLoading();
        // The file is named with a millisecond timestamp in the photo folder. After the download,
        // the media scanner is told about it so it appears in the gallery, and the toast reports
        // its absolute path.
        FileDownloader.downloadFile(url,new FileResponseConverter(
                new File(FileUtils.getPhotoPath(),"puzzle_" + System.currentTimeMillis() + ".jpg")))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file ->{
                    hideProgressDialog();
                    MediaScannerConnection.scanFile(AppHolder.getInstance().getAppContext(),
                            new String[]{file.getPath()},new String[]{"image/jpeg", "image/png", "image/jpg"}, null );
                    ToastUtils.showToast(AppHolder.getFormattedString(R.string.puzzle_image,file.getAbsolutePath()));
                },t->{
                    hideProgressDialog();
                    ToastUtils.showToastRes(R.string.puzzle_save_image_fail);
                });

    }

    private void requestSavePermission(){

        // saveImage is reached only through this callback, once storage permission is granted.
        PermissionUtils.requestStorage(this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted(List<String> permissionsList) {
                // Both storage permissions are checked again even inside onGranted. If either is
                // missing, the denial path runs with the same list.
                if (AndPermission.hasPermissions(PuzzleSaveImageActivity.this, "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    saveImage();
                }else{
                    onDenied(permissionsList);
                }
            }

            @Override
            public void onDenied(List<String> permissionsList) {
                // A permanently denied permission shows the explanation dialog; otherwise the
                // screen is closed.
                if (AndPermission.hasAlwaysDeniedPermission(PuzzleSaveImageActivity.this, permissionsList)) {
                    PermissionUtils.showStorageDeniedDialog(true , PuzzleSaveImageActivity.this);
                }else{
                    PuzzleSaveImageActivity.this.finish();
                }
            }
        });

    }




}
