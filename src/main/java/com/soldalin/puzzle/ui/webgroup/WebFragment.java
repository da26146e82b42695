/*
 * Fragment form of the web screen: it reads WebData and an optional WebTitleBarConfig from its
 * arguments, and builds a BaseWebPage inside a FrameLayout in createContentView. Pause, resume,
 * destroy, activity results and gallery and puzzle events are then forwarded to that page. A title
 * bar is created only when a WebTitleBarConfig was supplied; without one titleBar stays null and
 * page titles are dropped. Back navigation never leaves the fragment: when the page and its
 * history both decline, nothing happens.
 */
package com.soldalin.puzzle.ui.webgroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.soldalin.puzzle.repository.ShareHelper;
import com.soldalin.puzzle.util.ActivityNavigator;
import com.soldalin.puzzle.model.event.GalleryEvent;
import com.soldalin.puzzle.model.event.PuzzleEvent;
import com.soldalin.puzzle.model.web.ShareInfo;
import com.soldalin.puzzle.model.web.UploadImage;
import com.soldalin.puzzle.model.web.WebData;
import com.soldalin.puzzle.model.web.WebTitleBarConfig;
import com.soldalin.puzzle.ui.titlebar.TitleBarBuilder;
import com.soldalin.puzzle.ui.titlebar.WebTitleBar;
import com.soldalin.puzzle.ui.base.BaseFragment;
import com.soldalin.puzzle.ui.module.UploadImagesPresent;

import nucleus5.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresPresenter(WebFragmentPresent.class)
public class WebFragment extends BaseFragment<WebFragmentPresent> {

    /**
     * Read from the "webData" argument and passed to the page as is, so it is null when that
     * argument is missing.
     */
    private WebData webData;
    /**
     * Null unless the "webTitleBarConfig" argument is present; it decides whether a title bar is
     * built and sets the toolbar's initial visibility.
     */
    private WebTitleBarConfig titleBarConfig;
    /**
     * Created with the close button off (false) in setupToolbarStyle; null without titleBarConfig.
     */
    private WebTitleBar titleBar;
    private BaseWebPage webHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Unregistered in onDestroy. Events can arrive before the page is created, so the
        // handlers check webHelper for null.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * 根据 WebView 的配置情况来选择 右侧按钮的显示状态
     *
     * @param builder Toolbar 相关配置
     */
    @Override
    public void setupToolbarStyle(TitleBarBuilder builder) {
        // Left and right button visibility come from titleBarConfig, while the title and icon
        // still come from webData.
        if (titleBarConfig != null) {
            titleBar = WebTitleBar.create(false);
            builder.setStyle(titleBar)
                    .setTitle(webData.getTitle())
                    .setRightIconRes(webData.getRightImageRes())
                    .setLeftVisible(titleBarConfig.showBackButton())
                    .setRightVisible(titleBarConfig.showMoreButton())
                    .setLeftClickListener((view) -> {
                        navigateBack(null);
                    })
                    .setRightClickListener((view) -> {
                        share();
                    });
        }
    }

    /**
     * Follows the order of WebActivity.share without the news-share case, passing false to
     * buildShareEntityWithFavorite for both sources.
     */
    private void share() {
        if (webData.getShareInfo() != null) {
            ActivityNavigator.share(getActivity(), ShareHelper.buildShareEntityWithFavorite(webData.getShareInfo(), false));
        } else {
            webHelper.getBridge().callHandler("getShareInfo", "", (s) -> {
                ShareInfo shareInfo = new Gson().fromJson(s, ShareInfo.class);
                if (shareInfo != null && shareInfo.isNull() && webData.isNeedDefaultShare()) {

                } else if (shareInfo != null && !shareInfo.isNull()) {
                    ActivityNavigator.share(getContext(), ShareHelper.buildShareEntityWithFavorite(shareInfo, false));
                }
            });
        }
    }

    //// 数据初始化、绑定
    @Override
    public void onArguments(Bundle arguments) {
        // The keys differ from WebActivity's "data": here they are "webData" and
        // "webTitleBarConfig".
        this.webData = (WebData) arguments.getSerializable("webData");
        // A missing config leaves titleBarConfig unchanged, null on first use.
        if (arguments.getSerializable("webTitleBarConfig") != null) {
            titleBarConfig = (WebTitleBarConfig) arguments.getSerializable("webTitleBarConfig");
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    ///// 视图初始化、绑定


    @Override
    protected View createContentView(ViewGroup container, LayoutInflater inflater) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // createView puts the page view into frameLayout before the layout is returned.
        webHelper = new BaseWebPage(getActivity(), webData) {

            @Override
            public void onReceivedTitle(String title) {
                // With no title bar the title is dropped.
                if (titleBar != null) {
                    titleBar.setTitle(title);
                }
            }

            @Override
            public void startUpload(UploadImage uploadImage) {
                // Request code 9099; onActivityResult hands the result to the page.
                ActivityNavigator.startUploadImages(WebFragment.this, uploadImage, 9099);
            }

            // Back-history changes are ignored in the fragment.
            @Override
            public void onCanGoBackChanged(boolean canGoBack) {

            }
        };
        // Lets the page show or hide the toolbar and, when a title bar exists, apply the rest of
        // its config.
        webHelper.setTitleBarListener(config -> {
            setToolbarVisibility(config.showTitleBar() ? View.VISIBLE : View.GONE);
            if (titleBar != null) {
                titleBar.applyConfig(config);
            }
        });
        webHelper.createView(frameLayout);
        return frameLayout;
    }

    @Override
    protected void initViews(View rootView) {
        if (titleBarConfig != null) {
            // Sets the initial toolbar visibility; the page can change it later through the title
            // bar listener.
            setToolbarVisibility(titleBarConfig.showTitleBar() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initEvents() {

    }


    //******************事件*******************//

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


    //******************生命周期*******************//

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For 9099, other result codes are dropped, and once webHelper is null nothing is
        // forwarded at all.
        if (requestCode == 9099 && webHelper != null) {
            // The upload result, handled as WebActivity handles its 9090.
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null
                    && data.getExtras().getSerializable(UploadImagesPresent.dataKey) != null) {
                webHelper.onGalleryEvent((GalleryEvent) data.getExtras().getSerializable(UploadImagesPresent.dataKey));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                webHelper.onUploadFail();
            }
        } else if (webHelper != null) {
            webHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webHelper != null) {
            webHelper.pauseWeb();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webHelper != null) {
            webHelper.resumeWeb();
        }
    }

    /**
     * Tries the page's handler for backEvent, then the web history; when both decline, nothing
     * happens, because the fragment has no further back action of its own.
     */
    public void navigateBack(String backEvent) {
        if (!webHelper.handleBackEvent(backEvent)) {
            if (webHelper.getBridge().canGoBack()) {
                webHelper.getBridge().goBack();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before destroying the page, matching the register call in onCreate.
        EventBus.getDefault().unregister(this);
        if (webHelper != null) {
            webHelper.destroy();
            webHelper = null;
        }
        super.onDestroy();
    }
}
