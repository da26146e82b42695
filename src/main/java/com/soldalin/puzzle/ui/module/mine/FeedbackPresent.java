/*
 * Sends feedback through the injected ApiRepository and reports the result back to
 * FeedbackActivity. On success it hides the progress dialog, shows a success toast and finishes
 * the activity; on failure it hides the dialog and toasts the error's message.
 */
package com.soldalin.puzzle.ui.module.mine;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.di.AppComponent;
import com.soldalin.puzzle.repository.ApiRepository;
import com.soldalin.puzzle.ui.base.BasePresent;
import com.soldalin.puzzle.util.ToastUtils;

import javax.inject.Inject;

public class FeedbackPresent extends BasePresent<FeedbackActivity> {

    /**
     * Filled either by the AppComponent in inject or by FeedbackPresentInjector.
     */
    @Inject
    ApiRepository api;

    @Override
    public void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }

    public void submitFeedback(String phone,String wxCode,String message,int type){
        // Nucleus's deliverFirst passes only the first result on to the view, and only while an
        // activity is attached.
        add(api.submitFeedback(phone,wxCode,message,type).compose(deliverFirst())
                .subscribe(applyWithErrorHandling((activity, response) ->{
                    activity.hideProgressDialog();
                    ToastUtils.showToastRes(R.string.tip_submit_feed_succeed);
                    activity.finish();
                },(activity, error) -> {
                    activity.hideProgressDialog();
                    ToastUtils.showToast(error.message);
                })));
    }
}
