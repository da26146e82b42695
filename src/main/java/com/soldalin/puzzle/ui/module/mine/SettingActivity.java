/*
 * Settings screen that shows the cache size, clears the cache, opens the About screen and checks
 * for a new version. On the Google Play channel a version check opens the store. When a stored
 * update already has a download status other than INIT, it goes straight to VersionActivity. In
 * any other case SettingPresent queries the server and either opens VersionActivity or calls
 * showNewVersionDialog.
 */
package com.soldalin.puzzle.ui.module.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.soldalin.puzzle.R;
import com.soldalin.puzzle.model.UpdateInfo;
import com.soldalin.puzzle.ui.titlebar.ImageTextTextTitleBar;
import com.soldalin.puzzle.ui.titlebar.TitleBarBuilder;
import com.soldalin.puzzle.ui.base.BaseActivity;
import com.soldalin.puzzle.ui.dialog.CommonDialogBuilder;
import com.soldalin.puzzle.ui.module.update.VersionActivity;
import com.soldalin.puzzle.ui.module.update.UpdateManager;
import com.soldalin.puzzle.util.ActivityNavigator;
import com.soldalin.puzzle.util.AppUtils;
import com.soldalin.puzzle.util.CacheCleaner;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import nucleus5.factory.RequiresPresenter;

@RequiresPresenter(SettingPresent.class)
public class SettingActivity extends BaseActivity<SettingPresent> {

    private TextView cacheSizeView;

    @Override
    protected void setupToolbarStyle(TitleBarBuilder builder) {
        builder.setStyle(ImageTextTextTitleBar.create())
                .setTitleRes(R.string.title_setting);
    }

    @Override
    protected View createContentView(ViewGroup parentView, LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.activity_setting, parentView, false);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View contentView) {
        cacheSizeView = (TextView) findViewById(R.id.tvCacheSize);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // The cache size is measured on the io scheduler and set on the main thread.
        // bindToLifecycle drops the result if the activity ends first. On error the trace is only
        // printed, and the view keeps its layout text.
        Observable.fromCallable(CacheCleaner::getCacheSizeText)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(cacheSizeView::setText,Throwable::printStackTrace);

    }

    @Override
    protected void initEvents() {
        clicksOf(R.id.tvAboutUs).subscribe(v-> ActivityNavigator.startActivity(this,AboutUsActivity.class));
        clicksOf(R.id.llClearCache).subscribe(v-> CommonDialogBuilder.create(this).setMessage(R.string.dialog_clear_cache).setCancelListener(view -> {
            showLoading();
            // clearAll runs on the main thread. Afterwards the label is set to "0.00MB" rather
            // than measured again. Binding until DESTROY skips that update if the activity is
            // destroyed within the second.
            CacheCleaner.clearAll();
            //清除缓存需要一定时间，延迟1秒后再更新显示
            Observable.timer(1000L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(l->{
                        cacheSizeView.setText("0.00MB");
                        hideProgressDialog();
                    });

        }).createDoubleDialog().show());
        clicksOf(R.id.tvCheckVersion).subscribe(v->{
            checkVersion();
        });

    }
    private void checkVersion(){

        if(AppUtils.isChannel("google play")){//谷歌市场
            ActivityNavigator.openMarket(this, "com.android.vending");
        }else {
            UpdateInfo info = UpdateManager.getInstance().getUpdateInfo();
            // This is the same stored-info check that SettingPresent repeats after the server
            // replies.
            if (info != null && info.version != null
                    && !info.version.isStatus(UpdateInfo.DownloadStatus.INIT)) {
                ActivityNavigator.startActivityWithAnim(this, VersionActivity.class, null, R.anim.anim_activity_fade_in, 0);
            } else {
                showLoading();
                getPresenter().checkUpdate();
            }
        }
    }

    /**
     * Called by SettingPresent when the server reply has no version.
     */
    public void showNewVersionDialog(){
        CommonDialogBuilder.create(this).setMessage(R.string.dialog_version_new).setConfirmText(R.string.dialog_well).createSingleDialog().show();
    }

}
