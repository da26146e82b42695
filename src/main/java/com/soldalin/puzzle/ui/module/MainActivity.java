/*
 * Home screen. On create it opens any deep-link page from the intent and registers with EventBus
 * for hot-fix and push-message events until destroyed. initViews sets up the banner and a
 * horizontal template list, and wraps llContent in a LoadingController whose retry reloads.
 * initData prepares the session, opens a stored push page, then shows loading and asks the
 * presenter for home data. The presenter hands the data to onHomeDataLoaded, which refills the
 * list, refreshes the banners only when their URLs changed, and shows content. Back needs two
 * presses within 2 s, or a confirmation while an update downloads.
 */
package com.soldalin.puzzle.ui.module;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.soldalin.puzzle.R;
import com.soldalin.puzzle.app.AppHolder;
import com.soldalin.puzzle.repository.AppStateManager;
import com.soldalin.puzzle.repository.SessionManager;
import com.soldalin.puzzle.model.Banner;
import com.soldalin.puzzle.model.HomeData;
import com.soldalin.puzzle.model.PushMessage;
import com.soldalin.puzzle.model.Template;
import com.soldalin.puzzle.model.event.HotFixEvent;
import com.soldalin.puzzle.model.web.NativePage;
import com.soldalin.puzzle.ui.base.BaseActivity;
import com.soldalin.puzzle.ui.base.ToolbarConfig;
import com.soldalin.puzzle.ui.dialog.CommonDialogBuilder;
import com.soldalin.puzzle.ui.listgroup.CommonAdapter;
import com.soldalin.puzzle.ui.listgroup.holder.ViewHolder;
import com.soldalin.puzzle.ui.loading.DefaultLoadingConfig;
import com.soldalin.puzzle.ui.loading.LoadingController;
import com.soldalin.puzzle.ui.module.mine.FeedbackActivity;
import com.soldalin.puzzle.ui.module.mine.SettingActivity;
import com.soldalin.puzzle.ui.module.update.UpdateManager;
import com.soldalin.puzzle.ui.titlebar.ImageTextTextTitleBar;
import com.soldalin.puzzle.ui.titlebar.TitleBarBuilder;
import com.soldalin.puzzle.ui.widget.banner.BannerView;
import com.soldalin.puzzle.ui.widget.banner.loader.BannerImageLoader;
import com.soldalin.puzzle.util.ActivityNavigator;
import com.soldalin.puzzle.util.ImageLoader;
import com.soldalin.puzzle.util.ToastUtils;
import com.soldalin.puzzle.util.log.LogDispatcher;

import java.util.ArrayList;
import java.util.List;

import nucleus5.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresPresenter(MainPresent.class)
public class MainActivity extends BaseActivity<MainPresent> {

    @Override protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        // Paired with unregister in onDestroy, so events reach this screen from creation until
        // destruction, including while it is stopped.
        EventBus.getDefault().register(this);
    }

    @Override protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** A hot fix that another screen's version check found (settings) is downloaded here. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotFixEvent(HotFixEvent event) {
        getPresenter().downloadHotFix(event.mDownloadInfo);
    }

    /** A push message that arrives while the app is open (PushMessageHandler) is shown here. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushMessage(PushMessage message) {
        // Only messages addressed to this class's name produce a dialog; all others are ignored
        // here.
        if (message.isReceiverActivity(MainActivity.class.getName())) {
            CommonDialogBuilder builder = CommonDialogBuilder.create(this)
                    .setStyle(CommonDialogBuilder.DialogStyle.STYLE_TITLE)
                    .setTitle(message.title)
                    .setMessage(message.content);
            // Messages that lead to a page get two buttons, and confirming opens message.page;
            // other messages get a single button.
            Dialog dialog = message.isJumpActivity()
                    ? builder.setConfirmListener(v -> ActivityNavigator.openNativePage(this, message.page)).createDoubleDialog()
                    : builder.createSingleDialog();
            if (message.typeId == PushMessage.SHOW_TOP_DIALOG) {
                dialog.getWindow().setGravity(Gravity.TOP);
            }
            dialog.show();
        }
    }

    /**
     * An existing instance that receives a new intent gets it here rather than in onCreate, so
     * deep links go through the same handling.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {

        // The deep link carries a NativePage as JSON in its data query parameter. A missing or
        // empty parameter opens nothing, and malformed JSON is caught and printed, so the screen
        // stays where it is.
        Uri uri = intent == null ? null : intent.getData();
        if (uri != null) {
            String jsonString = uri.getQueryParameter("data");
            LogDispatcher.debug("jsonString: " + jsonString);

            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    Gson gson = new Gson();
                    NativePage params = gson.fromJson(jsonString, NativePage.class);
                    ActivityNavigator.openNativePage(MainActivity.this, params);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void configureBar(ToolbarConfig config) {
        super.configureBar(config);
        config.setBackgroundColor(R.color.base_window_background);
    }

    @Override protected void setupToolbarStyle(TitleBarBuilder builder) {
        builder.setStyle(ImageTextTextTitleBar.create())
                .setTitleRes(R.string.app_name)
                .setLeftVisible(false)
                .setBackgroundResId(R.color.transparent);
    }

    /** 正在轮播数据 */
    private BannerView bannerView;
    private RecyclerView recyclerView;
    private View bannerContainer;

    @Override protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_main,parent,false);
    }

    @Override protected void initViews(Bundle savedInstanceState, View contentView) {
        bannerContainer = findViewById(R.id.rlBanner);
        bannerView = (BannerView) findViewById(R.id.banner);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        initBanner();
        initLoadingAndList();
    }

    private void initBanner() {
        bannerView.setImageLoader(new BannerImageLoader() {
            @Override public void displayImage(Context context, Object path, ImageView imageView) {
                ImageLoader.displayBanner(context,imageView,path.toString());
            }
        });
        bannerView.setBannerStyle(BannerView.CIRCLE_INDICATOR);
        // BannerView runs a circle indicator and auto-play with 5000 ms between pages.
        bannerView.setIndicatorGravity(6);
        bannerView.setAutoPlay(true);
        bannerView.setDelayTime(5000);
    }

    private List<String> bannerUrls;

    /** 管理页面状态，parent 包裹 Content、Loading、Retry */
    protected LoadingController loadingController;

    private void initLoadingAndList() {
        // The controller replaces llContent in its parent with its wrapper. Retry shows loading
        // and reloads; the lambda reads loadingController only on a click, after the field is
        // assigned.
        loadingController = new LoadingController(findViewById(R.id.llContent), new DefaultLoadingConfig() {
            @Override public void onRetry() {
                loadingController.showLoading();
                getPresenter().loadHome();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false));
        adapter = new CommonAdapter<Template>(this,R.layout.item_main,new ArrayList<>()){
            @Override protected void convert(ViewHolder holder,final Template template,int position) {
                ImageView imageView = holder.getView(R.id.ivCover);
                ImageLoader.displayRounded(context,imageView,template.coverUrl);
                holder.itemView.setOnClickListener(v -> {
                    MainActivity.this.showLoading();
                    // Each item shows this screen's loading and opens the editor for that
                    // template's mid. When home data has not arrived yet, useSystemWebView falls
                    // back to true.
                    getPresenter().openEditor(template.mid, homeData != null ? homeData.useSystemWebView : true);
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    private CommonAdapter adapter;
    private HomeData homeData;

    @Override protected void initData(Bundle bundle) {
        Context appContext = AppHolder.getInstance().getAppContext();
        // The session is set up with the application context before any home request is made.
        SessionManager.getInstance().init(appContext);

        // A pending push message is opened once and then cleared, so a later create does not open
        // it again.
        PushMessage message = AppStateManager.getInstance().getPushMessage();
        if(message != null){
            ActivityNavigator.openNativePage(this,message.page);
            AppStateManager.getInstance().clearPushMessage();
        }

        // Loading shows until onHomeDataLoaded switches to content, or the retry button triggers
        // another load.
        loadingController.showLoading();
        getPresenter().loadHome();
    }

    /**
     * With null data nothing changes, and whatever state is showing stays.
     */
    public void onHomeDataLoaded(final HomeData data){

        this.homeData = data;

        if(data != null){

            // Null templates keep the previous list; an empty list clears it.
            if(data.templates != null){
                adapter.getItems().clear();
                adapter.getItems().addAll(data.templates);
                adapter.notifyDataSetChanged();
            }

            updateBannerUrls(data);

            // updateBannerUrls has made bannerUrls non-null here. Clearing the container's
            // background lets the images show; with no URLs the banner is not started.
            if(!bannerUrls.isEmpty()){
                bannerContainer.setBackgroundResource(0);
                bannerView.setImages(bannerUrls);
                bannerView.start();
            }

            // The listener is replaced on each load and reads only this load's data. Each position
            // is checked against this data's banner count, because the images shown may still be
            // an earlier load's.
            bannerView.setOnBannerListener(position -> {
                // Answers without banners keep the earlier answer's banners shown.
                if(data.banners != null && position < data.banners.size() && data.banners.get(position).nativePage != null){
                    ActivityNavigator.openNativePage(this,data.banners.get(position).nativePage);
                }
            });

            loadingController.showContent();
        }
    }

    /**
     * Rebuilds bannerUrls in place only when the count differs or any URL differs at the same
     * index. For example, [a,b] against new banners [a,c] mismatches at index 1 and becomes [a,c],
     * while [a,b] against [a,b] is left untouched. Null or empty banners keep the previous list.
     */
    private void updateBannerUrls(HomeData data){

        bannerUrls = bannerUrls == null ?  new ArrayList<>() : bannerUrls;
        boolean checkModify = false;
        List<Banner> banners = data.banners;

        if(banners != null && !banners.isEmpty()){
            if(bannerUrls == null || bannerUrls.isEmpty() || banners.size() != bannerUrls.size()){
                checkModify = true;
            }

            if(checkModify == false){
                for(int i=0;i<bannerUrls.size();i++){
                    if(!bannerUrls.get(i).equals(banners.get(i).imgUrl)){
                        checkModify = true;
                        break;
                    }
                }
            }

            if(checkModify){
                bannerUrls.clear();
                for(int i =0;i< data.banners.size();i++){
                    bannerUrls.add(data.banners.get(i).imgUrl);
                }
            }
        }
    }


    /**
     * Auto-play runs only between onResume and onStop, so the banner does not page while the
     * screen is hidden.
     */
    @Override protected void onResume() {
        if (bannerView != null) {
            bannerView.startAutoPlay();
        }
        super.onResume();
    }

    @Override protected void onStop() {
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
        super.onStop();
    }

    @Override protected void initEvents() {

        // Starting a puzzle opens the editor with no template id, showing loading first.
        clicksOf(R.id.tvStartPuzzle)
              .subscribe(v -> {
                  showLoading();
                  getPresenter().openEditor(null, homeData != null ? homeData.useSystemWebView : true);
              });

        clicksOf(R.id.tvFeedback).subscribe(v -> {
            ActivityNavigator.startActivity(this, FeedbackActivity.class);
        });

        clicksOf(R.id.tvMorePlay).subscribe(v -> {
            // Without loaded home data carrying a nativePage, the click does nothing.
            if(homeData != null && homeData.nativePage != null){
                ActivityNavigator.openNativePage(this, homeData.nativePage);
            }
        });

        clicksOf(R.id.tvSetting).subscribe((v) -> ActivityNavigator.startActivity(this, SettingActivity.class));
    }

    /** 记录上一次点击返回键时的时间 */
    private long lastBackPressTime = 0l;

    /**
     * 返回
     */
    @Override public void onBackPressed() {

        // While an update downloads, Back asks first. Cancelling stops the download service and
        // leaves through the normal back path, skipping the double-press rule.
        if (UpdateManager.getInstance().isDownloading(this)) {
            CommonDialogBuilder.create(this)
                    .setMessage(R.string.dialog_downloading)
                    .setCancelListener(v -> {
                        UpdateManager.getInstance().stopDownloadService();
                        super.onBackPressed();
                    }).createDoubleDialog().show();
        } else {
            handleBackPress();
        }
    }

    public void handleBackPress() {
        // The first press shows a tip and records the time; a second press within 2000 ms finishes
        // the screen. For example, presses at 0 and 1500 ms finish, while presses at 0 and 2500 ms
        // show the tip again and reset the time. Since the time starts at 0, the very first press
        // shows the tip.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.showToastRes(R.string.tip_click_exist);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }
}
