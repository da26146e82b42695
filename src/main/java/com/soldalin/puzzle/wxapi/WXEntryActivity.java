/*
 * A transparent, fullscreen activity with an empty view that does one job chosen from its intent
 * extras: show a share dialog, launch a WeChat mini program, or log in to a platform. WeChat
 * results arrive through IWXAPI.handleIntent into onResp, and Weibo share results arrive through
 * ShareManager.handleIntent into the WbShareCallback methods. Each result becomes a toast and,
 * where relevant, an EventBus event (ShareSuccessEvent, LoginEvent or MiniProgramEvent), and then
 * the page finishes. A countdown shown with a loading indicator closes the page after
 * closeDialogDelay seconds if no result comes back. The @State fields keep the task, the remaining
 * seconds and the isLogin flag through Icepick.
 */
package com.soldalin.puzzle.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.soldalin.puzzle.R;
import com.soldalin.puzzle.util.ActivityNavigator;
import com.soldalin.puzzle.util.AppUtils;
import com.soldalin.puzzle.util.BundleBuilder;
import com.soldalin.puzzle.util.FileUtils;
import com.soldalin.puzzle.util.ImageLoader;
import com.soldalin.puzzle.util.ParcelableBundler;
import com.soldalin.puzzle.util.StorageDirs;
import com.soldalin.puzzle.util.ToastUtils;
import com.soldalin.puzzle.util.log.LogDispatcher;
import com.soldalin.puzzle.model.MiniProgramModel;
import com.soldalin.puzzle.model.event.LoginEvent;
import com.soldalin.puzzle.model.event.MiniProgramEvent;
import com.soldalin.puzzle.model.event.RefreshWebData;
import com.soldalin.puzzle.model.event.ShareSuccessEvent;
import com.soldalin.puzzle.ui.base.BaseActivity;
import com.soldalin.puzzle.ui.base.ToolbarConfig;
import com.soldalin.puzzle.ui.dialog.ShareDialog;
import com.soldalin.socialshare.config.Platform;
import com.soldalin.socialshare.config.PlatformConfig;
import com.soldalin.socialshare.model.MiniProgram;
import com.soldalin.socialshare.model.ShareEntityBuilder;
import com.soldalin.socialshare.model.Shower;
import com.soldalin.socialshare.sina.ShareManager;

import icepick.State;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 微信、微博的分享与登录回调页面
 */
public class WXEntryActivity extends BaseActivity implements WbShareCallback, IWXAPIEventHandler
{
    /**
     * Created in onCreate from the WeChat app id in PlatformConfig; onNewIntent uses it, so it
     * must exist before any new intent is handled.
     */
    private IWXAPI wxApi;
    /**
     * Holds the countdown subscription; startCloseCountdown reuses a non-null value, so repeated
     * calls never start a second timer.
     */
    private Disposable countdownDisposable;
    private ShareDialog shareDialog;


    @State(ParcelableBundler.class)
    ShareEntityBuilder mBuilder;
    @State(ParcelableBundler.class)
    MiniProgram miniProgram;//微信小程序
    @State
    String platform;
    @State
    String extraData;
    /**
     * Seconds left before the page closes itself; 0 means no countdown is pending, and finish
     * resets it to 0.
     */
    @State
    long closeDialogDelay;
    /**
     * Set before login starts, so that initViews on a rebuilt activity does not start a second
     * login.
     */
    @State
    boolean isLogin;//登录调用
    /**
     * The share action chosen in the dialog; onResp reads it to tell a WeChat favorite from a
     * normal share.
     */
    private Platform.ShareAction shareScene;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogDispatcher.debug("onCreate");
        wxApi = WXAPIFactory.createWXAPI(this, PlatformConfig.get(Platform.WEIXIN).getAppId(), false);
        // When WeChat starts this activity with a response, the SDK dispatches it to onResp during
        // this call.
        wxApi.handleIntent(getIntent(), this);

        //关闭倒计时尚未结束时继续倒计时
        if (closeDialogDelay != 0)
            startCloseCountdown();
    }


    @Override
    public void configureBar(ToolbarConfig config)
    {
        super.configureBar(config);
        config.setStyle(ToolbarConfig.BarStyle.FULLSCREEN);
        config.setBackgroundColor(R.color.transparent);
    }

    @Override
    protected void initData(Bundle parameters)
    {
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the newest one.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
        // Weibo share results are forwarded only when this instance was opened for a share.
        if (mBuilder != null)
            ShareManager.handleIntent(this, intent);
    }

    @Override
    protected void initEvents()
    {

    }

    public static Bundle buildArgs(ShareEntityBuilder builder)
    {
        // The key must match the one onIntentExtras reads the builder from.
        return BundleBuilder.newBundleWithParcelable("shareEntityBuilder", builder).getBundle();
    }

    @Override
    public void onIntentExtras(Bundle bundle)
    {
        MiniProgramModel miniProgramModel = bundle.getParcelable("miniProgram");
        // The mini program arrives wrapped in a MiniProgramModel; when that extra is absent,
        // miniProgram keeps its current value.
        if (miniProgramModel != null) miniProgram = miniProgramModel.getMiniProgram();
        mBuilder = bundle.getParcelable("shareEntityBuilder");
        platform = bundle.getString("platform");
        extraData = bundle.getString("extraData");
    }

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater)
    {
        // A bare View, so only the dialog or the loading indicator is visible over the transparent
        // background.
        return new View(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View rootView)
    {
        // The jobs are tried in order: share dialog, then mini program, then login. With both a
        // builder and a platform in the extras, for example, only the dialog is shown.
        if (mBuilder != null && mBuilder.build() != null)
        {
            showShareDialog(mBuilder);
        } else if (miniProgram != null)
        {
            shareMiniProgram();
        } else if (!TextUtils.isEmpty(platform) && !isLogin)
        {
            // The countdown starts before login so the page still closes if the platform never
            // answers.
            startCloseCountdown();
            loginPlatform();
        }
    }

    private void shareMiniProgram()
    {
        // The page finishes on both outcomes; a toast is shown only for a failure.
        ShareManager.createHandler(Platform.WEIXIN, this).shareMiniProgram(miniProgram, (isSuc, shower) -> {
            if (!isSuc)
            {
                ToastUtils.showToast(shower.getMessage());
            }
            finish();
        });
    }


    private void loginPlatform()
    {
        Platform sharePlatform = Platform.fromLabel(platform);
        // An unknown label or a missing platform string ends the page without attempting login.
        if (platform == null || sharePlatform == null)
        {
            finish();
            return;
        }

        isLogin = true;
        // Login starts after a 100 ms timer, timed on the io scheduler and delivered on the main
        // thread. Binding to DESTROY drops the timer if the activity is destroyed first.
        Observable.timer(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe((d) -> ShareManager.createHandler(sharePlatform, this)
                                                .login((isSuc, shower) -> {
                                                    if (!isSuc)
                                                        ToastUtils.showToast(shower.getMessage());//登录失败时提示
                                                    // The event is posted for success and failure alike,
                                                    // and it carries back the extraData given in the
                                                    // extras.
                                                    EventBus.getDefault().post(new LoginEvent(isSuc, shower, sharePlatform, extraData));
                                                    finish();
                                                })
                        );
    }


    public void showShareDialog(ShareEntityBuilder entityBuilder)
    {
        shareDialog = ShareDialog.show(this, entityBuilder, new ShareDialog.ShareDialogListener() {
            @Override
            public void onShare(Platform platform, Platform.ShareAction shareAction) {
                shareScene = shareAction;
                // With nothing to share, the page closes at once instead of starting a countdown.
                if (entityBuilder == null || entityBuilder.build() == null) {
                    finish();
                    return;
                }
                startCloseCountdown();
                Observable.just(entityBuilder)
                        .flatMap(builder -> {
                            String imgUrl = builder.build().getImageUrl();
                            Observable<ShareEntityBuilder> observable;
                            // Only WeChat and Weibo with a non-empty image URL take the download
                            // path; every other case passes the builder through unchanged.
                            if (!(platform == Platform.WEIXIN || platform == Platform.SINA) || TextUtils.isEmpty(imgUrl)) {
                                observable = Observable.just(builder);
                            } else {
                                //微信、微博分享前先将图片下载到本地缓存
                                File file = StorageDirs.getStorageFile(FileUtils.CacheDir.IMAGE_CACHE, "share_" + System.currentTimeMillis() + ".jpg");
                                // The file name includes the current time in milliseconds, so each
                                // share writes to its own cache file. The builder is changed in
                                // place so that its image URL, which the WeChat and Weibo
                                // handlers read as a local file, is the downloaded file.
                                observable =
                                        ImageLoader.downloadImageTo(WXEntryActivity.this, imgUrl, file)
                                                .map(value -> {
                                                    builder.imageUrl(value);
                                                    return builder;
                                                });
                            }
                            return observable;
                        })
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(
                                builder -> ShareManager.createHandler(platform, WXEntryActivity.this)
                                                            .share(builder.build(), shareAction, (suc, shower) -> {
                                                                if (suc) {
                                                                    EventBus.getDefault().post(new ShareSuccessEvent());
                                                                }
                                                                ToastUtils.showToast(shower.getMessage());
                                                                finish();
                                                            })
                                ,
                                throwable -> {
                                    throwable.printStackTrace();
                                    finish();
                                })
                ;
            }

            @Override
            public void onCopy() {
                // Copying happens only when there is non-empty copy text, but the page closes
                // either way.
                if (entityBuilder != null && entityBuilder.build() != null
                        && !TextUtils.isEmpty(entityBuilder.build().getCopyText())) {
                    AppUtils.copyToClipboard(entityBuilder.build().getCopyText());
                }
                finish();
            }

            @Override
            public void onRefresh() {
                EventBus.getDefault().post(new RefreshWebData());
                finish();
            }

            @Override
            public void onOpenLink() {
                ActivityNavigator.openScheme(WXEntryActivity.this, entityBuilder.build().getLink());
                finish();
            }
        }, () -> finish());
    }


    /**
     * 微信回调
     */
    @Override
    public void onResp(BaseResp baseResp)
    {
        // Each branch fills this Shower. A mini-program response sets no message, so the toast at
        // the end gets whatever message a new Shower holds.
        Shower shower = new Shower();
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM)
        {
            WXLaunchMiniProgram.Resp resp = (WXLaunchMiniProgram.Resp) baseResp;
            MiniProgramEvent miniProgramEvent = new MiniProgramEvent();
            miniProgramEvent.errCode = resp.errCode;
            miniProgramEvent.errStr = resp.errStr;
            miniProgramEvent.extMsg = resp.extMsg;
            miniProgramEvent.openId = resp.openId;
            miniProgramEvent.transaction = resp.transaction;
            // The mini-program result is passed to listeners field by field rather than as a
            // toast.
            EventBus.getDefault().post(miniProgramEvent);
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)
        {
            switch (baseResp.errCode)
            {
                case BaseResp.ErrCode.ERR_OK:
                    // A successful favorite and a successful share get different messages, chosen
                    // from the shareScene saved in the dialog.
                    shower.setMessage(shareScene == Platform.ShareAction.WX_FAVORITE ? "收藏成功" : "分享成功");
                    EventBus.getDefault().post(new ShareSuccessEvent());
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    shower.setMessage("");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    shower.setMessage("未通过审核");
                    break;
                default:
                    shower.setMessage("未知错误");
                    break;
            }
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH)
        {
            switch (baseResp.errCode)
            {
                case BaseResp.ErrCode.ERR_OK:
                    // On success only the auth code is stored as the token and no message is set.
                    shower.setToken(((SendAuth.Resp) baseResp).code);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    shower.setMessage("取消登录");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    shower.setMessage("未通过审核");
                    break;
                default:
                    shower.setMessage("未知错误");
                    break;
            }
            // Success is judged by a non-empty token, so every non-OK code produces a failed
            // LoginEvent.
            EventBus.getDefault().post(new LoginEvent(!TextUtils.isEmpty(shower.getToken()), shower, Platform.WEIXIN, extraData));
        }
        ToastUtils.showToast(shower.getMessage());
        finish();
    }


    /**
     * 微博分享回调
     */
    @Override
    public void onWbShareSuccess()
    {
        // Mirrors the WeChat share success: a toast, a ShareSuccessEvent and then finish.
        ToastUtils.showToast("分享成功");
        EventBus.getDefault().post(new ShareSuccessEvent());
        finish();
    }

    @Override
    public void onWbShareCancel()
    {
        ToastUtils.showToast("");
        finish();
    }

    @Override
    public void onWbShareFail()
    {
        ToastUtils.showToast("分享失败");
        finish();
    }


    /**
     * 显示加载并开始关闭倒计时，倒计时结束后关闭页面
     */
    private void startCloseCountdown()
    {
        showLoading();
        // A zero value becomes the default of 10 seconds, while a nonzero value carries on from
        // where it was. For example, a value of 4 closes the page after about 4 more ticks.
        closeDialogDelay = closeDialogDelay != 0 ? closeDialogDelay : 10;
        // The interval ticks once a second on the io scheduler and drops ticks while the main
        // thread is behind. It is bound to DESTROY so it stops with the activity.
        countdownDisposable = countdownDisposable != null ? countdownDisposable
                : Flowable.interval(1L, TimeUnit.SECONDS, Schedulers.io())
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(aLong -> {
                            // Each tick takes one second off. Starting from 10, the tenth tick
                            // reaches 0 and calls finish.
                            closeDialogDelay--;
                            LogDispatcher.debug("closeDialogDelay:" + closeDialogDelay);
                            if (closeDialogDelay == 0)
                                finish();
                        },
                        throwable -> {
                            LogDispatcher.debug(throwable.getMessage());
                            finish();
                        }
                );
    }


    @Override
    public void finish()
    {
        super.finish();
        overridePendingTransition(0, R.anim.anim_activity_fade_out);
        // Resetting to 0 means the countdown check in onCreate finds nothing to resume.
        closeDialogDelay = 0;
    }


    private void cancelCountdown()
    {
        // The progress dialog is hidden only when a live countdown exists.
        if (countdownDisposable != null && !countdownDisposable.isDisposed())
        {
            hideProgressDialog();
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // SDK results returned through onActivityResult are handed to ShareManager.
        ShareManager.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        LogDispatcher.debug("onResume");
        // Nothing is left to do without a platform or a builder, so the page closes.
        if (platform == null && mBuilder == null)
            finish();
    }

    @Override
    public void onReq(BaseReq baseReq)
    {

    }

    @Override
    protected void onDestroy()
    {
        LogDispatcher.debug("onDestroy");
        // The explicit cancel runs only for share pages; otherwise the subscription ends through
        // its DESTROY binding.
        if (mBuilder != null)
            cancelCountdown();
        // An open dialog is dismissed before the activity goes away.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        // ShareManager releases what it holds for this activity before the superclass tears down.
        ShareManager.release(this);
        super.onDestroy();
    }
}
