/*
 * Runs the photo picking screen: it reads a GalleryConfig from its arguments, chooses one of four
 * grid presenters from the config's flags, and fills the folder popup and grid once
 * GalleryPickPresent has loaded folders. Loading goes through loadFolders, which shows the loading
 * view and requests storage permission; holding both read and write starts the presenter's query,
 * and its result comes back through onFoldersLoaded or onLoadError. Selected paths are one list
 * handed to the grid presenter, whose count callback keeps the done button's text current.
 * initViews, initEvents and initData each close the screen when the config is missing.
 */
package com.soldalin.puzzle.ui.module.album.gallery;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.model.FolderInfo;
import com.soldalin.puzzle.model.GalleryConfig;
import com.soldalin.puzzle.model.event.RefreshLoginViewEvent;
import com.soldalin.puzzle.network.ApiException;
import com.soldalin.puzzle.ui.base.BaseActivity;
import com.soldalin.puzzle.ui.loading.DefaultLoadingConfig;
import com.soldalin.puzzle.ui.loading.LoadingController;
import com.soldalin.puzzle.ui.module.album.gallery.single.GalleryView;
import com.soldalin.puzzle.ui.module.album.gallery.single.MultipleGalleryPresenter;
import com.soldalin.puzzle.ui.module.album.gallery.single.PreviewGalleryPresenter;
import com.soldalin.puzzle.ui.module.album.gallery.single.SingleGalleryPresenter;
import com.soldalin.puzzle.ui.module.album.gallery.single.SingleSelectPresenter;
import com.soldalin.puzzle.ui.titlebar.GalleryTitleBar;
import com.soldalin.puzzle.ui.titlebar.TitleBarBuilder;
import com.soldalin.puzzle.util.BundleBuilder;
import com.soldalin.puzzle.util.KeyValueCache;
import com.soldalin.puzzle.util.PermissionUtils;
import com.soldalin.puzzle.util.SerializableBundler;
import com.yanzhenjie.permission.AndPermission;

import icepick.State;

import java.util.ArrayList;
import java.util.List;

import nucleus5.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresPresenter(GalleryPickPresent.class)
public class GalleryPickActivity extends BaseActivity<GalleryPickPresent> {

    /**
     * 图片列表<p/>
     * 已选图片集合
     */
    private ArrayList<String> selectedPaths;
    /**
     * 照片选择配置选项
     */
    @State(SerializableBundler.class)
    public GalleryConfig galleryConfig;
    /**
     * 加载loading对象
     */
    private LoadingController loadingHelper;
    private FolderPopupView folderPopup;
    /**
     * One of four presenter types, chosen in initViews; onDestroy releases it and sets it to null.
     */
    private GalleryView galleryPresenter;
    /**
     * Assigned in setupToolbarStyle, and updateTitle in initViews writes to it, so it must already
     * be set when initViews runs.
     */
    private GalleryTitleBar titleBar;

    /**
     * Stores the config under the key galleryConfig, the same key onIntentExtras reads back.
     */
    public static Bundle createArguments(GalleryConfig config) {
        return BundleBuilder.newBundleWithSerializable("galleryConfig", config).getBundle();
    }

    @Override
    public void onIntentExtras(Bundle bundle) {
        galleryConfig = (GalleryConfig) bundle.getSerializable("galleryConfig");
    }

    @Override
    protected void setupToolbarStyle(TitleBarBuilder builder) {
        builder.setStyle(titleBar = new GalleryTitleBar())
                .setCenterVisible(false)
                .setRightVisible(false)
                .setCenterClickListener(v -> {
                    // Nothing opens until onFoldersLoaded has given the popup a non-empty list,
                    // and a second tap while the popup is open closes it.
                    if (folderPopup == null || folderPopup.isEmpty()) return;
                    if (folderPopup.getDialog() != null && folderPopup.getDialog().isShowing()) {
                        folderPopup.getDialog().dismiss();
                        return;
                    }
                    // The popup keeps the listener from the first opening; that listener retitles
                    // the bar, passing whether the config is not single select, and switches the
                    // grid to the tapped folder.
                    folderPopup.show(titleBar, folder -> {
                        titleBar.setTitle(folder.name, !galleryConfig.isSingleSelect());
                        galleryPresenter.showFolder(folder);
                    });
                });
    }

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        // Registered here and unregistered in onDestroy, so onRefreshLoginEvent receives events
        // only between these two points.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.activity_gallery, null);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View view) {
        // With no config nothing can be built, so the screen closes. initEvents and
        // initData repeat this guard.
        if (galleryConfig == null) {
            finish();
            return;
        }

        // 照片列表
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        // 底部已选照片列表
        RecyclerView rvBottomView = (RecyclerView) findViewById(R.id.rvBottomView);
        // 以选照片列表外居容器
        LinearLayout llBottom = (LinearLayout) findViewById(R.id.llBottom);
        // 已选照片数量
        TextView tvPhotoNum = (TextView) findViewById(R.id.tvPhotoNum);

        loadingHelper = new LoadingController(recyclerView, new DefaultLoadingConfig() {
            @Override
            public void onRetry() {
                loadFolders();
            }
        });

        // The presenter below receives this same list object, and the done click in initEvents
        // checks it.
        selectedPaths = galleryConfig.getResultPath();
        updateTitle(selectedPaths.size());

        // The popup is created empty and filled only by onFoldersLoaded. For the presenter, video
        // is checked before music, then multi select, so a config with several flags set gets the
        // first match, and anything else gets single select.
        folderPopup = new FolderPopup(this);

        // 生成Presenter
        if (galleryConfig.isVideoAlbumSelect()) {
            galleryPresenter = new SingleGalleryPresenter(this, galleryConfig, selectedPaths);
        } else if (galleryConfig.isMusicAlbumSelect()) {
            galleryPresenter = new PreviewGalleryPresenter(this, galleryConfig, selectedPaths);
        } else if (galleryConfig.isMultiSelect()) {
            galleryPresenter = new MultipleGalleryPresenter(this, galleryConfig, selectedPaths);
        } else {
            galleryPresenter = new SingleSelectPresenter(this, galleryConfig, selectedPaths);
        }
        // createAdapter runs first and its result goes into setupViews; after that the starting
        // selection is applied.
        galleryPresenter.setupViews(recyclerView, galleryPresenter.createAdapter(), llBottom, rvBottomView, tvPhotoNum);
        galleryPresenter.updateSelection(selectedPaths);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshLoginEvent(RefreshLoginViewEvent event) {
        galleryPresenter.onRefreshLoginView(event);
    }

    @Override
    protected void initData(Bundle bundle) {
        if (galleryConfig == null) {
            finish();
            return;
        }
        loadFolders();
    }

    /**
     * Shared by the first load and the loading view's retry: it shows the loading view and then
     * requests storage permission, which starts the query once granted.
     */
    private void loadFolders() {
        loadingHelper.showLoading();
        requestPermissions();
    }

    @Override
    protected void initEvents() {
        if (galleryConfig == null) {
            finish();
            return;
        }
        // A null selection list closes the screen at once; otherwise the presenter handles
        // completion and may call back to show loading.
        titleBar.setRightClickListener(v -> {
            if (selectedPaths == null) {
                finish();
                return;
            }
            // 在Activity/Fragment中监听结果
            galleryPresenter.onDoneClick(event -> showLoading());
        });
        // 监听已选照片变化
        galleryPresenter.setCountListener(count -> updateTitle(count));
    }


    /**
     * Example: with maxNum 9 and 3 selected, gallery_finish is formatted with 3 and 9; with maxNum
     * 0, or for a video album, gallery_finish_max is formatted with 3 alone.
     */
    private void updateTitle(int count) {
        String title = galleryConfig.getMaxNum() == 0 || galleryConfig.isVideoAlbumSelect() ? getString(R.string.gallery_finish_max, count) : getString(R.string.gallery_finish, count, galleryConfig.getMaxNum());
        titleBar.setRightText(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        galleryPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first closes an open folder popup, and only then closes the screen. Other keys keep
        // their usual handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (folderPopup.getDialog() != null && folderPopup.getDialog().isShowing()) {
                folderPopup.getDialog().dismiss();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 申请存储权限,通过后加载相册
     */
    private void requestPermissions() {
        PermissionUtils.requestStorage(this, new PermissionUtils.PermissionCallback() {
            // Even when this callback reports a grant, both read and write must be held; otherwise
            // the denied path runs with the granted list.
            @Override
            public void onGranted(List<String> granted) {
                // 检查读写存储设备权限
                if (AndPermission.hasPermissions(GalleryPickActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    getPresenter().loadFolders(galleryConfig);
                } else {
                    onDenied(granted);
                }
            }

            // If any of the permissions was refused for good, the storage dialog is shown with
            // true; otherwise the screen closes, since the album cannot be read.
            @Override
            public void onDenied(List<String> denied) {
                // 不满足则获取权限失败
                if (AndPermission.hasAlwaysDeniedPermission(GalleryPickActivity.this, denied)) {
                    // 是否需要打开权限设置界面
                    PermissionUtils.showStorageDeniedDialog(true, GalleryPickActivity.this);
                } else {
                    finish();
                }
            }
        });

    }

    public void onFoldersLoaded(List<FolderInfo> folders) {
        // If any of these is missing, for example folderPopup after onDestroy has set it to null,
        // the screen closes instead of touching it.
        if (loadingHelper == null || folderPopup == null || galleryPresenter == null || galleryConfig == null) {
            finish();
            return;
        }
        // The presenter sends an empty list only when no resolver or cursor was available;
        // otherwise its list always begins with the all-photos folder.
        if (folders == null || folders.isEmpty()) {
            loadingHelper.showEmpty();
            return;
        }
        loadingHelper.showContent();
        folderPopup.setFolders(folders);

        // Defaults to 0, the all-photos folder the presenter puts first. A config albumFolder
        // selects the first folder whose name matches it ignoring case, so "camera" matches
        // "Camera" at index 2; with no match, the index stays 0.
        int index = 0;
        if (!TextUtils.isEmpty(galleryConfig.getAlbumFolder())) {
            for (int i = 0; i < folders.size(); i++) {
                if (galleryConfig.getAlbumFolder().equalsIgnoreCase(folders.get(i).name)) {
                    index = i;
                    break;
                }
            }
        }
        titleBar.setTitle(folders.get(index).name, !galleryConfig.isSingleSelect());
        galleryPresenter.showFolder(folders.get(index));
    }

    public void onLoadError(ApiException e) {
        loadingHelper.showError(e);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // KeyValueCache is cleared only for configs that need upload.
        if (galleryConfig != null && galleryConfig.isNeedUpload()) { //清空key
            KeyValueCache.getInstance().clear();
        }
        if (galleryPresenter != null) {
            galleryPresenter.release();
            galleryPresenter = null;
        }
        // After this, a result that arrives late makes onFoldersLoaded close the screen instead of
        // filling views.
        folderPopup = null;
        super.onDestroy();
    }
}
