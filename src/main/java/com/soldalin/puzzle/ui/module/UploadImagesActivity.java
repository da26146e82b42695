/*
 * Full-screen progress screen for an image upload run by UploadImagesPresent. initData starts the
 * upload and shows the presenter's current progress at once. After that, UploadProgressEvent posts
 * on the EventBus update the text on the main thread. The activity is registered with the bus from
 * onCreate until onDestroy, keeps the screen on while resumed, and asks for confirmation on the
 * back key while an upload is still tracked.
 */
package com.soldalin.puzzle.ui.module;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.model.event.UploadProgressEvent;
import com.soldalin.puzzle.model.web.UploadImage;
import com.soldalin.puzzle.ui.base.BaseActivity;
import com.soldalin.puzzle.ui.base.ToolbarConfig;
import com.soldalin.puzzle.ui.dialog.CommonDialogBuilder;
import com.soldalin.puzzle.util.BundleBuilder;

import java.math.BigDecimal;

import nucleus5.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresPresenter(UploadImagesPresent.class)
public class UploadImagesActivity extends BaseActivity<UploadImagesPresent> {


    /**
     * Stores the UploadImage under the key that UploadImagesPresent.restoreIntentData reads.
     */
    public static Bundle createArguments(UploadImage uploadImage){
        return BundleBuilder.newBundleWithSerializable(UploadImagesPresent.imageKey,uploadImage)
                .getBundle();
    }



    @Override
    public void configureBar(ToolbarConfig config) {
        super.configureBar(config);
        config.setStyle(ToolbarConfig.BarStyle.FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }


    private TextView progressText;
    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_upload_images,parent,false);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View rootView) {
        progressText = findViewById(R.id.tvContent);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // If an upload is already tracked, startUpload does nothing, and the existing progress is
        // shown instead.
        getPresenter().startUpload();
        onUploadProgressEvent(getPresenter().progressEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadProgressEvent(UploadProgressEvent event){
        // Events are ignored unless isExtraData matches this class's simple name, which the
        // presenter uses as the event's tag. Events already marked isAllUpload are ignored too.
        if(event == null || !event.isExtraData(UploadImagesActivity.class.getSimpleName()) || event.isAllUpload){
            return;
        }

        // Shows text like "3/10 (12.34%)". A percent of 0.12345 becomes 12.345, and setScale(2,
        // ROUND_DOWN) cuts it to 12.34.
        progressText.setText(event.currentSize +"/"+ event.totalSize +" ("+
                new BigDecimal(event.percent * 100.0).setScale(2, BigDecimal.ROUND_DOWN).doubleValue() +"%)");
    }

    @Override
    public void onBackPressed() {
        // A non-null progressEvent means the upload is still running. The listener given to
        // setCancelListener leaves with RESULT_CANCELED.
        if(getPresenter().progressEvent != null){
            CommonDialogBuilder.create(this)
                    .setMessage(R.string.dialog_is_upload_image)
                    .setCancelListener(v -> {
                        setResult(RESULT_CANCELED);
                        finish();
                    }).createDoubleDialog().show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onResume();
    }

    @Override
    protected void onPause() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after finish, so the exit uses the fade-out animation.
        overridePendingTransition(R.anim.activity_stay, R.anim.anim_activity_fade_out);
    }
}
