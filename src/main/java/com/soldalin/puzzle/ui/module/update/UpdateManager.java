/*
 * Holds the single shared UpdateInfo that the dialog, its presenter and the download service all
 * read and change, and starts or stops the download service. The instance is created lazily with
 * double-checked locking on a volatile field.
 */
package com.soldalin.puzzle.ui.module.update;

import android.content.Context;
import android.content.Intent;

import com.soldalin.puzzle.app.AppHolder;
import com.soldalin.puzzle.model.UpdateInfo;

/**
 * 升级管理器
 * 可以取到升级信息和下载信息
 */
public class UpdateManager {

    /**
     * volatile so that a thread passing the unsynchronized null check sees a fully built instance.
     */
    private volatile static UpdateManager instance;

    private UpdateInfo updateInfo;
    /**
     * Kept from the last start only. stopDownloadService does nothing if startDownloadService was
     * never called.
     */
    private Intent serviceIntent;


    private UpdateManager() {}

    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the application context so the service does not depend on the calling activity. The
     * intent is kept for stopDownloadService.
     */
    public void startDownloadService(Context context) {
        serviceIntent = new Intent(context, UpDownLoadService.class);
        AppHolder.getInstance().getAppContext().startService(serviceIntent);
    }

    public void stopDownloadService() {
        if (serviceIntent != null) {
            AppHolder.getInstance().getAppContext().stopService(serviceIntent);
        }
    }

    /**
     * True only while the version status is DOING, a status that the dialog and the service set.
     */
    public boolean isDownloading(Context context) {
        return updateInfo != null && updateInfo.version != null && updateInfo.version.isStatus(UpdateInfo.DownloadStatus.DOING);
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        // VersionPresent stores the result of a successful version check here.
        this.updateInfo = updateInfo;
    }

}
