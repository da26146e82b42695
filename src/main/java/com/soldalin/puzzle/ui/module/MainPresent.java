/*
 * Runs the main screen's background work. When a view first attaches, it checks for an app update
 * and a hotfix patch. It also loads the home template data and opens the template editor. Each
 * request is registered with add(...) and passed through deliverFirst(), so results reach the
 * attached MainActivity through applyWithErrorHandling. Hotfix work goes through downloadHotFix
 * and applyPatch, which verify the patch file's md5 before handing it to Tinker, and
 * hasPendingPatch reapplies a patch already on disk. The api field must be set before any request
 * method runs.
 */
package com.soldalin.puzzle.ui.module;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.soldalin.puzzle.R;
import com.soldalin.puzzle.app.AppHolder;
import com.soldalin.puzzle.di.AppComponent;
import com.soldalin.puzzle.model.HomeData;
import com.soldalin.puzzle.model.UpdateInfo;
import com.soldalin.puzzle.model.web.WebData;
import com.soldalin.puzzle.network.ApiException;
import com.soldalin.puzzle.repository.ApiRepository;
import com.soldalin.puzzle.ui.base.BasePresent;
import com.soldalin.puzzle.ui.module.update.UpdateManager;
import com.soldalin.puzzle.ui.module.update.VersionActivity;
import com.soldalin.puzzle.ui.webgroup.WebActivity;
import com.soldalin.puzzle.util.ActivityNavigator;
import com.soldalin.puzzle.util.AppUtils;
import com.soldalin.puzzle.util.FileUtils;
import com.soldalin.puzzle.util.ToastUtils;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import icepick.State;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class MainPresent extends BasePresent<MainActivity> {


    /**
     * Set only after a successful update response and kept across state restore, so onTakeView
     * does not check again after a success. A failed check leaves it false and is retried on the
     * next attachment.
     */
    @State
    boolean isCheckVersion = false;

    ApiRepository api;

    @Override
    public void inject(AppComponent component){
        component.inject(this);
    }



    @Override
    protected void onTakeView(MainActivity view) {
        super.onTakeView(view);
        // The check is skipped on the channel named here and once a check has succeeded.
        if(!isCheckVersion && !AppUtils.isChannel("google play"))
            checkVersion();
    }

    /**
     * Held so that a repeated checkVersion call can drop the previous check before starting a new
     * one.
     */
    private Disposable checkSubscription;

    public void checkVersion(){

        if(checkSubscription != null){
            remove(checkSubscription);
        }
        // hasPendingPatch() runs here on the calling thread while the chain is built, so a patch
        // already stored is applied before the update request is made on the io scheduler.
        add(checkSubscription = Observable.just(hasPendingPatch())
                .subscribeOn(Schedulers.io())
                .flatMap(hasPendingPatch -> {
                    return api.checkUpdate(1);
                }).compose(deliverFirst())
                .subscribe(applyWithErrorHandling((view, updateResponse) -> {
                        isCheckVersion = true;
                        UpdateInfo updateInfo = updateResponse.data;
                        UpdateInfo info = UpdateManager.getInstance().getUpdateInfo();


                        // A hotfix in the fresh response is downloaded whichever app-version
                        // branch runs below.
                        if(updateInfo != null && updateInfo.hotFix != null){
                            downloadHotFix(updateInfo.hotFix);
                        }

                        // If UpdateManager already holds a version whose status has moved past
                        // INIT, that stored info is kept and the version screen opens. Otherwise
                        // the fresh info replaces it, and the screen opens only when the fresh
                        // info carries a version.
                        if(info != null && info.version != null && !info.version.isStatus(UpdateInfo.DownloadStatus.INIT)){
                            ActivityNavigator.startActivityWithAnim(view,VersionActivity.class,null,R.anim.anim_activity_fade_in,0);
                        }else{
                            UpdateManager.getInstance().setUpdateInfo(updateInfo);
                            if (updateInfo != null && updateInfo.version !=null) {
                                ActivityNavigator.startActivityWithAnim(view,VersionActivity.class,null,R.anim.anim_activity_fade_in,0);
                            }

                        }



                }, (view, e) -> {

                })));

    }


    /**
     * Like checkSubscription, lets a new download replace one that is still running.
     */
    private Disposable downloadSubscription;
    public void downloadHotFix(UpdateInfo.DownloadInfo hotFix){
        // Hotfixes are skipped entirely for these two channels.
        if(AppUtils.isChannel("google play") || AppUtils.isChannel("market360"))
            return;

        UpdateInfo.DownloadInfo info = hotFix;
        // A null argument falls back to the hotfix stored in UpdateManager. If neither exists,
        // nothing happens.
        if(info == null){
            if(UpdateManager.getInstance().getUpdateInfo() != null)
                info = UpdateManager.getInstance().getUpdateInfo().hotFix;
        }

        if(info != null) {

            File file = FileUtils.getHotfixFile(info.fixVer,info.md5);
            // A file already on disk whose md5 matches is applied directly, without downloading it
            // again.
            if(file != null && file.exists() && AppUtils.verifyFileChecksum(file, info.md5)){
                applyPatch(info.fixVer,info.md5);
                return;
            }

            if(downloadSubscription != null){
                remove(downloadSubscription);
            }

            // Copied to a new local because info is reassigned above, and the anonymous function
            // needs an effectively final variable.
            UpdateInfo.DownloadInfo finalInfo = info;
            add(downloadSubscription = api.downloadFile(info.downUrl)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new Function<ResponseBody, InputStream>() {
                        @Override
                        public InputStream apply(ResponseBody responseBody) throws Exception {
                            return responseBody.byteStream();
                        }
                    }).flatMap(new Function<InputStream, ObservableSource<File>>() {
                        @Override
                        public ObservableSource<File> apply(InputStream in) throws Exception {
                            try {
                                // The stream is written to the same fixVer/md5 path that
                                // applyPatch later looks up. A null result or any exception
                                // becomes an ApiException with code -1 and the download-error
                                // text.
                                File out = FileUtils.writeStreamToFile(in, FileUtils.getHotfixFile(finalInfo.fixVer,finalInfo.md5));
                                if(out == null){
                                    return Observable.error(new ApiException(-1, AppHolder.getString(R.string.tip_download_error)));
                                }else{
                                    // The patch is applied on the io thread right after the write,
                                    // before the file is emitted.
                                    applyPatch(finalInfo.fixVer,finalInfo.md5);
                                    return Observable.just(out);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                return Observable.error(new ApiException(-1, AppHolder.getString(R.string.tip_download_error)));
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(deliverFirst())
                    .subscribe(applyWithErrorHandling((view, downloaded) -> {

                    }, (view, e) -> {

                    })));

        }

    }

    /**
     * 检查热修复目录下是否有补丁包，有则尝试加载
     */
    private boolean hasPendingPatch(){
        File dir = FileUtils.getHotfixPath();
        if(dir == null || !dir.isDirectory() || !dir.exists())
            return false;
        // Only patch files (fixVer_md5): the folder also holds the .nomedia file StorageDirs adds.
        File[] patchFiles = dir.listFiles((d, name) -> name.contains("_"));
        if(patchFiles == null || patchFiles.length == 0)
            return false;

        boolean result = false;
        // Only the last listed file is tried. A name like "3_abcd" splits into fixVer "3" and md5
        // "abcd".
        String[] parts = patchFiles[patchFiles.length-1].getName().split("_");
        if(parts != null && parts.length >= 2){
            result = applyPatch(parts[0], parts[1]);
        }
        return result;
    }

    /**
     * Returns true only when the file's md5 matches and the patch is handed to TinkerInstaller.
     * Empty arguments, a mismatch, a version that is not newer, or any exception all give false.
     */
    private boolean applyPatch(String fixVer, String md5){
        try {
            if(TextUtils.isEmpty(fixVer) || TextUtils.isEmpty(md5))
                return false;
            File file = FileUtils.getHotfixFile(fixVer,md5);
            if(AppUtils.verifyFileChecksum(file, md5)){
                Tinker tinker = Tinker.with(AppHolder.getInstance().getAppContext());
                // 已有补丁时，只有新补丁版本更高才替换
                if(tinker.isTinkerLoaded()){
                    // Versions compare as doubles. A loaded patchVersion "1.2" against fixVer
                    // "1.3" cleans the old patch and installs the new one, while an equal or lower
                    // fixVer returns false. A missing or non-numeric value throws and ends in the
                    // catch.
                    if(Double.valueOf(tinker.getTinkerLoadResultIfPresent().getPackageConfigByName("patchVersion")) < Double.valueOf(fixVer)){
                        tinker.cleanPatch();
                    }else {
                        return false;
                    }
                }
                TinkerInstaller.onReceiveUpgradePatch(AppHolder.getInstance().getAppContext(), file.getAbsolutePath());
                return true;
            }
            return false;
        }catch (Exception e){
            return false;
        }
    }


    //*********************************主界面模板装修首页部分接口********************************
    public void loadHome() {
        // The first request, with true, fills the screen, or on failure shows the error state. On
        // success, a second request with false follows through refreshHome.
        add(api.getHomeData(true)
                .compose(deliverFirst())
                .subscribe(applyWithErrorHandling((view, dataResponse) -> {
                    view.onHomeDataLoaded(dataResponse.data);
                    refreshHome(dataResponse.data);
                }, (view, e) -> {
                    view.loadingController.showError(e);
                })));
    }

    private void refreshHome(HomeData oldHomeData) {
        // Second fetch: the response is dropped unless its data serialises to different JSON than
        // the data already shown, so the view is redrawn only on a real change. Failures here only
        // show a toast.
        add(api.getHomeData(false)
                .filter(response -> !new Gson().toJson(oldHomeData).equals(new Gson().toJson(response.data)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(deliverFirst())
                .subscribe(applyWithErrorHandling((view, dataResponse) -> {
                    view.onHomeDataLoaded(dataResponse.data);
                }, (view, e) -> {
                    ToastUtils.showResponseMessage(e);
                })));
    }

    /***
     * 获取模板详情，打开web
     */
    public void openEditor(String templateId, boolean systemWeb){
        // The progress dialog is hidden on both outcomes. The web screen opens only when data is
        // present, using its editUrl and the systemWeb flag.
        add(api.getTemplateEdit(templateId)
                .compose(deliverFirst())
                .subscribe(applyWithErrorHandling((view, templateEditResponse) -> {
                    view.hideProgressDialog();
                    if(templateEditResponse.data!=null){
                        ActivityNavigator.startActivity(view, WebActivity.class,
                                WebActivity.buildArguments(WebData.newInstance(templateEditResponse.data.editUrl)
                                                                .setUseSystemWebView(systemWeb)));
                    }
                }, (view, e) -> {
                    view.hideProgressDialog();
                    ToastUtils.showResponseMessage(e);
                })));
    }
}
