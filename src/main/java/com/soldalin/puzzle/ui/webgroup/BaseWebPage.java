/*
 * Hosts a JavaScript-bridge web view for a page described by WebData: it loads the page, decides
 * where each link goes, and serves device images to the page through a URL prefix. It registers
 * native handlers the page can call, and passes gallery, puzzle and upload results back to the
 * page through named JS handlers. createView must run first, because it creates the bridge view,
 * the loading config and the loading controller that most other methods use without checking.
 * albumExtraJson, uploadedImageUrls and localImagePaths link the JS requests to the native events
 * that later answer them. Subclasses supply the upload step and react to back-stack changes.
 */
package com.soldalin.puzzle.ui.webgroup;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
import com.soldalin.puzzle.R;
import com.soldalin.puzzle.network.ApiException;
import com.soldalin.puzzle.repository.ShareHelper;
import com.soldalin.puzzle.ui.dialog.CommonDialogBuilder;
import com.soldalin.puzzle.util.AppUtils;
import com.soldalin.puzzle.util.ActivityNavigator;
import com.soldalin.puzzle.util.BitmapUtils;
import com.soldalin.puzzle.util.FileUtils;
import com.soldalin.puzzle.util.GsonUtils;
import com.soldalin.puzzle.util.NetworkUtils;
import com.soldalin.puzzle.util.ToastUtils;
import com.soldalin.puzzle.util.log.LogDispatcher;
import com.soldalin.puzzle.model.AnyApp;
import com.soldalin.puzzle.model.CopyClipboard;
import com.soldalin.puzzle.model.JumpMain;
import com.soldalin.puzzle.model.Puzzle;
import com.soldalin.puzzle.model.event.GalleryEvent;
import com.soldalin.puzzle.model.event.LoginEvent;
import com.soldalin.puzzle.model.event.PuzzleEvent;
import com.soldalin.puzzle.model.web.AlbumExtraTemp;
import com.soldalin.puzzle.model.web.BaseAlbumCallback;
import com.soldalin.puzzle.model.web.NativePage;
import com.soldalin.puzzle.model.web.OpenAlbum;
import com.soldalin.puzzle.model.web.OpenAlbumCallback;
import com.soldalin.puzzle.model.web.OpenAlbumPixelCallback;
import com.soldalin.puzzle.model.web.OpenAlbumUrlCallback;
import com.soldalin.puzzle.model.web.ShareInfo;
import com.soldalin.puzzle.model.web.UploadImage;
import com.soldalin.puzzle.model.web.WebBackEvent;
import com.soldalin.puzzle.model.web.WebData;
import com.soldalin.puzzle.model.web.WebTitleBarConfig;
import com.soldalin.puzzle.ui.module.MainActivity;
import com.soldalin.puzzle.ui.module.PuzzleSaveImageActivity;
import com.soldalin.puzzle.ui.widget.jsbridge.BridgeSystemWebView;
import com.soldalin.puzzle.ui.widget.jsbridge.BridgeWebView;
import com.soldalin.puzzle.ui.widget.jsbridge.BridgeWebViewClient;
import com.soldalin.puzzle.ui.widget.jsbridge.FileChooserCallback;
import com.soldalin.puzzle.ui.widget.jsbridge.JsBridge;
import com.soldalin.puzzle.ui.widget.jsbridge.JsCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseWebPage {
    /**
     * Holds the JSON of the AlbumExtraTemp from the most recent openAlbum or uploadImgs request.
     * onGalleryEvent drops any event whose serialized tag differs, so a newer request makes
     * results for older ones ignored.
     */
    public String albumExtraJson;
    private WebData webData;
    private JsBridge bridgeWebView;
    private WebLoadingConfig loadingConfig;
    private WebLoadingController loadingHelper;
    private BridgeSetupListener bridgeSetupListener;
    private LoadStateListener loadStateListener;
    private TitleBarListener titleBarListener;
    private FileChooserCallback<Uri> fileChooserCallback;
    private FileChooserCallback<Uri[]> multiFileChooserCallback;
    /**
     * Set by loadData and by in-place same-host navigation, and read back through getOriginalUrl.
     */
    private String originalUrl;

    private Context context;
    /**
     * Gates showContent in onPageFinished; it is set back to true on retry and after the first
     * loadData.
     */
    private boolean loadSuccess = true;

    /**
     * Pages reference device images as this prefix plus a file path. onPuzzleEvent may replace it
     * with puzzle.extraUrl + "molilocal", and interceptLocalUrl strips it again.
     */
    private String localUrlPrefix = "https://xcx.photo-app.example/molilocal";

    /**
     * Paths received from gallery and puzzle events. interceptLocalUrl serves only these, so a
     * prefixed URL that names any other path resolves to null. The synchronized wrapper is there
     * because event handlers write the set while the web client reads it.
     */
    private final Set<String> localImagePaths = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Only stores its arguments; no view or bridge exists until createView.
     */
    public BaseWebPage(Activity context, WebData webData) {
        this.context = context;
        this.webData = webData;

    }

    /**
     * Builds the client, chooses the bridge implementation, attaches it to the parent and
     * registers handlers before the first load, so the handlers exist when the page starts calling
     * them. The loading controller is created before loadData because loadData calls showLoading
     * on it immediately.
     */
    public View createView(ViewGroup parent) {
        String webUrl;
        if (!TextUtils.isEmpty(webData.getUrl())) {
            webUrl = webData.getUrl();
        } else {
            // Fallback address when WebData carries no URL.
            webUrl = "http://www.photo-album.example/";
        }

        BridgeWebViewClient bridgeWebViewClient = new BridgeWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(BridgeWebViewClient client, String url, boolean isReload) {
                // http(s) links are split three ways: apk links are swallowed, links to another
                // host go to openScheme, and same-host links either open a child WebActivity or
                // load in place. Any other scheme is handed straight to openScheme.
                if (url.startsWith("http")) {
                    if (url.endsWith(".apk")) {
                        // apk links are consumed without being opened
                    } else if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(webData.getOriginalUrl()).getHost())) {
                        // another site opens in the browser, out of reach of the bridge
                        ActivityNavigator.openScheme(context, url);
                    } else {
                        // When set, every same-host link opens in a new WebActivity built from
                        // child WebData, and this view stays on its current page.
                        if (webData.isLaunchChildOtherPage()) {
                            ActivityNavigator.startActivity(context, WebActivity.class, WebActivity.buildArguments(webData.getChildWebData(url)));
                        } else {
                            // In-place navigation records the URL, shows loading, rewrites the URL
                            // through WebData.getUrlParams(url, true), and loads it with the same
                            // header rule as loadUrl before reporting the back state.
                            originalUrl = url;
                            loadingHelper.showLoading();
                            String webUrl = WebData.getUrlParams(url, true);
                            LogDispatcher.debug("webUrl:" + webUrl);
                            loadUrl(webUrl);
                            onCanGoBackChanged(bridgeWebView.canGoBack());
                        }
                    }
                } else if (!ActivityNavigator.openScheme(context, url)) {
                }
                // Returning true for every URL means the web view never navigates by itself; each
                // load goes through the branches above.
                return true;
            }

            // maps a local-prefixed url to a downscaled copy of the local image
            @Override
            public String interceptLocalUrl(String url) {
                // Example: with prefix P, the URL P + "%2Fsdcard%2Fa.jpg" decodes to
                // "/sdcard/a.jpg". If that path is in localImagePaths, the image is decoded with
                // the 1080 by 1920 sample bounds, saved as a jpg named by timestamp in the crop
                // cache, and whatever saveBitmap returns is returned. replace removes every
                // occurrence of the prefix, not only the leading one.
                if (url != null && url.startsWith(localUrlPrefix)) {
                    try {
                        String localUrl = URLDecoder.decode(url.replace(localUrlPrefix, ""), "UTF-8");
                        LogDispatcher.debug("puzzlePath localUrl: " + localUrl);
                        if (!localImagePaths.contains(localUrl)) {
                            return null;
                        }
                        return BitmapUtils.saveBitmap(BitmapUtils.decodeSampledBitmap(localUrl, 1080.0F, 1920.0F),
                                new File(FileUtils.getCropCachePath(System.currentTimeMillis() + ".jpg")));
                    } catch (UnsupportedEncodingException | RuntimeException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public void onReceivedTitle(String title) {
                BaseWebPage.this.onReceivedTitle(title);
            }

            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                // A starting page is reported as not finished, with success false.
                if (loadStateListener != null)
                    loadStateListener.onLoadFinished(false, false);
            }

            @Override
            public void onPageFinished(String url) {
                LogDispatcher.debug("onPageFinished：load success ? " + loadSuccess);
                // Content replaces the loading view only while loadSuccess holds; the listener
                // below is told in either case.
                if (loadSuccess) {
                    if (loadingHelper != null)
                        loadingHelper.showContent();
                }
                if (loadStateListener != null)
                    loadStateListener.onLoadFinished(true, loadSuccess);
                // Tells the page that loading has ended, each time any page finishes; the reply is
                // ignored.
                bridgeWebView.callHandler("jsLoadingEnd", "", s -> {
                });
            }

            @Override
            public void onProgressChanged(int newProgress) {
                loadingConfig.updateProgress(newProgress);
            }

            @Override
            public void onJsAlert(String url, String message, JsCallback result) {
                // The alert becomes a native dialog, and result.confirm runs at once instead of
                // waiting for the user to dismiss it, so the page script carries on.
                CommonDialogBuilder.create(context)
                        .setTitle(R.string.dialog_title)
                        .setMessage(message)
                        .createSingleDialog()
                        .show();
                result.confirm();
            }

            @Override
            public void openFileChooser(FileChooserCallback<Uri> uploadMsg) {
                // Held until onActivityResult sees request code 3001, which is the code passed to
                // openFileChooser here.
                fileChooserCallback = uploadMsg;
                ActivityNavigator.openFileChooser((Activity) context, false, 3001);
            }

            @Override
            public void onShowFileChooser(FileChooserCallback<Uri[]> callback) {
                // Same scheme as the single chooser, paired with request code 3002.
                multiFileChooserCallback = callback;
                ActivityNavigator.openFileChooser((Activity) context, false, 3002);
            }

            @Override
            public String getBridgeScriptName() {
                return "bridge.js";
            }
        };

        // WebData chooses between the system web view and the default bridge implementation; both
        // are used through the JsBridge interface.
        if (webData.isUseSystemWebView()) {
            bridgeWebView = new BridgeSystemWebView(context, bridgeWebViewClient);
        } else {
            bridgeWebView = new BridgeWebView(context, bridgeWebViewClient);
        }
        LogDispatcher.debug("webUrl=>isUseSystemWebView=" + webData.isUseSystemWebView());

        parent.addView(bridgeWebView.getWebView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        registerJsHandlers(bridgeWebView, webUrl);

        // A retry assumes success again and reloads from the same WebData instead of reloading the
        // current page.
        loadingConfig = new WebLoadingConfig() {
            @Override
            public void onRetry() {
                loadSuccess = true;
                loadData(webData);
            }
        };
        loadingHelper = new WebLoadingController(bridgeWebView.getWebView(), loadingConfig);

        loadData(webData);
        loadSuccess = true;

        return bridgeWebView.getWebView();
    }

    /**
     * No headers are sent when WebData is null, when JavaScript is banned, or when public params
     * are off. Otherwise a Referer is sent, built from the host of webData.getUrl(), the
     * configured start URL, not from the URL being loaded.
     */
    private void loadUrl(String webUrl) {
        if (webData == null || webData.isJavaScriptBan() || !webData.isNeedPublicParams()) {
            bridgeWebView.loadUrl(webUrl, null);
        } else {
            String pageReferer = WebData.getHost(webData.getUrl());
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", pageReferer);
            bridgeWebView.loadUrl(webUrl, headers);
        }
    }

    /**
     * The setup listener is told before the early returns, so it gets the bridge even when no
     * handlers are registered. If the listener is set only after createView,
     * setBridgeSetupListener gives the bridge to it instead.
     */
    private void registerJsHandlers(JsBridge webView, String url) {
        if (bridgeSetupListener != null)
            bridgeSetupListener.onBridgeReady(webView);
        //js禁止访问Handler
        if (webData.isJavaScriptBan()) {
            return;
        }
        //必须要有公共参数
        if (!webData.isNeedPublicParams()) {
            return;
        }
        //结束页面
        webView.registerHandler("finish", (data, result) -> {
            if (context != null && context instanceof Activity) {
                ((Activity) context).finish();
            }
        });

        //携带参数跳转至APP端
        webView.registerHandler("openNativePage", (data, result) ->
                GsonUtils.parseJson(data, NativePage.class, nativePage -> ActivityNavigator.openNativePage(context, nativePage)));

        // The title bar config is parsed only while a TitleBarListener is set; without one the
        // message is dropped.
        webView.registerHandler("needShowMore", (data, result) -> {
            if (titleBarListener != null) {
                GsonUtils.parseJson(data, WebTitleBarConfig.class, webTitleBarConfig -> titleBarListener.onTitleBarConfig(webTitleBarConfig));
            }
        });

        //获取公共参数
        webView.registerHandler("getBaseInfo", (data, result) ->
                result.onCallBack(new Gson().toJson(AppUtils.buildCommonParams(context, data))));

        //分享
        webView.registerHandler("share", (data, result) -> {
            // Empty share data is ignored; otherwise ShareInfo is turned into a share entity and
            // handed to the navigator.
            if (!TextUtils.isEmpty(data)) {
                GsonUtils.parseJson(data, ShareInfo.class, shareInfo -> ActivityNavigator.share(context, ShareHelper.buildShareEntity(shareInfo)));
            }
        });

        //复制到剪切板
        webView.registerHandler("copyToClipboard", (data, result) ->
                GsonUtils.parseJson(data, CopyClipboard.class, copyClipboard -> {
                    // Copies only a non-empty msg, and then shows the separate toast text the page
                    // supplied.
                    if (context != null && !TextUtils.isEmpty(copyClipboard.msg)) {
                        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("text", copyClipboard.msg);
                        clipboardManager.setPrimaryClip(clipData);
                        ToastUtils.showToast(copyClipboard.toast);
                    }
                }));

        //点击上传图片
        webView.registerHandler("uploadImgs", (data, result) ->
                GsonUtils.parseJson(data, UploadImage.class, image -> uploadImage(image)));

        webView.registerHandler("gotoWeChat", (data, result) ->
                GsonUtils.parseJson(data, AnyApp.class, anyApp -> ActivityNavigator.openApp(context, anyApp)));

        //打开相册
        webView.registerHandler("openAlbum", (data, result) ->
                GsonUtils.parseJson(data, OpenAlbum.class, openAlbum -> {
                    // Tags the request with the start URL, a timestamp and the page's extraData,
                    // and keeps its JSON in albumExtraJson so onGalleryEvent can tell this
                    // request's result from older ones.
                    openAlbum.albumExtraTemp = new AlbumExtraTemp(webData.getUrl() + "_" + System.currentTimeMillis(), openAlbum.extraData);
                    albumExtraJson = new Gson().toJson(openAlbum.albumExtraTemp);
                    ActivityNavigator.openAlbum(context, openAlbum);
                }));

        //跳转到主页
        webView.registerHandler("jumpMainPage", (data, result) ->
                GsonUtils.parseJson(data, JumpMain.class, jumpMain -> ActivityNavigator.startActivity(context, MainActivity.class)));


        webView.registerHandler("puzzleChooseImage", (data, result) ->
                GsonUtils.parseJson(data, Puzzle.class, puzzle -> ActivityNavigator.choosePuzzleImages(context, puzzle)));

        webView.registerHandler("puzzleSaveImage", (data, result) ->
                GsonUtils.parseJson(data, Puzzle.class, puzzle -> {
                    // The reply is sent before PuzzleSaveImageActivity starts, so it only
                    // acknowledges the request and says nothing about whether the image was saved.
                    result.onCallBack("save success");
                    ActivityNavigator.startActivity(context, PuzzleSaveImageActivity.class, PuzzleSaveImageActivity.createArguments(puzzle.url, puzzle.bs));
                }));

    }


    public void onLoginEvent(LoginEvent loginEvent) {
        if (bridgeWebView == null) {
            return;
        }
    }

    /**
     * Maps ids "1", "2", … to image paths, assigned in arrival order across gallery events.
     * uploadImage uses it to turn the ids sent back by the page into paths. It is created lazily
     * and cleared on destroy.
     */
    private LinkedTreeMap<String, String> uploadedImageUrls;

    /**
     * Receives an UploadImage whose imgsIds have already been replaced by the matching image
     * paths.
     */
    public abstract void startUpload(UploadImage uploadImage);

    /**
     * Example: with map {"1":"/a.jpg","2":"/b.jpg"} and imgsIds ["2","9"], the list becomes
     * ["/b.jpg"] and startUpload runs. If the map is empty, no ids are given, or no id resolves,
     * nothing is uploaded and the page gets no reply. albumExtraJson is replaced in every case.
     */
    private void uploadImage(UploadImage uploadImage) {
        uploadImage.upload = 1;
        uploadImage.albumExtraTemp = new AlbumExtraTemp(webData.getUrl() + "_" + System.currentTimeMillis(), uploadImage.extraData);
        albumExtraJson = new Gson().toJson(uploadImage.albumExtraTemp);
        if (uploadedImageUrls != null && !uploadedImageUrls.isEmpty() && uploadImage.imgsIds != null && !uploadImage.imgsIds.isEmpty()) {
            ArrayList<String> images = new ArrayList<>();
            for (String id : uploadImage.imgsIds) {
                String imageUrl = uploadedImageUrls.get(id);
                if (!TextUtils.isEmpty(imageUrl)) {
                    images.add(imageUrl);
                }
            }
            if (!images.isEmpty()) {
                uploadImage.imgsIds = images;
                startUpload(uploadImage);
            }
        }
    }

    /**
     * Lets the page know an upload failed, through the uploadFail handler.
     */
    public void onUploadFail() {
        if (bridgeWebView != null)
            bridgeWebView.callHandler("uploadFail", "", s -> {
            });
    }


    /**
     * Turns extraData back into the UploadImage that started the request, and carries on only if
     * its serialized albumExtraTemp equals albumExtraJson. Upload results are sent as they are.
     * Picked images are given ids and returned as URL or pixel data, or base64-encoded off the
     * main thread.
     */
    public void onGalleryEvent(GalleryEvent galleryEvent) {
        try {
            LogDispatcher.debug("qiniu upload image success web:" + (galleryEvent.data == null || galleryEvent.data.isEmpty() ? "" : galleryEvent.data.get(0)));
            if (galleryEvent == null || TextUtils.isEmpty(galleryEvent.extraData)) {
                return;
            }
            UploadImage uploadImage = new Gson().fromJson(galleryEvent.extraData, UploadImage.class);
            String extraJson = new Gson().toJson(uploadImage.albumExtraTemp);
            if (!extraJson.equals(albumExtraJson)) {
                return;
            }

            if (uploadImage.needUpload()) {
                LogDispatcher.debug("qiniu upload image success web 2:" + (galleryEvent.data == null || galleryEvent.data.isEmpty() ? "" : galleryEvent.data.get(0)));
                OpenAlbumCallback albumCallback = new OpenAlbumCallback(uploadImage);
                // urls holds a JSON array as a string inside the callback JSON, so the page has to
                // parse it twice.
                albumCallback.urls = new Gson().toJson(galleryEvent.data);
                String result = new Gson().toJson(albumCallback);
                getBridge().callHandler("openAlbumCallback", result, s -> {
                });
            } else {
                uploadedImageUrls = uploadedImageUrls != null ? uploadedImageUrls : new LinkedTreeMap<String, String>();
                if (galleryEvent.data != null) {
                    localImagePaths.addAll(galleryEvent.data);
                }
                // New ids continue after the existing entries. For example, 2 stored entries and 3
                // new paths give ids 3, 4 and 5.
                int imageId = uploadedImageUrls.size() + 1;
                boolean loadBase64 = uploadImage.isLoadBase64();

                if (!loadBase64) {
                    BaseAlbumCallback albumCallback;
                    // Whether the callback carries plain URLs or pixel data depends on the
                    // request's isNeedPixel flag.
                    if (!uploadImage.isNeedPixel()) {
                        albumCallback = new OpenAlbumUrlCallback(uploadImage);
                    } else {
                        albumCallback = new OpenAlbumPixelCallback(uploadImage);
                    }
                    for (int i = 0; i < galleryEvent.data.size(); i++) {
                        uploadedImageUrls.put(String.valueOf(imageId + i), galleryEvent.data.get(i));
                        albumCallback.putImage(imageId + i, galleryEvent.data.get(i));
                    }

                    String result = new Gson().toJson(albumCallback);
                    getBridge().callHandler("openAlbumCallback", result, s -> {
                    });
                } else {
                    // tells the page that the base64 conversion has started
                    OpenAlbumUrlCallback statusCallback = new OpenAlbumUrlCallback(null);
                    statusCallback.urls = null;
                    statusCallback.type = 99;
                    getBridge().callHandler("openAlbumCallback", new Gson().toJson(statusCallback), s -> {
                    });
                    // Ids are recorded on the main thread before encoding starts, so a later
                    // uploadImgs call can resolve them even while the base64 work is still
                    // running.
                    for (int i = 0; i < galleryEvent.data.size(); i++) {
                        uploadedImageUrls.put(String.valueOf(imageId + i), galleryEvent.data.get(i));
                    }

                    // The base64 encoding runs on the io scheduler and the JSON is delivered on
                    // the main thread. The null checks there cover a destroy that happened while
                    // the work was running.
                    Observable.create(emitter -> {
                        BaseAlbumCallback albumCallback;
                        if (!uploadImage.isNeedPixel()) {
                            albumCallback = new OpenAlbumUrlCallback(uploadImage);
                        } else {
                            albumCallback = new OpenAlbumPixelCallback(uploadImage);
                        }
                        for (int i = 0; i < galleryEvent.data.size(); i++) {
                            albumCallback.putImageBase64(imageId + i, galleryEvent.data.get(i));
                        }

                        if (emitter != null && !emitter.isDisposed()) {
                            emitter.onNext(new Gson().toJson(albumCallback));
                            emitter.onComplete();
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(json -> {
                                if (context == null || getBridge() == null)
                                    return;
                                getBridge().callHandler("openAlbumCallback", json.toString(), s -> {
                                });
                            }, throwable -> {
                                // On failure the same status object is sent again with type 98
                                // after the toast, so the page can leave the state that type 99
                                // started.
                                ToastUtils.showToast("系统繁忙");
                                if (context == null || getBridge() == null)
                                    return;
                                statusCallback.urls = null;
                                statusCallback.type = 98;
                                getBridge().callHandler("openAlbumCallback", new Gson().toJson(statusCallback), s -> {
                                });
                            });
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Acts only when extraData and a non-empty path list are present. It may move the prefix to
     * puzzle.extraUrl + "molilocal", whitelists the paths, and sends the page a JSON list of
     * prefix + path URLs. Those URLs come back through interceptLocalUrl when the page loads them.
     */
    public void onPuzzleEvent(PuzzleEvent puzzleEvent) {
        try {
            if (puzzleEvent != null && !TextUtils.isEmpty(puzzleEvent.extraData) && puzzleEvent.data != null && !puzzleEvent.data.isEmpty()) {
                final Puzzle puzzle = new Gson().fromJson(puzzleEvent.extraData, Puzzle.class);
                if (puzzle != null && !TextUtils.isEmpty(puzzle.extraUrl))
                    localUrlPrefix = puzzle.extraUrl + "molilocal";
                localImagePaths.addAll(puzzleEvent.data);
                Observable.<String>create(emitter -> {
                    List<String> images = new ArrayList<>();
                    for (int i = 0; i < puzzleEvent.data.size(); i++) {
                        String path = localUrlPrefix + puzzleEvent.data.get(i);
                        LogDispatcher.debug("puzzlePath url: " + path);
                        images.add(path);
                    }
                    if (emitter != null && !emitter.isDisposed()) {
                        emitter.onNext(new Gson().toJson(images));
                        emitter.onComplete();
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(json -> {
                            if (context == null || getBridge() == null)
                                return;
                            String callName = "";
                            // The handler name gets the puzzle's extraData as a suffix. For
                            // example, extraData "left" calls "puzzleUploadImages_left", and empty
                            // extraData calls plain "puzzleUploadImages".
                            if (puzzle != null && !TextUtils.isEmpty(puzzle.extraData)) {
                                callName = "_" + puzzle.extraData;
                            }
                            getBridge().callHandler("puzzleUploadImages" + callName, json, s -> {
                            });
                        }, throwable -> ToastUtils.showToast("生成base64 失败"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false for empty input, a default event or malformed JSON, leaving the caller to
     * handle back normally. Any other event is consumed (true), even if it neither opens a native
     * page nor finishes.
     */
    public boolean handleBackEvent(String backEvent) {
        try {
            if (TextUtils.isEmpty(backEvent))
                return false;
            WebBackEvent webBackEvent = new Gson().fromJson(backEvent, WebBackEvent.class);
            if (webBackEvent.isDefault())
                return false;
            if (webBackEvent.isLaunchPage()) {
                ActivityNavigator.openNativePage(context, webBackEvent.nativePage);
            }
            if (webBackEvent.isFinish() && context instanceof Activity) {
                ((Activity) context).finish();
            }
            return true;
        } catch (JsonSyntaxException e) {

        }
        return false;

    }

    /**
     * Inline HTML is loaded as data with no base URL. An http URL with no network shows the error
     * view without trying to load. Every other case records originalUrl and goes through loadUrl.
     */
    private void loadData(WebData webData) {
        loadingHelper.showLoading();

        if (webData.isFromString()) {
            bridgeWebView.loadDataWithBaseURL(null, webData.getUrl(), "text/html", "UTF-8", null);
        } else if (webData.isHttpUrl() && !NetworkUtils.isNetworkAvailable()) {
            ApiException e = new ApiException(-90001, context.getString(R.string.error_no_network));
            loadingHelper.showError(e);
        } else {
            originalUrl = webData.getOriginalUrl();
            String webUrl = webData.getUrl();
            loadUrl(webUrl);
            LogDispatcher.debug("webUrl=" + webUrl);
        }
    }

    public JsBridge getBridge() {
        return bridgeWebView;
    }

    public void onReceivedTitle(String title) {
    }

    /**
     * Pausing also raises enterBackground in the page, and resumeWeb below raises enterForeground
     * in the same way.
     */
    public void pauseWeb() {
        if (bridgeWebView != null) {
            bridgeWebView.onPause();
            callJsEvent("enterBackground");
        }
    }

    public void resumeWeb() {
        if (bridgeWebView != null) {
            bridgeWebView.onResume();
            callJsEvent("enterForeground");
        }
    }

    private void callJsEvent(String eventName) {
        if (bridgeWebView != null)
            bridgeWebView.callHandler(eventName, "", s -> {
            });
    }

    /**
     * Drops every reference and releases the web view. Afterwards only the null-checked paths are
     * safe to reach: the async callbacks and the pause, resume and upload-fail hooks. refreshData
     * and loadData expect a live view.
     */
    public void destroy() {
        loadingHelper = null;
        loadingConfig = null;
        bridgeSetupListener = null;
        loadStateListener = null;
        titleBarListener = null;
        if (uploadedImageUrls != null) {
            uploadedImageUrls.clear();
            uploadedImageUrls = null;
        }
        if (bridgeWebView != null) {
            bridgeWebView.release();
            bridgeWebView = null;
        }
        webData = null;
        albumExtraJson = null;
        fileChooserCallback = null;
        multiFileChooserCallback = null;
        originalUrl = null;
        context = null;
    }

    /**
     * If createView has already run (loadingConfig is set), the new listener gets the existing
     * bridge at once; otherwise registerJsHandlers gives it the bridge during createView.
     */
    public void setBridgeSetupListener(BridgeSetupListener bridgeSetupListener) {
        this.bridgeSetupListener = bridgeSetupListener;
        if (loadingConfig != null) {
            bridgeSetupListener.onBridgeReady(bridgeWebView);
        }
    }

    public void setTitleBarListener(TitleBarListener titleBarListener) {
        this.titleBarListener = titleBarListener;
    }

    /**
     * force reloads whatever page the web view is on now; otherwise the page starts again from
     * WebData's URL through loadData.
     */
    public void refreshData(boolean force) {
        LogDispatcher.debug("webUrl->refreshData()" + toString());
        if (force) {
            loadingHelper.showLoading();
            bridgeWebView.reload();
        } else {
            loadData(webData);
        }
    }


    /**
     * Each chooser callback is answered once and then cleared. 3001 gets a Uri, or null on cancel
     * or no data. 3002 gets a one-element array or an empty array, never null. Only data.getData()
     * is read, so the multi-file path returns at most one Uri.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3001 && fileChooserCallback != null) {
            Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
            fileChooserCallback.onReceiveValue(result);
            fileChooserCallback = null;
        } else if (requestCode == 3002 && multiFileChooserCallback != null) {
            Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
            if (result != null)
                multiFileChooserCallback.onReceiveValue(new Uri[]{result});
            else {
                multiFileChooserCallback.onReceiveValue(new Uri[0]);
            }
            multiFileChooserCallback = null;
        }
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public interface BridgeSetupListener {
        void onBridgeReady(JsBridge bridgeWebView);
    }

    /**
     * Called with finished false when a page starts, and with true plus the success flag when it
     * finishes.
     */
    public interface LoadStateListener {
        void onLoadFinished(boolean finished, boolean success);
    }


    public interface TitleBarListener {
        void onTitleBarConfig(WebTitleBarConfig config);
    }


    /**
     * Called right after an in-place same-host load starts, with the bridge's canGoBack at that
     * moment.
     */
    public abstract void onCanGoBackChanged(boolean canGoBack);

}
