/*
 * Shows the About screen with the app version, and hides two gestures behind repeated taps. Five
 * taps on the logo open a dialog of build, channel and Tinker patch details. Five taps on the
 * puzzle label copy every file in the root directory whose name starts with "fix" into the hotfix
 * directory. The views found in initViews are used by initData and the click handlers, so
 * initViews must run before them.
 */
package com.soldalin.puzzle.ui.module.mine;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.soldalin.puzzle.R;
import com.soldalin.puzzle.app.AppHolder;
import com.soldalin.puzzle.ui.HotFixResultService;
import com.soldalin.puzzle.ui.titlebar.ImageTextTextTitleBar;
import com.soldalin.puzzle.ui.titlebar.TitleBarBuilder;
import com.soldalin.puzzle.ui.base.BaseActivity;
import com.soldalin.puzzle.ui.dialog.CommonDialogBuilder;
import com.soldalin.puzzle.util.AppUtils;
import com.soldalin.puzzle.util.FileUtils;
import com.soldalin.puzzle.util.PrefsHelper;
import com.soldalin.puzzle.util.ToastUtils;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AboutUsActivity extends BaseActivity {

    private TextView versionView;
    /**
     * Counts taps on the puzzle label toward the copy gesture. It is kept separately from the logo
     * count, so taps on one view never advance the other.
     */
    private int puzzleClickCount = 0;
    private int logoClickCount = 0;
    private View logoView;

    @Override
    protected void setupToolbarStyle(TitleBarBuilder builder) {
        builder.setStyle(ImageTextTextTitleBar.create())
                .setTitleRes(R.string.title_about_us);
    }


    @Override
    protected View createContentView(ViewGroup parentView, LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.activity_about_us, parentView, false);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View contentView) {
        logoView = findViewById(R.id.ivLogo);
        versionView = (TextView) findViewById(R.id.tvVersion);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        versionView.setText("V" + AppUtils.getVersionName());
    }

    @Override
    protected void initEvents() {
        logoView.setOnClickListener(v -> showDebugInfo());
        findViewById(R.id.tvPuzzle).setOnClickListener(v -> copyPatchFiles());
    }

    private void showDebugInfo() {

        // Taps 1 to 4 only increment the counter. The fifth tap resets it to 0 and opens the
        // dialog, so the tenth tap opens it again.
        logoClickCount++;
        if(logoClickCount>=5) {
            logoClickCount = 0;

            try {
                //debug模式
                PrefsHelper.getInstance().getBoolean("server-debug", false);

                StringBuilder builder = new StringBuilder();

                // getPackageInfo throws NameNotFoundException when the package is not found. The
                // catch below handles it, and no dialog is shown.
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                if (pInfo != null) {
                    builder.append(String.format("[VERSION_CODE] %s \n", pInfo.versionCode));
                    builder.append(String.format("[VERSION_NAME] %s \n", pInfo.versionName));
                }

                Tinker tinker = Tinker.with(AppHolder.getInstance().getAppContext());
                // When a patch is loaded, the id, patch version and platform come from the load
                // result's package config. Otherwise only the Tinker id declared in the manifest
                // is shown.
                if (tinker.isTinkerLoaded()) {
                    builder.append(String.format("[TINKER_ID] %s \n", tinker.getTinkerLoadResultIfPresent().getPackageConfigByName("TINKER_ID")));
                    builder.append(String.format("[TINKER VERSION] %s \n", tinker.getTinkerLoadResultIfPresent().getPackageConfigByName("patchVersion")));
                    builder.append(String.format("[TINKER PLATFORM] %s \n", tinker.getTinkerLoadResultIfPresent().getPackageConfigByName("platform")));
                    builder.append(String.format("[TINKER_Rom Space] %d k \n", tinker.getTinkerRomSpace()));
                } else {
                    builder.append(String.format("[TINKER_ID] %s \n", ShareTinkerInternals.getManifestTinkerID(AppHolder.getInstance().getAppContext())));
                }

                // The debug, server and bug-fix-version lines below print fixed values rather than
                // reading any setting.
                builder.append(String.format("[TINKER_READY] %s \n", HotFixResultService.patchInstalled));
                builder.append(String.format("[DEBUG & LOG] %1s,%2s \n", false, false));
                builder.append(String.format("[USE_REAL_SERVER] %s \n", true));
                builder.append(String.format("[API_APP_BUG_FIX VER] %1s,%2s,%3s,%4s\n", "1", "1", "1", "1.0"));
                builder.append(String.format("[CHANNEL] %s \n", AppUtils.getInstallChannel()));
                builder.append(String.format("[B_TIME] %s \n", AppUtils.getBuildTimeValue()));
                builder.append(String.format("[APK_DEBUG] %s \n", String.valueOf(AppUtils.isDebuggable(getApplication()))));

                CommonDialogBuilder.create(this).setMessage(builder.toString()).createSingleDialog().show();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
    private void copyPatchFiles(){
        puzzleClickCount++;
        if(puzzleClickCount>=5) {
            puzzleClickCount = 0;
            ToastUtils.showToast("start");
            // Taps on the logo stay disabled while the copy runs. They are enabled again on each
            // emitted file, on error and on completion.
            logoView.setEnabled(false);
            // Listing and copying run on the io scheduler, while toasts and view changes run on
            // the main thread. Each file starting with "fix" is copied under the same name with
            // its first "fix" removed, so "fixpatch.apk" becomes "patch.apk" in the hotfix path.
            // The success toast appears once per copied file. If no file matches, there is no
            // toast and only the completion handler runs.
            Observable.just(FileUtils.getRootDir())
                    .flatMap(f -> Observable.fromArray(f.listFiles()))
                    .filter(f->f!=null&&f.getName().startsWith("fix"))
                    .doOnNext(f-> FileUtils.copyFile(f,new File(FileUtils.getHotfixPath(),f.getName().replaceFirst("fix",""))))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(f->{
                        ToastUtils.showToast("copy success");
                        logoView.setEnabled(true);
                    },e->{
                        ToastUtils.showToast("copy failed");
                        logoView.setEnabled(true);
                    },()->logoView.setEnabled(true));
        }
    }

}
