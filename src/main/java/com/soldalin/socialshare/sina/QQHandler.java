/*
 * Performs QQ login and sharing to QQ friends or Qzone through the Tencent SDK, and turns the
 * SDK's listener calls into ShareCallback results. Login makes a new listener on each call and
 * reports straight to the callback it was given. Shares store their callback in a field that the
 * shared listener reads when QQ answers, including answers routed in through handleActivityResult.
 * Login and share both check first that the QQ app is installed.
 */
package com.soldalin.socialshare.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.soldalin.socialshare.ShareCallback;
import com.soldalin.socialshare.config.Platform;
import com.soldalin.socialshare.config.PlatformConfig;
import com.soldalin.socialshare.image.ImageUtil;
import com.soldalin.socialshare.model.AuthResult;
import com.soldalin.socialshare.model.ShareEntity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ handler built on the Tencent SDK. All callback results are built from the AuthResult field,
 * which each login and share starts anew.
 */
public class QQHandler extends BaseHandler {

    /**
     * Soft reference to the activity; each call dereferences it with get() without a null check.
     */
    private SoftReference<Activity> activityRef;

    private Tencent tencent;

    /**
     * Replaced with a new AuthResult at the start of each login and share, so a result does not
     * carry a message from an earlier operation.
     */
    private AuthResult response;

    /**
     * Set only by share and read by listener when QQ responds, so the callback of the latest share
     * receives the answer; login never sets it.
     */
    private ShareCallback callback;




    public QQHandler(Activity activity) {
        activityRef = new SoftReference<>(activity);
        // Requires PlatformConfig to already hold a QQ config; otherwise get returns null and the
        // constructor throws NullPointerException.
        tencent = Tencent.createInstance(PlatformConfig.get(Platform.QQ).getAppId(), activityRef.get().getApplicationContext());
        response = new AuthResult();
    }

    @Override
    public void login(final ShareCallback callback) {
        response = new AuthResult();
        // Stops here when QQ is missing and a callback was given; the failure has already been
        // reported.
        if (!checkQQInstalled(callback,"当前未安装QQ或安装的QQ版本不支持登录，建议安装最新版QQ后重试。")) return ;
        // When the session is still valid, no dialog is shown and success is reported at once.
        if (!tencent.isSessionValid()) {
            tencent.login(activityRef.get(), "all", new IUiListener() {
                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onResult(false, response.setMessage("取消授权"));
                    }
                }

                @Override
                public void onError(UiError error) {
                    if (callback != null) {
                        callback.onResult(false, response.setMessage(error.toString()));
                    }
                }

                @Override
                public void onComplete(Object o) {
                    // Three cases report the same failure message: a null result, an empty JSON
                    // object, and a JSON object without a usable token, open id or positive
                    // expiry.
                    if (o == null) {
                        if (callback != null) {
                            callback.onResult(false, response.setMessage("授权失败"));
                        }
                    } else {
                        JSONObject jsonResponse = (JSONObject) o;
                        if (jsonResponse != null && jsonResponse.length() == 0) {
                            if (callback != null) {
                                callback.onResult(false, response.setMessage("授权失败"));
                            }
                        } else {
                            if (!saveAuthInfo(jsonResponse)) {
                                if (callback != null) {
                                    callback.onResult(false, response.setMessage("授权失败"));
                                }
                            } else {
                                notifyLoginSuccess(callback);
                            }
                        }
                    }
                }
            });
        } else {
            notifyLoginSuccess(callback);
        }
    }

    /**
     * Reads the open id and access token back from the SDK, where either saveAuthInfo has just
     * stored them or the valid session already held them.
     */
    private void notifyLoginSuccess(ShareCallback callback) {
        if (callback != null) {
            callback.onResult(true, response.setUid(tencent.getOpenId()).setToken(tencent.getAccessToken()));
        }
    }

    @Override
    public void share(ShareEntity shareEntity, Platform.ShareAction action, ShareCallback callback) {
        response = new AuthResult();
        if (!checkQQInstalled(callback,"当前未安装QQ或安装的QQ版本不支持分享，建议安装最新版QQ后重试。")) return ;
        if (shareEntity == null){
            if (callback != null) {
                callback.onResult(false, response.setMessage("数据为空"));
            }
        }else{
            this.callback = callback;
            // Only QQ_FRIEND and QQ_QZONE start a share; any other action returns without calling
            // the callback.
            switch (action){
                case QQ_FRIEND:
                    shareToFriend(shareEntity);
                    break;
                case QQ_QZONE:
                    shareToQzone(shareEntity);
                    break;
            }
        }
    }

    // Only reports "not installed" when a callback is given; without one the operation goes ahead.
    private boolean checkQQInstalled(ShareCallback callback,String message) {
        boolean install = true;
        if (!ImageUtil.isAppInstalled(activityRef.get(), "com.tencent.mobileqq") && callback != null){
            install = false;
            callback.onResult(false, response.setMessage(message));
        }
        return install;
    }

    private void shareToFriend(ShareEntity shareEntity) {
        //qq好友 req_type: 1 默认  2 音频  5 本地图片
        Bundle params = new Bundle();
        // The request type follows the first field present: a non-empty image URL gives type 5,
        // otherwise a non-null link title gives type 2 even when it is empty, otherwise type 1.
        if (!TextUtils.isEmpty(shareEntity.getImageUrl())) {
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", ImageUtil.nullToSpace(shareEntity.getImageUrl()));
        } else if (shareEntity.getLinkTitle() != null) {
            params.putInt("req_type", 2);
            params.putString("audio_url", ImageUtil.nullToSpace(shareEntity.getLinkTitle()));
        } else {
            params.putInt("req_type", 1);
        }
        // Entity getters feed the QQ keys as written: url to title, text to summary, content to
        // imageUrl and description to targetUrl.
        params.putString("title", ImageUtil.nullToSpace(shareEntity.getUrl()));
        params.putString("summary", ImageUtil.nullToSpace(shareEntity.getText()));
        params.putString("imageUrl", ImageUtil.nullToSpace(shareEntity.getContent()));
        params.putString("targetUrl", ImageUtil.nullToSpace(shareEntity.getDescription()));
        tencent.shareToQQ(activityRef.get(), params, listener);
    }

    private void shareToQzone(ShareEntity shareEntity) {
        //QQ空间
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", ImageUtil.nullToSpace(shareEntity.getUrl()));
        params.putString("summary", ImageUtil.nullToSpace(shareEntity.getText()));
        params.putString("targetUrl", ImageUtil.nullToSpace(shareEntity.getDescription()));

        // With no image list, the content value becomes a one-item list, or the list stays empty
        // when content is empty. For example, content set and imageList null gives [content].
        if (shareEntity.getImageList() == null || shareEntity.getImageList().isEmpty()) {
            ArrayList<String> imageUrls = new ArrayList<>();
            if (!TextUtils.isEmpty(shareEntity.getContent())) {
                imageUrls.add(shareEntity.getContent());
            }
            params.putStringArrayList("imageUrl", imageUrls);
        } else {
            params.putStringArrayList("imageUrl", shareEntity.getImageList() == null ? new ArrayList<String>() : shareEntity.getImageList());
        }
        tencent.shareToQzone(activityRef.get(), params, listener);
    }

    /**
     * The parameter is the SDK's JSON reply and shadows the AuthResult field. A missing key raises
     * JSONException, which is caught and leaves the defaults, so the check below fails; an
     * expires_in of 0 also fails. On success the token and expiry are stored in the SDK, so
     * isSessionValid and getAccessToken see them.
     */
    private boolean saveAuthInfo(JSONObject response) {
        String token = null;
        String openid = null;
        int expires = 0;
        try {
            token = (String) response.get("access_token");
            openid = (String) response.get("openid");
            expires = (Integer) response.get("expires_in");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(token) && expires > 0 && !TextUtils.isEmpty(openid)) {
            tencent.setAccessToken(token, String.valueOf(expires));
            tencent.setOpenId(openid);
            return true;
        }
        return false;
    }

    /**
     * Serves both share methods and handleActivityResult. Each event reports to whichever callback
     * the last share stored; cancel gives an empty message, and completion always counts as
     * success.
     */
    IUiListener listener = new IUiListener() {
        @Override
        public void onCancel() {
            if (callback != null){
                callback.onResult(false,response.setMessage(""));
            }
        }
        @Override
        public void onError(UiError result){
            if (callback != null){
                callback.onResult(false,response.setMessage(result.errorMessage));
            }
        }
        @Override
        public void onComplete(Object o) {
            if (callback != null){
                callback.onResult(true,response.setMessage("分享成功"));
            }
        }
    };



    @Override
    protected void handleActivityResult(int requestCode,int resultCode,Intent data) {
        // Becomes a no-op once release has cleared tencent.
        if (tencent != null){
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
    }

    @Override
    void release() {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        if (tencent != null){
            tencent.releaseResource();
            tencent = null;
        }
        listener = null;
        callback = null;

    }


}
