/*
 * Shows a web page described by a WebData that arrives in the launch bundle under the key "data",
 * with a configurable title bar, a share or right-page button, an optional fullscreen mode and
 * back handling. initViews builds a BaseWebPage and adds its view to the LinearLayout from
 * createContentView. Lifecycle calls (pause, resume, destroy), activity results and EventBus
 * events are then forwarded to that page. Title and close-button changes from the page flow back
 * into the titleBar created in setupToolbarStyle. The activity registers on the EventBus in
 * onCreate and unregisters in onDestroy, where the page is also destroyed and released.
 */
package com.soldalin.puzzle.ui.webgroup;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.soldalin.puzzle.R;
import com.soldalin.puzzle.app.AppHolder;
import com.soldalin.puzzle.repository.ShareHelper;
import com.soldalin.puzzle.util.ActivityNavigator;
import com.soldalin.puzzle.util.BundleBuilder;
import com.soldalin.puzzle.util.log.LogDispatcher;
import com.soldalin.puzzle.model.event.FinishEvent;
import com.soldalin.puzzle.model.event.GalleryEvent;
import com.soldalin.puzzle.model.event.LoginEvent;
import com.soldalin.puzzle.model.event.PuzzleEvent;
import com.soldalin.puzzle.model.event.RefreshLoginViewEvent;
import com.soldalin.puzzle.model.event.RefreshWebData;
import com.soldalin.puzzle.model.web.ShareInfo;
import com.soldalin.puzzle.model.web.UploadImage;
import com.soldalin.puzzle.model.web.WebData;
import com.soldalin.puzzle.ui.titlebar.WebTitleBarStyle;
import com.soldalin.puzzle.ui.titlebar.TitleBarBuilder;
import com.soldalin.puzzle.ui.titlebar.WebTitleBar;
import com.soldalin.puzzle.ui.titlebar.WebTextTitleBar;
import com.soldalin.puzzle.ui.base.BaseActivity;
import com.soldalin.puzzle.ui.base.ToolbarConfig;
import com.soldalin.puzzle.ui.module.UploadImagesPresent;

import java.io.Serializable;

import nucleus5.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通用的Web页面管理。
 */
@RequiresPresenter(WebPresent.class)
public class WebActivity extends BaseActivity<WebPresent> {

    /**
     * Set in setupToolbarStyle to a WebTitleBar or a WebTextTitleBar, chosen by right-text mode.
     */
    protected WebTitleBarStyle titleBar;
    /**
     * Starts as the app name and is replaced by each title the page reports; share() uses it as
     * both title and content for a news share.
     */
    private String defaultTitle = AppHolder.getString(R.string.app_name);
    private WebData webData;
    /**
     * Handed to the page in initViews as its bridge setup listener.
     */
    private BaseWebPage.BridgeSetupListener webCallback;
    /**
     * Created in initViews only when webData is present, and set back to null in onDestroy after
     * destroy(); the event and lifecycle handlers check it for null.
     */
    private BaseWebPage webHelper;

    /**
     * Stores the WebData under "data", the key onIntentExtras reads back; openRightPage uses this
     * to open a nested WebActivity.
     */
    public static Bundle buildArguments(WebData data) {
        return BundleBuilder.newBundleWithSerializable("data", data).getBundle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        super.onCreate(savedInstanceState);

        // Checked after super.onCreate; if webData is still null here, no system UI flags are set.
        if (webData != null && webData.isFullscreen()) {
            final View decorView = getWindow().getDecorView();
            // The LAYOUT flags let content draw under the status and navigation bars,
            // HIDE_NAVIGATION and FULLSCREEN hide those bars, and IMMERSIVE_STICKY lets a swipe
            // show them briefly without clearing these flags.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void configureBar(ToolbarConfig config) {
        super.configureBar(config);
        // Uses the same test as onCreate, so the toolbar style agrees with the hidden system bars.
        if (webData != null && webData.isFullscreen()) {
            config.setStyle(ToolbarConfig.BarStyle.FULLSCREEN);
        }
    }

    /**
     * 根据 WebView 的配置情况来选择 右侧按钮的显示状态
     *
     * @param builder Toolbar 相关配置
     */
    @Override
    protected void setupToolbarStyle(TitleBarBuilder builder) {

        // Without WebData there is nothing to show, so the activity closes and the builder is left
        // unconfigured.
        if (webData == null) {
            finish();
            return;
        }

        // A hidden title bar leaves titleBar null, so title updates and setShowClose skip
        // it.
        if (webData.isHindTitleBar()) {
            return;
        }

        if (!webData.isRightTextMode()) {
            titleBar = WebTitleBar.create(webData.isShowClose());
        } else {
            titleBar = WebTextTitleBar.create(webData.isShowClose());
        }

        builder.setStyle(titleBar)
                .setTitle(webData.getTitle())
                .setRightIconRes(webData.getRightImageRes())
                .setRightText(webData.getRightText())
                .setRightVisible(!webData.isRightTextMode() ? (webData.isShowShare() || webData.isNewsShare()) : true)
                .setLeftClickListener((view) -> {
                    onBackPressed();
                })
                .setRightClickListener((view) -> {
                    if (!webData.isRightTextMode()) {
                        share();
                    } else {
                        openRightPage();
                    }
                });
    }

    /**
     * Starts another WebActivity for the nested WebData from getRightData(); does nothing without
     * webData.
     */
    public void openRightPage() {
        if (webData != null) {
            ActivityNavigator.startActivity(WebActivity.this, WebActivity.class, WebActivity.buildArguments(webData.getRightData()));
        }
    }

    /**
     * Picks a share source in this order: a ShareInfo already held in WebData, then a news share,
     * and otherwise the page's answer to the bridge handler "getShareInfo". That answer is JSON
     * parsed by Gson and is shared only when it yields a non-null ShareInfo whose isNull() is
     * false.
     */
    protected void share() {
        if (webData != null) {
            if (webData.getShareInfo() != null) {
                ActivityNavigator.share(WebActivity.this, ShareHelper.buildShareEntityFromWeb(webData));
            } else if (webData.isNewsShare()) {
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.title = defaultTitle;
                shareInfo.content = defaultTitle;
                // Uses the page's original URL with the last title the page reported, or the app
                // name if no title has arrived.
                shareInfo.link = getWebHelper().getOriginalUrl();
                ActivityNavigator.share(this, ShareHelper.buildShareEntity(shareInfo));
            } else {
                webHelper.getBridge().callHandler("getShareInfo", "", (s) -> {
                    ShareInfo shareInfo = new Gson().fromJson(s, ShareInfo.class);
                    if (shareInfo != null && shareInfo.isNull() && webData.isNeedDefaultShare()) {

                    } else if (shareInfo != null && !shareInfo.isNull()) {
                        ActivityNavigator.share(this, ShareHelper.buildShareEntity(shareInfo));
                    }
                });
            }
        }
    }

    //// 数据初始化、绑定
    @Override
    public void onIntentExtras(Bundle bundle) {
        // A missing key gives null, which setupToolbarStyle handles by finishing; a value of
        // another Serializable type fails the cast.
        setWebData((WebData) bundle.getSerializable("data"));
    }

    public void setWebData(WebData webData) {
        this.webData = webData;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    ///// 视图初始化、绑定
    @Override
    protected View createContentView(ViewGroup container, LayoutInflater inflater) {
        // The web page view is added into this layout by initViews.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return linearLayout;
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View rootView) {
        if (webData != null) {
            // The anonymous page routes page callbacks back into this activity: titles go to the
            // title bar and onTitleChanged, uploads open the upload screen, and back-history
            // changes toggle the close button.
            webHelper = new BaseWebPage(this, webData) {

                @Override
                public void onReceivedTitle(String title) {
                    // Stored so share() can use the latest page title.
                    defaultTitle = title;
                    if (titleBar != null) {
                        titleBar.setTitle(title);
                    }
                    onTitleChanged(title);
                }

                @Override
                public void startUpload(UploadImage uploadImage) {
                    // 9090 must match the request code that onActivityResult checks.
                    ActivityNavigator.startUploadImages(WebActivity.this, uploadImage, 9090);
                }

                @Override
                public void onCanGoBackChanged(boolean canGoBack) {
                    setShowClose(canGoBack);
                }
            };
            webHelper.setBridgeSetupListener(webCallback);

            // The page can show or hide the whole toolbar and, when a title bar exists, apply the
            // rest of its config to it.
            webHelper.setTitleBarListener(config -> {
                setToolbarVisibility(config.showTitleBar() ? View.VISIBLE : View.GONE);
                if (titleBar != null) {
                    titleBar.applyConfig(config);
                }
            });
            // Adds the page's view into the LinearLayout returned by createContentView.
            webHelper.createView((ViewGroup) rootView);
        }
    }

    /**
     * 设置标题栏是否显示关闭按钮
     */
    public void setShowClose(boolean showClose) {
        // With no title bar, neither webData nor the bar changes.
        if (titleBar != null) {
            webData.setShowClose(showClose);
            titleBar.showCloseButton();
        }
    }

    @Override
    protected void initEvents() {

    }


    //******************事件*******************//

    //标题切换
    public void onTitleChanged(String title) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginRefreshView(RefreshLoginViewEvent event) {
        if (webHelper != null) {
            // Refreshes after a login-state change with the flag false, whereas a RefreshWebData
            // event passes true.
            webHelper.refreshData(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        if (webHelper != null) {
            webHelper.onLoginEvent(event);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGalleryEvent(GalleryEvent event) {
        if (event != null && webHelper != null) {
            webHelper.onGalleryEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPuzzleEvent(PuzzleEvent event) {
        if (event != null && webHelper != null) {
            webHelper.onPuzzleEvent(event);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishEvent event) {
        // Uses the runtime class name, so a subclass instance finishes only for its own class
        // name, not for WebActivity's.
        if (event.isExtraData(getClass().getName())) {
            finish();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(RefreshWebData event) {
        if (getWebHelper() != null) {
            getWebHelper().refreshData(true);
        }
    }

    public BaseWebPage getWebHelper() {
        return webHelper;
    }


    //******************生命周期*******************//

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 9090 is the upload started by startUpload: on RESULT_OK the GalleryEvent
        // stored under UploadImagesPresent.dataKey goes through onGalleryEvent, on RESULT_CANCELED
        // the page is told the upload failed, and other result codes are ignored. Every other
        // request code goes to the page unchanged.
        if (requestCode == 9090) {// 网页图片上传
            if (resultCode == RESULT_OK) {
                if (webHelper != null && data != null && data.getExtras() != null) {
                    Serializable galleryEvent = data.getExtras().getSerializable(UploadImagesPresent.dataKey);
                    if (galleryEvent != null) {
                        // The cast assumes the stored extra is a GalleryEvent.
                        onGalleryEvent((GalleryEvent) galleryEvent);
                    }
                }
            } else if (webHelper != null && resultCode == RESULT_CANCELED) {
                webHelper.onUploadFail();
            }
        } else if (webHelper != null) {
            webHelper.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (webHelper != null) {
            webHelper.pauseWeb();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webHelper != null) {
            webHelper.resumeWeb();
        }
    }

    @Override
    public void onBackPressed() {
        // clickBackFinish closes the activity at once, skipping the page's back handling and its
        // web history.
        if (webData != null && webData.isClickBackFinish()) {
            finish();
            return;
        }
        navigateBack(null);

    }

    /**
     * Tries three steps in order: the page's own handler for backEvent (null from the back
     * button), then the web history, and only when both decline, the normal activity back action.
     */
    public void navigateBack(String backEvent) {
        if (!webHelper.handleBackEvent(backEvent)) {
            if (webHelper.getBridge().canGoBack()) {
                webHelper.getBridge().goBack();
            } else {
                super.onBackPressed();
            }
        }
    }


    @Override
    protected void onDestroy() {
        LogDispatcher.debug("pay-onDestroy");
        // Unregisters before the page is destroyed; the page is then set to null, so handlers that
        // run later skip it.
        EventBus.getDefault().unregister(this);
        if (webHelper != null) {
            webHelper.destroy();
            webHelper = null;
        }
        super.onDestroy();
    }

}
