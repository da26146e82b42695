/*
 * Drives WXEntryActivity through Robolectric activity controllers: each scenario builds it from an
 * intent, presses a button in the ShareDialog it shows or feeds it a platform answer, then checks
 * the latest toast, whether it is finishing and what it posted. A subscriber on the default
 * EventBus records LoginEvent, ShareSuccessEvent, MiniProgramEvent and RefreshWebData in arrival
 * order, so its size shows which paths post nothing. Share intents come either from a WebActivity
 * page calling the bridge's share handler or straight from ActivityNavigator.share. close tears a
 * scenario's activity down before the next one is built.
 */
package com.soldalin.puzzle.wxapi;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.soldalin.puzzle.R;
import com.soldalin.puzzle.model.MiniProgramModel;
import com.soldalin.puzzle.model.event.LoginEvent;
import com.soldalin.puzzle.model.event.MiniProgramEvent;
import com.soldalin.puzzle.model.event.RefreshWebData;
import com.soldalin.puzzle.model.event.ShareSuccessEvent;
import com.soldalin.puzzle.model.web.ShareInfo;
import com.soldalin.puzzle.model.web.WebData;
import com.soldalin.puzzle.repository.ShareHelper;
import com.soldalin.puzzle.testing.TestServer;
import com.soldalin.puzzle.ui.dialog.ShareDialog;
import com.soldalin.puzzle.ui.webgroup.WebActivity;
import com.soldalin.puzzle.ui.widget.jsbridge.BridgeSystemWebView;
import com.soldalin.puzzle.ui.widget.jsbridge.JsBridge;
import com.soldalin.puzzle.util.ActivityNavigator;
import com.soldalin.socialshare.config.Platform;
import com.soldalin.socialshare.sina.ShareManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.Tencent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share page: each platform's answer to a share chosen in its dialog (a picture is downloaded
 * first for Weibo), its link actions, sign-in answers turned into LoginEvent, and WeChat's answers
 * turned into messages and events. QQ is installed where a test needs its app; the QQ and Weibo
 * stand-ins give the answers a test sets with answerNext; WeChat is never installed.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * Toast text expected whenever a share or mini-program launch needs WeChat, which no test
     * installs.
     */
    private static final String NO_WECHAT = "当前未安装微信或安装的微信版本不支持当前操作，建议安装最新版微信后重试";

    /**
     * Registered in setUp and unregistered in tearDown, so one test's events never reach another
     * test's list.
     */
    private final Events events = new Events();
    /**
     * Reassigned by open and signIn; close and newIntent act on whichever activity was built last.
     */
    private ActivityController<WXEntryActivity> controller;
    private WXEntryActivity activity;

    /**
     * EventBus calls only public subscriber methods; each one just appends to got, so the list
     * keeps the order of posting.
     */
    public static class Events {
        final List<Object> got = new ArrayList<>();

        @Subscribe
        public void on(LoginEvent e) {
            got.add(e);
        }

        @Subscribe
        public void on(ShareSuccessEvent e) {
            got.add(e);
        }

        @Subscribe
        public void on(MiniProgramEvent e) {
            got.add(e);
        }

        @Subscribe
        public void on(RefreshWebData e) {
            got.add(e);
        }
    }

    @Before
    public void setUp() {
        TestServer.start();
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        // Undoes the scheduler overrides the timeout scenario installs, so later tests run on real
        // RxJava schedulers.
        RxJavaPlugins.reset();
    }

    @Test
    public void webPageShareGetsEachPlatformsAnswer() {
        // Registers the QQ package so the QQ paths find its app; Weibo's and WeChat's packages
        // stay absent.
        install("com.tencent.mobileqq");
        Intent share = shareFromWebPage("{\"type\":1,\"title\":\"T\",\"content\":\"C\",\"img\":\"http://img.example/i.png\","
                + "\"link\":\"http://link.example/\",\"showWXFavorite\":true}");

        // The dialog offers the platforms (favorite too) and copy link, not the page's actions.
        ShareDialog dialog = open(share);
        for (int id : new int[]{R.id.share_dialog_wx_session, R.id.share_dialog_wx_timeline, R.id.share_dialog_wx_favorite,
                R.id.share_dialog_qq_friend, R.id.share_dialog_qzone, R.id.share_dialog_weibo, R.id.share_dialog_copy}) {
            assertTrue(dialog.findViewById(id).isShown());
        }
        // Refresh and open-link stay hidden for a share built through the bridge, unlike the one
        // built from WebData further down.
        assertFalse(dialog.findViewById(R.id.share_dialog_refresh).isShown());
        assertFalse(dialog.findViewById(R.id.share_dialog_open_link).isShown());

        // QQ friend: QQ's answer comes back as a success.
        Tencent.answerNext(l -> l.onComplete(new JSONObject()));
        // The queued answer completes with an empty JSON object, which the page reports as a
        // successful share with one ShareSuccessEvent, and then finishes.
        dialog.findViewById(R.id.share_dialog_qq_friend).performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(events.got.get(0) instanceof ShareSuccessEvent);
        assertTrue(activity.isFinishing());
        close();

        // Weibo, without its app: the share fails.
        open(share).findViewById(R.id.share_dialog_weibo).performClick();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        close();

        // WeChat is not installed: the handler says so and the page closes.
        open(share).findViewById(R.id.share_dialog_wx_timeline).performClick();
        assertEquals(NO_WECHAT, ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // Only the QQ success posted an event; the Weibo failure and the missing WeChat posted
        // none.
        assertEquals(1, events.got.size());
    }

    @Test
    public void webCardShareToWeiboSharesTheDownloadedPicture() {
        String picture = TestServer.start().url("/files/cover1.png");
        // showCard marks a card share; the picture address points at the test server so the
        // download can complete.
        Intent card = shareFromWebPage("{\"type\":1,\"showCard\":1,\"title\":\"T\",\"img\":\"" + picture + "\",\"link\":\"http://l.example/\"}");

        // Queues Weibo's next share result as success; it comes only after the picture download,
        // hence the wait for finishing instead of an immediate check.
        WbShareHandler.answerNext(WbShareCallback::onWbShareSuccess);
        open(card).findViewById(R.id.share_dialog_weibo).performClick();
        TestServer.waitFor(() -> activity.isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(events.got.get(0) instanceof ShareSuccessEvent);
        close();
    }

    @Test
    public void linkActionsCopyOpenAndRefresh() {
        ShareInfo info = new ShareInfo();
        info.title = "T";
        info.link = "http://link.example/";
        // cLink is what copy puts on the clipboard, kept apart from link.
        info.cLink = "copy this";
        WebData page = WebData.newInstance("http://page.example/").setShareInfo(info);
        Context app = RuntimeEnvironment.getApplication();
        // Built from WebData rather than a bare ShareInfo, this entity shows the refresh and
        // open-link actions and, without showWXFavorite, hides favorite.
        ActivityNavigator.share(app, ShareHelper.buildShareEntityFromWeb(page));
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShareDialog dialog = open(share);
        assertFalse(dialog.findViewById(R.id.share_dialog_wx_favorite).isShown());
        assertTrue(dialog.findViewById(R.id.share_dialog_refresh).isShown());
        dialog.findViewById(R.id.share_dialog_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy this", clipboard.getText().toString());
        assertEquals(app.getString(R.string.share_shear_plate), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        close();

        open(share).findViewById(R.id.share_dialog_open_link).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Open link browses to the WebData page address, not the share link.
        assertEquals("http://page.example/", browser.getDataString());
        close();

        open(share).findViewById(R.id.share_dialog_refresh).performClick();
        // Index 0 holds because copy and open link posted nothing before refresh.
        assertTrue(events.got.get(0) instanceof RefreshWebData);
        assertTrue(activity.isFinishing());
        close();

        // Cancelling the dialog closes the page without an answer.
        open(share).cancel();
        TestServer.waitFor(() -> activity.isFinishing());
        // The cancel adds no event beyond the earlier RefreshWebData.
        assertEquals(1, events.got.size());
    }

    @Test
    public void signInAnswersBecomeLoginEvents() throws Exception {
        install("com.tencent.mobileqq");
        // A token with both access_token and openid; extraData comes back from the intent signIn
        // builds.
        JSONObject qqToken = new JSONObject("{\"access_token\":\"qq-token\",\"openid\":\"qq-openid\",\"expires_in\":7776000}");
        Tencent.answerNext(l -> l.onComplete(qqToken));
        signIn(Platform.QQ);
        TestServer.waitFor(() -> activity.isFinishing());
        LoginEvent event = lastLogin();
        assertTrue(event.isLoginSuccess);
        assertEquals("qq-token", event.mAuthResult.getToken());
        assertEquals(Platform.QQ, event.mPlatform);
        assertEquals("from-page", event.extraData);
        close();

        // An answer without an openid is a failed sign-in.
        JSONObject noOpenId = new JSONObject("{\"access_token\":\"t\",\"expires_in\":60}");
        Tencent.answerNext(l -> l.onComplete(noOpenId));
        signIn(Platform.QQ);
        TestServer.waitFor(() -> activity.isFinishing());
        assertFalse(lastLogin().isLoginSuccess);
        assertEquals("授权失败", lastLogin().mAuthResult.getMessage());
        close();

        // The second constructor argument is what the LoginEvent then reports as its token.
        SsoHandler.answerNext(l -> l.onSuccess(new Oauth2AccessToken("42", "wb-token")));
        signIn(Platform.SINA);
        TestServer.waitFor(() -> activity.isFinishing());
        assertTrue(lastLogin().isLoginSuccess);
        assertEquals("wb-token", lastLogin().mAuthResult.getToken());
        assertEquals(Platform.SINA, lastLogin().mPlatform);
        close();

        // A cancelled Weibo sign-in still posts a LoginEvent, marked unsuccessful, and shows a
        // cancel toast.
        SsoHandler.answerNext(WbAuthListener::cancel);
        signIn(Platform.SINA);
        TestServer.waitFor(() -> activity.isFinishing());
        assertFalse(lastLogin().isLoginSuccess);
        assertEquals("取消授权", ShadowToast.getTextOfLatestToast());
        close();

        // WeChat: not installed, a failed sign-in with its message.
        signIn(Platform.WEIXIN);
        TestServer.waitFor(() -> activity.isFinishing());
        assertFalse(lastLogin().isLoginSuccess);
        assertEquals(Platform.WEIXIN, lastLogin().mPlatform);
        assertEquals("当前未安装微信或安装的微信版本不支持登录，建议安装最新版微信后重试。", ShadowToast.getTextOfLatestToast());
        close();

        // Nothing answers (the sign-in's start is held back): the page closes itself when the
        // countdown runs out.
        TestScheduler clock = new TestScheduler();
        // Every io scheduler becomes clock, so timers on it move only when the test advances it.
        RxJavaPlugins.setIoSchedulerHandler(s -> clock);
        // Computation work goes to a separate TestScheduler that is never advanced, so nothing
        // scheduled there runs and no platform answers.
        RxJavaPlugins.setComputationSchedulerHandler(s -> new TestScheduler());
        signIn(Platform.QQ);
        // At 9 seconds of virtual time the page is still open; one more second, 10 in all, lets
        // the countdown close it.
        clock.advanceTimeBy(9, TimeUnit.SECONDS);
        TestServer.waitFor(() -> true);
        assertFalse(activity.isFinishing());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        TestServer.waitFor(() -> activity.isFinishing());
    }

    @Test
    public void weChatAnswersBecomeMessagesAndEvents() {
        String share = "{\"type\":1,\"title\":\"T\",\"link\":\"http://link.example/\",\"showWXFavorite\":true}";
        Intent intent = navigateIntent(new Gson().fromJson(share, ShareInfo.class));
        // The four codes pair by index with the messages below: success, user cancel, auth denied
        // and a generic error.
        int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_COMM};
        String[] messages = {"分享成功", null, "未通过审核", "未知错误"};
        for (int i = 0; i < codes.length; i++) {
            open(intent);
            // Reset after open so a response that shows no toast, the cancel case, reads back as
            // null rather than an earlier toast.
            ShadowToast.reset();
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = codes[i];
            activity.onResp(resp);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
            close();
        }
        // The four share answers together posted a single event.
        assertEquals(1, events.got.size());

        // A favorite chosen in the dialog is answered as saved.
        open(intent).findViewById(R.id.share_dialog_wx_favorite).performClick();
        // The favorite click still fails for lack of WeChat, but the page keeps the choice, so the
        // OK answer that follows is reported as saved rather than as shared.
        assertEquals(NO_WECHAT, ShadowToast.getTextOfLatestToast());
        SendMessageToWX.Resp saved = new SendMessageToWX.Resp();
        saved.errCode = BaseResp.ErrCode.ERR_OK;
        activity.onResp(saved);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        close();

        // Sign-in messages differ from the share ones; success carries no message, only the token.
        String[] authMessages = {null, "取消登录", "未通过审核", "未知错误"};
        for (int i = 0; i < codes.length; i++) {
            open(intent);
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.errCode = codes[i];
            // Only a successful answer carries a code, which the LoginEvent exposes as its token.
            auth.code = codes[i] == BaseResp.ErrCode.ERR_OK ? "wx-code" : null;
            activity.onResp(auth);
            assertEquals(codes[i] == BaseResp.ErrCode.ERR_OK, lastLogin().isLoginSuccess);
            assertEquals(codes[i] == BaseResp.ErrCode.ERR_OK ? "wx-code" : null, lastLogin().mAuthResult.getToken());
            assertEquals(authMessages[i], lastLogin().mAuthResult.getMessage());
            close();
        }

        // A mini program: launching it without WeChat says so; WeChat's answer becomes an event.
        Intent mini = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("miniProgram", new MiniProgramModel("gh_1", "pages/a", 0));
        // Built without open, which would require a share dialog to be showing.
        controller = Robolectric.buildActivity(WXEntryActivity.class, mini).setup();
        activity = controller.get();
        assertEquals(NO_WECHAT, ShadowToast.getTextOfLatestToast());
        WXLaunchMiniProgram.Resp launched = new WXLaunchMiniProgram.Resp();
        launched.extMsg = "{\"ok\":1}";
        // extMsg is passed through unchanged as the MiniProgramEvent's extMsg.
        activity.onResp(launched);
        MiniProgramEvent event = (MiniProgramEvent) events.got.get(events.got.size() - 1);
        assertEquals("{\"ok\":1}", event.extMsg);
    }

    @Test
    public void aResultAfterAPlatformWithoutHandlerIsNotForwarded() {
        open(navigateIntent(new ShareInfo()));
        // Creating a handler for ALI and then delivering an empty new intent must not throw; the
        // test asserts nothing beyond that.
        ShareManager.createHandler(Platform.ALI, activity);
        controller.newIntent(new Intent());
        close();
    }

    /** Opens a web page, lets it call the bridge's share, and returns the share page's intent. */
    private Intent shareFromWebPage(String shareInfo) {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtras(WebActivity.buildArguments(WebData.newInstance("http://page.example/")));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        BridgeSystemWebView bridge = (BridgeSystemWebView) web.getWebHelper().getBridge();
        // Page finished is reported before the message is sent; toJson on the JSON text turns it
        // into a JSON string literal, so {"a":1} goes out as "{\"a\":1}", the same string-in-data
        // form the fragment test writes by hand.
        shadowOf((WebView) bridge).getWebViewClient().onPageFinished(bridge, "http://page.example/");
        ((BridgeSystemWebView.PageInterface) shadowOf((WebView) bridge).getJavascriptInterface(JsBridge.NATIVE_INTERFACE))
                .send("{\"handlerName\":\"share\",\"data\":" + new Gson().toJson(shareInfo) + "}");
        // The share page may be started after the bridge call returns, so this waits until a
        // started activity is queued before taking it.
        TestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        web.finish();
        return share;
    }

    /**
     * Starts the share page from the application context and captures the recorded intent instead
     * of a running page; open then builds the activity from it.
     */
    private Intent navigateIntent(ShareInfo info) {
        ActivityNavigator.share(RuntimeEnvironment.getApplication(), ShareHelper.buildShareEntity(info));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private ShareDialog open(Intent intent) {
        // Clearing queued starts first means a later getNextStartedActivity returns only what this
        // page started, such as the browser intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        controller = Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        activity = controller.get();
        // The latest dialog must be the one this page showed, which relies on close having reset
        // ShadowDialog.
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void signIn(Platform platform) {
        // platform carries the label the page maps to a sign-in flow; extraData is echoed in the
        // LoginEvent, hence the from-page check.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("platform", platform.getLabel()).putExtra("extraData", "from-page");
        controller = Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        activity = controller.get();
    }

    private LoginEvent lastLogin() {
        // Scanning backwards returns the newest LoginEvent even when other events follow it, and
        // throwing AssertionError makes a missing sign-in a test failure rather than a null.
        for (int i = events.got.size() - 1; i >= 0; i--) {
            if (events.got.get(i) instanceof LoginEvent) {
                return (LoginEvent) events.got.get(i);
            }
        }
        throw new AssertionError("no LoginEvent");
    }

    private void close() {
        // Pausing, stopping and destroying finish the activity's lifecycle before the next
        // controller is built; resetting dialogs stops open from finding this page's dialog.
        controller.pause().stop().destroy();
        ShadowDialog.reset();
    }

    /**
     * Adds a package with matching application info to the shadow package manager, so
     * installed-app checks for that name succeed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
