package com.soldalin.puzzle.ui;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;

import java.io.File;
import java.util.List;

/**
 * Patch result service. After a newly applied patch, it kills the process either at once or on the
 * next screen-off.
 */
public class HotFixResultService extends DefaultTinkerResultService {

    /**
     * Static and never reset here. It is set as soon as result.isSuccess holds, even if the restart
     * below fails or is deferred.
     */
    public static boolean patchInstalled = false;

    /**
     * Receives the patch result; after a successful patch the process is
     * restarted once the app is in background or the screen turns off.
     *
     * @param result the patch result
     */
    @Override
    public void onPatchResult(final PatchResult result) {
        // A null result is only logged; no restart is attempted.
        if (result == null) {
            TinkerLog.e("Tinker.HotFixResultService", "HotFixResultService received null result!!!!");
            return;
        }
        TinkerLog.i("Tinker.HotFixResultService", "HotFixResultService receive result: %s", result.toString());

        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

        if (result.isSuccess) {
            deleteRawPatchFile(new File(result.rawPatchFilePath));
            patchInstalled = true;
            // When checkIfNeedKill(result) is false, nothing is restarted and only a log line is written.
            if (checkIfNeedKill(result))
            {
                try {

                    // isAppInBackground returns true when the process is neither foreground nor
                    // visible, and a true result kills the process immediately.
                    if (isAppInBackground(this))
                    {
                        TinkerLog.i("Tinker.HotFixResultService", "it is in background, just restart process");
                        killAppProcess();
                    }
                    else
                    {
                        // wait for the screen to turn off before restarting
                        TinkerLog.i("Tinker.HotFixResultService", "tinker wait screen to restart process");
                        // Otherwise the kill waits for ACTION_SCREEN_OFF. If the screen never
                        // turns off, the process keeps running.
                        new ScreenOffWaiter(getApplicationContext(), new ScreenOffWaiter.ScreenOffCallback() {
                            @Override
                            public void onScreenOff() {
                                killAppProcess();
                            }
                        });
                    }
                } catch (Exception e) {
                    TinkerLog.i("Tinker.HotFixResultService", "Restart failed!");
                }
            }
            else
            {
                TinkerLog.i("Tinker.HotFixResultService", "I have already install the newly patch version!");
            }
        }
    }

    // 检测程序是否后台运行
    private boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        for (RunningAppProcessInfo procInfo : procInfos) {
            if (procInfo.processName.equals(context.getPackageName())) {
                // This is true only for an importance other than FOREGROUND and VISIBLE. A package
                // missing from the list gives false.
                return procInfo.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND && procInfo.importance != RunningAppProcessInfo.IMPORTANCE_VISIBLE;
            }
        }
        return false;
    }

    private void killAppProcess() {
        TinkerLog.i("Tinker.HotFixResultService", "app is background now, i can kill quietly");
        Process.killProcess(Process.myPid());
    }

    static class ScreenOffWaiter {
        ScreenOffWaiter(final Context context, final ScreenOffCallback callback) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = (intent == null ? "" : intent.getAction());
                    TinkerLog.i("Tinker.HotFixResultService", "ScreenReceiver action [%s] ", action);
                    if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                        // Unregisters on the first screen-off, so the callback runs at most once
                        // per waiter.
                        context.unregisterReceiver(this);
                        if (callback != null) {
                            callback.onScreenOff();
                        }
                    }
                }
            };
            // Registered on the application context passed in, not on the service.
            context.registerReceiver(receiver, filter);
        }

        interface ScreenOffCallback {
            void onScreenOff();
        }
    }

}
