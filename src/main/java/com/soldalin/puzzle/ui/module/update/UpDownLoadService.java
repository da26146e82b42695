/*
 * Downloads the update package described by the shared UpdateInfo in UpdateManager, writes it to
 * the APK file, and reports progress by setting the Version's status and percent and posting an
 * UpdateProgressEvent on EventBus. onStartCommand starts the pipeline. The request and writeBody
 * run on an io thread, and writeBody streams bytes to disk while updating percent and the
 * foreground notification. The result is handled on the main thread, where the package is
 * installed if its checksum verifies. A failed request, a failed verification, or destruction
 * before the download is done resets the Version to INIT at 0 percent, so the dialog can offer the
 * download again.
 */
package com.soldalin.puzzle.ui.module.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.app.AppHolder;
import com.soldalin.puzzle.network.ApiException;
import com.soldalin.puzzle.repository.ApiRepository;
import com.soldalin.puzzle.model.UpdateInfo;
import com.soldalin.puzzle.model.event.UpdateProgressEvent;
import com.soldalin.puzzle.util.AppUtils;
import com.soldalin.puzzle.util.FileUtils;
import com.soldalin.puzzle.util.log.LogDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 下载服务
 */
public class UpDownLoadService extends Service {

    /**
     * Filled by the application component in onCreate. UpdateServiceInjector can also set it
     * directly.
     */
    @Inject ApiRepository api;


    /**
     * Held so that a repeated start command or onDestroy can cancel a running download.
     */
    private Disposable downloadDisposable;
    /**
     * Ends up true only when a completed download also passes installIfVerified. onDestroy reads
     * it to decide whether to reset the Version.
     */
    private boolean downloadDone;
    /**
     * Stays null for forced updates, which get no notification, so updateNotification checks for
     * null.
     */
    private NotificationCompat.Builder notificationBuilder;
    /**
     * The last percent handled by updateNotification, so the notification is rebuilt only when the
     * whole-number percent rises.
     */
    private int lastProgress;

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must happen before onStartCommand uses api.
        AppHolder.getInstance().getComponent().inject(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command restarts the download from zero and cancels any download that is
        // still running.
        startDownload();
        return super.onStartCommand(intent, flags, startId);
    }

    private void startDownload() {

        final UpdateInfo info = UpdateManager.getInstance().getUpdateInfo();
        // Without a version there is no URL to fetch, so nothing is started.
        if (info == null || info.version == null) {
            return;
        }

        // Only non-forced updates show a progress notification and run in the foreground. For a
        // forced update, progress is shown only by the dialog.
        if (!info.version.isForce()) {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("0%")
                    .setProgress(100, 0, false);
            startForeground( 1, notificationBuilder.build());
        }

        // A previous download is cancelled before a new one begins. Its doOnDispose also removes
        // the foreground notification.
        if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
            downloadDisposable.dispose();
        }

        // Status and percent are reset and announced before the request, so listeners see DOING at
        // 0 at once.
        info.version.setStatus(UpdateInfo.DownloadStatus.DOING);
        info.version.setPercent(0);
        lastProgress = 0;
        EventBus.getDefault().post(new UpdateProgressEvent());

        // writeBody runs inside flatMap on the io thread, so disk writes and per-chunk progress
        // events happen off the main thread. Both the success and error handlers run on the main
        // thread.
        downloadDisposable = api.downloadFile(info.version.downUrl)
                .subscribeOn(Schedulers.io())
                .flatMap(body -> writeBody(body))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> stopForeground(true))
                .subscribe(responseBody -> {

                    if (info != null && info.version != null) {

                        // Completion is marked at 100 percent before the install is attempted.
                        info.version.setPercent(100);
                        info.version.setStatus(UpdateInfo.DownloadStatus.DONE);
                        EventBus.getDefault().post(new UpdateProgressEvent());
                        downloadDone = true;

                        // If installIfVerified reports false, for example when the file does not
                        // match the expected md5, the Version goes back to INIT so the user can
                        // download again.
                        if (!AppUtils.installIfVerified(this, info.version.md5)) {
                            downloadDone = false;
                            info.version.setPercent(0);
                            info.version.setStatus(UpdateInfo.DownloadStatus.INIT);
                            EventBus.getDefault().post(new UpdateProgressEvent());
                        }

                    }

                    // stopSelf leads to onDestroy, which leaves a DONE status alone because
                    // downloadDone is set.
                    stopSelf();

                }, throwable -> {

                    // Any error from the request or from writeBody resets the status to INIT.
                    if (info != null && info.version != null) {
                        info.version.setStatus(UpdateInfo.DownloadStatus.INIT);
                        info.version.setPercent(0);
                        EventBus.getDefault().post(new UpdateProgressEvent());
                    }

                    stopSelf();
                });

    }

    /**
     * Copies the response into the APK file in 8 KB chunks. On success it returns the same body,
     * and on any failure it returns an error wrapping ApiException. It reads the Version from
     * UpdateManager directly rather than from the info captured by startDownload.
     */
    public Observable<ResponseBody> writeBody(ResponseBody body) {

        InputStream is = null;
        FileOutputStream fos = null;
        try {

            File file = FileUtils.getApkFile();
            fos = new FileOutputStream(file);
            is = body.byteStream();

            byte[] buf = new byte[8192];
            int len;
            long readLength = 0;
            UpdateInfo.Version version = UpdateManager.getInstance().getUpdateInfo().version;

            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);

                readLength += len;
                // For example, 4096 bytes read of 16384 gives 25. An unknown length (-1) stays at 0.
                long percent = body.contentLength() > 0 ? (long) (((double) (100L * readLength) / body.contentLength())) : 0;

                // Every chunk sets percent, re-sets DOING and posts an event, so listeners hear
                // once per read.
                version.setPercent(percent);
                version.setStatus(UpdateInfo.DownloadStatus.DOING);
                EventBus.getDefault().post(new UpdateProgressEvent());
                updateNotification(percent);  // 刷新通知

            }

            // The file is flushed before success is reported to the subscriber.
            fos.flush();

            return Observable.just(body);

        } catch (final Exception e) {
            e.printStackTrace();
            // Any read or write failure becomes an ApiException, which sends the subscriber to its
            // error handler and so resets the status.
            return Observable.error(new ApiException(-90001, null));
        } finally {

            // Both streams are closed whether the copy succeeded or failed.
            try {
                if (is != null) { is.close(); }
                if (fos != null) { fos.close(); }
            } catch (Exception e) {
                e.printStackTrace();
                return Observable.error(new ApiException(-90001, null));
            }
        }

    }

    /**
     * Rebuilds the notification only when percent exceeds the last value. For example, going from
     * 24 to 25 updates it, but a second 25 does not, so there are at most about 100 rebuilds. Does
     * nothing when no builder exists.
     */
    private void updateNotification(long percent) {

        if (notificationBuilder != null) {
            if (lastProgress < (int) percent) {
                notificationBuilder.setContentText(percent + "%");
                notificationBuilder.setProgress(100, (int) percent, false);
                // Posting again with the same id replaces the existing foreground notification
                // rather than adding a new one.
                startForeground(  1, notificationBuilder.build());
            }
            // The value is stored even when nothing was shown, so the next comparison uses the
            // latest percent.
            lastProgress = (int) percent;
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {

        // Disposing here runs doOnDispose, which removes the notification.
        if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
            downloadDisposable.dispose();
            downloadDisposable = null;
        }

        UpdateInfo info = UpdateManager.getInstance().getUpdateInfo();

        LogDispatcher.debug("Service onDestroy -> " + downloadDone);

        // An unfinished or unverified download resets to INIT. After a success, the Version is
        // reset only if its status is still DOING, so DONE is kept.
        if (!downloadDone && info != null && info.version != null) {
            info.version.setPercent(0);
            info.version.setStatus(UpdateInfo.DownloadStatus.INIT);
            EventBus.getDefault().post(new UpdateProgressEvent());
        } else if (info != null && info.version != null) {
            if (info.version.isStatus(UpdateInfo.DownloadStatus.DOING)) {
                info.version.setPercent(0);
                info.version.setStatus(UpdateInfo.DownloadStatus.INIT);
                EventBus.getDefault().post(new UpdateProgressEvent());
            }
        }

        // Removes the notification also on paths where no disposal ran, such as an early return or
        // normal completion.
        stopForeground(true);
        super.onDestroy();
    }

}
