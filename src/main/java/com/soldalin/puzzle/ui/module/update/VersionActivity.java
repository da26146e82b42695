/*
 * Shows the update dialog, renders the version's title, button labels and HTML notes, and drives
 * the download through the shared statuses INIT, DOING and DONE. initData either asks
 * VersionPresent for a fresh check, which calls back showUpdateInfo, or shows the cached info. The
 * confirm button starts the service, closes the dialog, or installs, depending on the status. Each
 * UpdateProgressEvent from the service runs refreshState, which switches the views through
 * showMessage. For a forced version, back, close and cancel do not leave the dialog.
 */
package com.soldalin.puzzle.ui.module.update;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.model.UpdateInfo;
import com.soldalin.puzzle.model.event.UpdateProgressEvent;
import com.soldalin.puzzle.ui.base.BaseActivity;
import com.soldalin.puzzle.ui.base.ToolbarConfig;
import com.soldalin.puzzle.ui.dialog.CommonDialogBuilder;
import com.soldalin.puzzle.util.AppUtils;
import com.soldalin.puzzle.util.FileUtils;
import com.soldalin.puzzle.util.NetworkUtils;
import com.soldalin.puzzle.util.PermissionUtils;
import com.soldalin.puzzle.util.ToastUtils;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.List;

import nucleus5.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 升级弹窗
 */
@RequiresPresenter(VersionPresent.class)
public class VersionActivity extends BaseActivity<VersionPresent> implements View.OnClickListener {

    /**
     * Read from the intent extras. When true, the dialog always fetches fresh info instead of
     * showing the cached info.
     */
    private boolean needUpdate = false;
    /**
     * While a check is pending, refreshState returns early, so the dialog is not closed before any
     * info arrives.
     */
    private boolean loadingInfo = false;

    private View closeButton;
    private TextView titleView;

    private View normalUpdateLine;
    private TextView cancelButton;
    private TextView sureButton;
    private LinearLayout doubleButtons;
    private View divider;

    /**
     * Inflated by the first showMessage call. Until then, progressBar and progressText are null.
     */
    private ViewStub progressStub;
    private ProgressBar progressBar;
    private TextView progressText;
    private WebView webView;

    @Override
    public void onIntentExtras(Bundle extras) {
        // A missing key yields false.
        needUpdate = extras.getBoolean("needUpdate");
    }

    @Override
    protected View createContentView(ViewGroup container, LayoutInflater inflater) {

        // Registered here and unregistered in onDestroy, so onProgressEvent receives service
        // updates for as long as the dialog lives.
        EventBus.getDefault().register(this);

        return inflater.inflate(R.layout.activity_update, container, false);
    }

    @Override
    public void configureBar(ToolbarConfig config) {
        super.configureBar(config);
        config.setStyle(ToolbarConfig.BarStyle.FULLSCREEN);
        config.setBackgroundColor(R.color.transparent);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View rootView) {

        titleView = (TextView) findViewById(R.id.tvTitle);
        normalUpdateLine = findViewById(R.id.lineUpdateNormal);
        doubleButtons = (LinearLayout) findViewById(R.id.llDouble);

        divider = findViewById(R.id.divider);

        closeButton = findViewById(R.id.ivClose);

        cancelButton = (TextView) findViewById(R.id.tvCancel);
        // Cancel goes through onClick, while close and confirm get click streams in initEvents.
        cancelButton.setOnClickListener(this);

        sureButton = (TextView) findViewById(R.id.tvSure);

        webView  = (WebView) findViewById(R.id.wvInfo);
        progressStub = (ViewStub) findViewById(R.id.viewProgress);

    }

    @Override
    protected void initData(Bundle state) {
        UpdateInfo info = UpdateManager.getInstance().getUpdateInfo();
        // A check runs when one is requested, when no info is cached, or when the cached info has
        // neither a version nor a hot fix.
        if (needUpdate || info == null || (info.version == null && info.hotFix == null)) {
            loadingInfo = true;
            showLoading();
            getPresenter().checkVersion();
        }

        // Cached info is shown immediately only when no refresh was requested.
        if (!needUpdate) {
            if (info != null && info.version != null) {
                showUpdateInfo(info);
            }
        }
    }

    /**
     * Called with cached info or by the presenter after a check. Clearing loadingInfo lets
     * refreshState run again. info.version must be non-null.
     */
    public void showUpdateInfo(UpdateInfo info) {

        loadingInfo = false;

        // For a forced version, close is hidden but keeps its space, while the divider and cancel
        // are removed.
        closeButton.setVisibility(info.version.isForce() ? View.INVISIBLE : View.VISIBLE);
        titleView.setText(info.version.title);

        divider.setVisibility(info.version.isForce() ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(info.version.isForce() ? View.GONE : View.VISIBLE);
        cancelButton.setText(info.version.cancelText);
        sureButton.setText(info.version.confirmText);

        // The version notes are HTML and are loaded with no base URL.
        webView.loadDataWithBaseURL(null, info.version.infoCode, "text/html", "UTF-8", null);


        // If a file matching the md5 is already on disk, the status jumps to DONE, so confirm
        // offers install instead of a second download.
        if (UpdateManager.getInstance().getUpdateInfo().version.isStatus(UpdateInfo.DownloadStatus.INIT)) {
            File file = FileUtils.getApkFile();
            if (file != null && file.exists() && AppUtils.verifyFileChecksum(file, info.version.md5)) {
                UpdateManager.getInstance().getUpdateInfo().version.setStatus(UpdateInfo.DownloadStatus.DONE);
            }
        }

        refreshState();

    }

    @Override
    protected void initEvents() {

        // The empty error handler keeps a stream error from reaching RxJava's global handler.
        clicks(closeButton).subscribe(click -> onBackPressed(), throwable -> {
        });

        // The confirm button acts on the status. INIT starts a download. DOING closes the dialog
        // while the service keeps downloading. DONE asks for install permission and then installs.
        // With no version to offer, it closes the dialog.
        clicks(sureButton).subscribe(click -> {

            // The info is read again on each click because the service changes the status between
            // clicks.
            UpdateInfo info = UpdateManager.getInstance().getUpdateInfo();
            UpdateInfo.Version version = info == null ? null : info.version;
            if (version == null) {
                onBackPressed();
            } else if (version.isStatus(UpdateInfo.DownloadStatus.INIT)) {
                checkAndDownload();
            } else if (version.isStatus(UpdateInfo.DownloadStatus.DOING)) {
                onBackPressed();
            } else if (version.isStatus(UpdateInfo.DownloadStatus.DONE)) {
                PermissionUtils.requestInstallPermission(this, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted(List<String> grantedPermissions) {
                        // A file that fails verification sends the status back to INIT and
                        // restores the download label.
                        if (!AppUtils.installIfVerified(VersionActivity.this, version.md5)) {
                            version.setStatus(UpdateInfo.DownloadStatus.INIT);
                            showMessage(version.confirmText);
                        }
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        // If the user chose never to be asked again, a dialog offers the system
                        // settings. On a plain denial, the activity closes.
                        if (AndPermission.hasAlwaysDeniedPermission(VersionActivity.this, deniedPermissions)) {
                            CommonDialogBuilder.create(VersionActivity.this)
                                    .setMessage(R.string.version_permission)
                                    .setCancelText(R.string.version_refuse)
                                    .setConfirmText(R.string.version_sure)
                                    .setConfirmListener(view -> {
                                        // The per-app unknown-sources settings screen exists only
                                        // from Android O, so on older versions confirm just closes
                                        // the dialog.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            openUnknownSourceSettings();
                                        } else {
                                            finish();
                                        }
                                    }).createDoubleDialog().show();
                        } else {
                            finish();
                        }
                    }
                });

            }

        });

    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressEvent(UpdateProgressEvent event) {
        // Delivered on the main thread, so views can be touched even though the service posts from
        // an io thread.
        refreshState();
    }

    /**
     * Closes the dialog when no version is left to offer, and otherwise sets the button text from
     * the download status.
     */
    private void refreshState() {

        if (loadingInfo) {
            return;
        }
        UpdateInfo info = UpdateManager.getInstance().getUpdateInfo();
        if (info == null || info.version == null) {
            finish();
            return;
        }

        UpdateInfo.Version version = info.version;
        if (version.isStatus(UpdateInfo.DownloadStatus.DOING)) {
            showMessage(getString(R.string.dialog_download_background));
            // The showMessage call just above has inflated progressBar. percent runs from 0 to 100
            // as computed in writeBody.
            progressBar.setProgress((int) version.percent);
            // The percent is formatted into the string resource, and a percent sign is appended.
            progressText.setText(String.format(getString(R.string.dialog_download_percent), (int) version.percent) + "%");
        } else if (version.isStatus(UpdateInfo.DownloadStatus.DONE)) {
            showMessage(getString(R.string.dialog_download_version_success));
        } else if (version.isStatus(UpdateInfo.DownloadStatus.INIT)) {
            showMessage(version.confirmText);
        }

    }

    /**
     * Sets view visibility from the current status and the force flag, then puts tips on the
     * confirm button. It reads UpdateManager's version, so both info and version must be non-null.
     */
    private void showMessage(String tips) {
        UpdateInfo.Version version = UpdateManager.getInstance().getUpdateInfo().version;

        // A ViewStub loses its parent once inflated, so the stub is inflated and its two views are
        // looked up only once.
        if (progressStub.getParent() != null) {
            progressStub.inflate();
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            progressText = (TextView) findViewById(R.id.tvProgress);
        }
        // During DOING, the notes give way to the progress view.
        progressStub.setVisibility(version.isStatus(UpdateInfo.DownloadStatus.DOING) ? View.VISIBLE : View.GONE);
        webView.setVisibility(version.isStatus(UpdateInfo.DownloadStatus.DOING) ? View.GONE : View.VISIBLE);
        // A forced version that is downloading hides the button row so the user cannot leave. A
        // non-forced one keeps confirm, which then closes the dialog.
        normalUpdateLine.setVisibility(version.isStatus(UpdateInfo.DownloadStatus.DOING) && version.isForce() ? View.GONE : View.VISIBLE);
        doubleButtons.setVisibility(version.isStatus(UpdateInfo.DownloadStatus.DOING) && version.isForce() ? View.GONE : View.VISIBLE);
        // Cancel and the divider appear only in INIT, and only for non-forced versions.
        cancelButton.setVisibility(version.isStatus(UpdateInfo.DownloadStatus.INIT) ? (version.isForce() ? View.GONE : View.VISIBLE) : View.GONE);
        divider.setVisibility(version.isStatus(UpdateInfo.DownloadStatus.INIT) && !version.isForce() ? View.VISIBLE : View.GONE);
        sureButton.setText(tips);
    }

    /**
     * Requires a network. Without wifi, a version that needs wifi asks for confirmation before
     * downloading.
     */
    private void checkAndDownload() {

        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(R.string.error_no_network);
            return;
        }

        if (!NetworkUtils.isWifiConnected() && UpdateManager.getInstance().getUpdateInfo().version.needWifi()) {
            CommonDialogBuilder.create(this)
                    .setMessage(R.string.dialog_update_version)
                    .setConfirmListener(view -> startDownloadNow())
                    .createDoubleDialog()
                    .show();
        } else {
            startDownloadNow();
        }

    }

    /**
     * Only an INIT version moves to DOING. The status is set before the service starts, so
     * progress shows at once and a second click takes the DOING branch. Other statuses only
     * refresh the views.
     */
    private void startDownloadNow() {

        UpdateInfo info = UpdateManager.getInstance().getUpdateInfo();
        if (info != null && info.version != null && info.version.isStatus(UpdateInfo.DownloadStatus.INIT)) {
            info.version.setPercent(0);
            info.version.setStatus(UpdateInfo.DownloadStatus.DOING);
            refreshState();
            UpdateManager.getInstance().startDownloadService(this);
        } else {
            refreshState();
        }

    }

    @TargetApi(Build.VERSION_CODES.O)
    private void openUnknownSourceSettings() {

        // Opens the system page where the user can allow this app to install packages.
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + getPackageName())), 1);

    }

    @Override
    public void onBackPressed() {

        // Back closes the dialog unless a forced version is present.
        UpdateInfo info = UpdateManager.getInstance().getUpdateInfo();
        if (info == null) {
            super.onBackPressed();
        } else if (info.version == null || !info.version.isForce()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {

        // Cancel follows the same rule as back.
        UpdateInfo info = UpdateManager.getInstance().getUpdateInfo();
        if (info == null || info.version == null || !info.version.isForce()) {  // 强制更新，不可取消
            onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        // Paired with the register call in createContentView, so events stop once the activity is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit animation with a fade out.
        overridePendingTransition(0, R.anim.anim_activity_fade_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on return, for example from settings or the installer, so the button matches a
        // status that changed while the activity was paused.
        refreshState();
    }

}
