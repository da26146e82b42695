/*
 * Asks the server for update info and acts on the reply in SettingActivity. A stored update whose
 * status is not INIT wins over the reply. Otherwise any hotfix info is posted on EventBus, the
 * reply is stored in UpdateManager, and VersionActivity or the new-version dialog is shown. Every
 * path hides the progress dialog, and errors are shown through ToastUtils.
 */
package com.soldalin.puzzle.ui.module.mine;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.di.AppComponent;
import com.soldalin.puzzle.model.UpdateInfo;
import com.soldalin.puzzle.model.event.HotFixEvent;
import com.soldalin.puzzle.repository.ApiRepository;
import com.soldalin.puzzle.ui.base.BasePresent;
import com.soldalin.puzzle.ui.module.update.VersionActivity;
import com.soldalin.puzzle.ui.module.update.UpdateManager;
import com.soldalin.puzzle.util.ActivityNavigator;
import com.soldalin.puzzle.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import javax.inject.Inject;

public class SettingPresent extends BasePresent<SettingActivity> {

    @Inject
    ApiRepository api;

    @Override
    public void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }

    public void checkUpdate(){
        add(api.checkUpdate(0).compose(deliverFirst())
                .subscribe(applyWithErrorHandling((activity, response) ->{
                    UpdateInfo updateInfo = response.data;
                    UpdateInfo info = UpdateManager.getInstance().getUpdateInfo();
                    // When the stored info already has a status other than INIT, it returns early.
                    // In that case the reply is neither stored nor posted as a hotfix event.
                    if (info != null && info.version != null
                            && !info.version.isStatus(UpdateInfo.DownloadStatus.INIT)) {
                        ActivityNavigator.startActivityWithAnim(activity, VersionActivity.class, null, R.anim.anim_activity_fade_in, 0);
                        activity.hideProgressDialog();
                        return ;
                    }
                    if(updateInfo != null && updateInfo.hotFix != null) EventBus.getDefault().post(new HotFixEvent(updateInfo.hotFix));
                    //获取到更新信息存起来
                    UpdateManager.getInstance().setUpdateInfo(updateInfo);
                    // Whether the reply has a version decides which one of VersionActivity or the
                    // new-version dialog is shown, never both.
                    if(updateInfo!=null && updateInfo.version!=null) {
                        ActivityNavigator.startActivityWithAnim(activity, VersionActivity.class, null, R.anim.anim_activity_fade_in, 0);
                    }

                    activity.hideProgressDialog();
                    if(updateInfo == null || updateInfo.version == null) activity.showNewVersionDialog();
                },(activity, error) -> {
                    activity.hideProgressDialog();
                    ToastUtils.showResponseMessage(error);
                })));
    }

}
