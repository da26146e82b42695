/*
 * Connects the share module to the Sina Weibo SDK through one process-wide instance. Construction
 * installs the SDK with the SINA platform settings and creates a share handler and an SSO handler
 * bound to the activity passed in. login starts SSO authorization, and its outcome reaches
 * authListener once the host forwards activity results to handleActivityResult. share turns a
 * ShareEntity into a multi-message for the share handler, and that result comes back to the
 * activity through handleIntent. release drops the instance and the handlers, so getInstance must
 * be called again before further use.
 */
package com.soldalin.socialshare.sina;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.soldalin.socialshare.ShareCallback;
import com.soldalin.socialshare.config.Platform;
import com.soldalin.socialshare.config.PlatformConfig;
import com.soldalin.socialshare.image.ImageUtil;
import com.soldalin.socialshare.model.AuthResult;
import com.soldalin.socialshare.model.ShareEntity;

import java.lang.ref.SoftReference;

public class WeiboShare extends BaseHandler{
    /**
     * volatile makes double-checked locking publish only a fully constructed instance to other
     * threads.
     */
    private static volatile WeiboShare instance;
    private SoftReference<Activity> activityRef;
    private SsoHandler ssoHandler;
    private WbShareHandler shareHandler;
    private ShareCallback callback;
    private AuthResult authResult;
    /**
     * 单例
     */
    public static WeiboShare getInstance(Activity activity) {
        // Only the first call's activity is used. Later calls return the existing instance and
        // ignore their argument until release clears it.
        if (instance == null) {
            synchronized (WeiboShare.class) {
                if (instance == null) {
                    instance = new WeiboShare(activity);
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    private WeiboShare(Activity activity) {
        activityRef = new SoftReference<>(activity);
        // App key, redirect URL and scope are all read from the SINA entry of PlatformConfig, so
        // that entry needs to be set before the first getInstance.
        WbSdk.install(activityRef.get(), new AuthInfo(activityRef.get(), PlatformConfig.get(Platform.SINA).getAppKey(), PlatformConfig.get(Platform.SINA).getRedirectUrl(), PlatformConfig.get(Platform.SINA).getScope()));
        if (shareHandler == null) {
            shareHandler = new WbShareHandler(activityRef.get());
        }
        shareHandler.registerApp();
        ssoHandler = new SsoHandler(activityRef.get());
        // login and share start a new AuthResult, so a report carries no values from an earlier
        // one.
        authResult=new AuthResult();
    }

    /**
     * 用户登录
     */
    @Override
    public void login(ShareCallback callback) {
        this.callback = callback;
        authResult = new AuthResult();
        // The outcome arrives in authListener, which reports to the callback stored above.
        ssoHandler.authorize(authListener);
    }

    @Override
    public void share(ShareEntity shareEntity, Platform.ShareAction shareAction, ShareCallback shareCallback) {
        this.callback = shareCallback;
        authResult = new AuthResult();
        // A null entity is reported at once as a failure with a fixed message, and the SDK is not
        // called.
        if (shareEntity == null) {
            shareCallback.onResult(false, authResult.setMessage("\u6570\u636e\u4e3a\u7a7a"));
        } else {
            sendWeibo(shareEntity, shareCallback);
        }
    }

    /*微博授权监听*/
    WbAuthListener authListener = new WbAuthListener() {
        @Override
        public void onSuccess(final Oauth2AccessToken oauth2AccessToken) {
            // A token object can arrive without a valid session. That case is reported as a
            // failure instead of passing on an unusable token.
            if (oauth2AccessToken.isSessionValid()) {
                if (callback != null) {
                    // On success the result carries uid and token. Its message stays unset because
                    // login created a fresh authResult.
                    callback.onResult(true, authResult.setUid(oauth2AccessToken.getUid()).setToken(oauth2AccessToken.getToken()));
                }
            } else {
                //登录失败
                if (callback != null) {
                    callback.onResult(false, authResult.setMessage("\u6388\u6743\u5931\u8d25"));
                }
            }
        }

        @Override
        public void cancel() {
            if (callback != null) {
                callback.onResult(false, authResult.setMessage("\u53d6\u6d88\u6388\u6743"));
            }
        }

        @Override
        public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
            //登录失败
            if (callback != null) {
                callback.onResult(false, authResult.setMessage(wbConnectErrorMessage.getErrorMessage()));
            }
        }
    };

    /**
     * 发送微博
     */
    private void sendWeibo(ShareEntity shareEntity, ShareCallback shareCallback) {
        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
        //如果有图片地址直接设置图片，否则设置文本和图片路径对应的图片
        if(!TextUtils.isEmpty(shareEntity.getImageUrl())) {
            ImageObject imageObject = new ImageObject();
            // Only the bounds are decoded, so bitmap stays null and opts.outHeight gives the raw
            // height used to pick a sample size.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFile(shareEntity.getImageUrl(), opts);
            // For example, a 3000-pixel-tall image gives an initial scale of 4, and a 1500-pixel
            // one gives 1.
            int initScale = opts.outHeight > 2000 ? 4 : 1;
            // -1 on the entity selects that automatic scale. Any other value, including the
            // default 0, is passed through unchanged.
            int scale = shareEntity.getSampleSize() == -1 ? initScale : shareEntity.getSampleSize();
            Log.d("WWW", "init scale size:" + shareEntity.getSampleSize());
            // Loads at the chosen scale and JPEG-compresses below 2000 KB. If the result is still
            // too large, it retries with the sample size doubled. Any exception yields null.
            bitmap = ImageUtil.loadWeiboBitmap(shareEntity.getImageUrl(), 2000, scale);
            imageObject.setImageObject(bitmap);
            weiboMultiMessage.imageObject = imageObject;
        }else {
            if (!TextUtils.isEmpty(shareEntity.getText())) {
                TextObject textObject = new TextObject();
                // Text and description are joined without a separator; a null description adds
                // nothing.
                textObject.text = shareEntity.getText() + (shareEntity.getDescription() == null ? "" : shareEntity.getDescription());
                weiboMultiMessage.textObject = textObject;
            }
            // The image path is decoded once to test whether it gives a bitmap, then again for the
            // image object. A missing or unreadable path leaves a message with text only.
            Bitmap image = BitmapFactory.decodeFile(shareEntity.getImagePath());
            if (image != null) {
                ImageObject imageObject = new ImageObject();
                imageObject.setImageObject(BitmapFactory.decodeFile(shareEntity.getImagePath()));
                weiboMultiMessage.imageObject = imageObject;
            }
        }
        shareHandler.shareMessage(weiboMultiMessage, false);
    }

    @Override
    void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if(shareHandler!=null) {
            // The activity held in activityRef has to implement WbShareCallback or this cast
            // throws. The share outcome goes to that activity, not to the stored ShareCallback.
            shareHandler.doResultIntent(intent, ((WbShareCallback) activityRef.get()));
        }
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        if(ssoHandler!=null) {
            // Forwarding the result here lets the SSO handler finish an authorization started by
            // login and call authListener.
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    void release() {
        // Clearing the static instance makes the next getInstance build a fresh object for a new
        // activity. This object's fields are nulled so it no longer holds the activity or the SDK
        // handlers.
        if(instance!=null){
            instance=null;
        }
        if(activityRef!=null){
            activityRef.clear();
            activityRef=null;
        }
        if(shareHandler!=null){
            shareHandler=null;
        }
        if(ssoHandler!=null){
            ssoHandler=null;
        }

    }
}
