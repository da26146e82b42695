/*
 * Fetches update info for VersionActivity and stores it in UpdateManager. On success with a
 * version, checkVersion saves the info and calls showUpdateInfo on the attached activity. On
 * error, it shows the message and closes the dialog.
 */
package com.soldalin.puzzle.ui.module.update;

import com.soldalin.puzzle.di.AppComponent;
import com.soldalin.puzzle.model.UpdateInfo;
import com.soldalin.puzzle.repository.ApiRepository;
import com.soldalin.puzzle.ui.base.BasePresent;
import com.soldalin.puzzle.util.ToastUtils;

import javax.inject.Inject;

public class VersionPresent extends BasePresent<VersionActivity> {

    /**
     * Filled through the AppComponent in inject.
     */
    @Inject ApiRepository api;

    @Override
    public void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }

    public void checkVersion() {

        // The subscription is added to the presenter so it is managed with the presenter's
        // lifecycle.
        add(api.checkUpdate(1).compose(deliverFirst())
                .subscribe(applyWithErrorHandling((activity, response) -> {

                    activity.hideProgressDialog();

                    UpdateInfo updateInfo = response.data;
                    // Without a version, nothing is stored and showUpdateInfo is not called, so
                    // the activity keeps loadingInfo set.
                    if (updateInfo != null && updateInfo.version != null) {
                        UpdateManager.getInstance().setUpdateInfo(updateInfo);
                        activity.showUpdateInfo(updateInfo);
                    }

                }, (activity, error) -> {
                    activity.hideProgressDialog();
                    ToastUtils.showResponseMessage(error);
                    activity.finish();
                })));
    }
}
