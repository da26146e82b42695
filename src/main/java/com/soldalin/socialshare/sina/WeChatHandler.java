/*
 * Performs WeChat login, sharing to chat, moments or favorites, and mini program launches through
 * the WeChat open SDK. Each public method checks that WeChat is installed, builds an SDK request
 * and sends it. Only failures found before or at sendReq go to the callback, so results for
 * requests WeChat accepted are not delivered here. One AuthResult is reused for every failure
 * message.
 */
package com.soldalin.socialshare.sina;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.soldalin.socialshare.ShareCallback;
import com.soldalin.socialshare.config.Platform;
import com.soldalin.socialshare.config.PlatformConfig;
import com.soldalin.socialshare.image.ImageUtil;
import com.soldalin.socialshare.model.AuthResult;
import com.soldalin.socialshare.model.MiniProgram;
import com.soldalin.socialshare.model.ShareEntity;

import java.lang.ref.SoftReference;

public class WeChatHandler extends BaseHandler {

    private SoftReference<Activity>  activityRef;
    private IWXAPI api;
    private AuthResult response;
    private ShareCallback callback;

    public WeChatHandler(Activity activity) {
        this.activityRef = new SoftReference<>(activity);
        if (api == null) {
            // Requires a registered WEIXIN config, which is read twice here; the app id is
            // registered with the API right after the API is created.
            api = WXAPIFactory.createWXAPI(activityRef.get(), PlatformConfig.get(Platform.WEIXIN).getAppId(), true);
        }
        api.registerApp(PlatformConfig.get(Platform.WEIXIN).getAppId());
        this.response = new AuthResult();
    }

    @Override
    public void login(final ShareCallback callback) {
        // The callback is stored and then used without a null check, so login needs a non-null
        // callback whenever it fails.
        this.callback = callback;
        if (api.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = PlatformConfig.get(Platform.WEIXIN).getScope();
            req.state = "none";
            if(!api.sendReq(req)){
                this.callback.onResult(false,response.setMessage("授权失败"));
            }
        } else {
            this.callback.onResult(false, response.setMessage("当前未安装微信或安装的微信版本不支持登录，建议安装最新版微信后重试。"));
        }
    }

    @Override
    public void share(ShareEntity shareEntity, Platform.ShareAction action, ShareCallback callback) {
        // checkSupport reports its own failure. For an action of another platform, supports throws
        // UnsupportedOperationException out of share instead.
        if(!checkSupport(action,callback)) return ;
        if (shareEntity == null){
            callback.onResult(false,response.setMessage("数据为空"));
            return ;
        }
        WXMediaMessage msg = new WXMediaMessage();
        // Title and description come from url and text for every message type.
        msg.title = ImageUtil.nullToSpace(shareEntity.getUrl());
        msg.description = ImageUtil.nullToSpace(shareEntity.getText());
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Current time in milliseconds serves as the transaction id, so two shares in the same
        // millisecond get the same id.
        req.transaction = String.valueOf(System.currentTimeMillis());

        // Clearing the description changes the caller's entity; the image branch below is taken
        // anyway, because it tests the same image URL first.
        if(!TextUtils.isEmpty(shareEntity.getImageUrl())){
            shareEntity.setDescription("");
        }
        // Exactly one media object is chosen, by the first non-empty field in this order: image
        // URL, description (web page), summary (video), link title (music), share URL plus share
        // title (mini program), otherwise plain text. For example, an entity with both summary and
        // link title set is sent as video.
        if (!TextUtils.isEmpty(shareEntity.getImageUrl())){
            // The whole file is decoded only to build the thumbnail, while the image object itself
            // gets the path. An unreadable file gives a null bitmap and no thumbnail.
            Bitmap bitmap =  BitmapFactory.decodeFile(shareEntity.getImageUrl());
            WXImageObject imageObject = new WXImageObject();
            imageObject.setImagePath(shareEntity.getImageUrl());
            setThumbnail(msg, bitmap);
            msg.mediaObject = imageObject;
        }else if (!TextUtils.isEmpty(shareEntity.getDescription())) {
            //微信网页
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = ImageUtil.nullToSpace(shareEntity.getDescription());
            setThumbnail(msg,BitmapFactory.decodeFile(shareEntity.getImagePath()));
            msg.mediaObject = webpage;
        }else if (!TextUtils.isEmpty(shareEntity.getSummary())){
            //视频
            WXVideoObject video = new WXVideoObject();
            video.videoUrl = ImageUtil.nullToSpace(shareEntity.getSummary());
            setThumbnail(msg,BitmapFactory.decodeFile(shareEntity.getImagePath()));
            msg.mediaObject = video;
        }else if (!TextUtils.isEmpty(shareEntity.getLinkTitle())){
            //音乐
            WXMusicObject music = new WXMusicObject();
            music.musicUrl = ImageUtil.nullToSpace(shareEntity.getLinkTitle());
            setThumbnail(msg,BitmapFactory.decodeFile(shareEntity.getImagePath()));
            msg.mediaObject = music;
        }else if (!TextUtils.isEmpty(shareEntity.getShareUrl()) && !TextUtils.isEmpty(shareEntity.getShareTitle()) ){
            //小程序
            WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
            miniProgramObject.webpageUrl = shareEntity.getLink(); // 不支持小程序时打开的网页
            miniProgramObject.miniprogramType = shareEntity.getShareType();
            miniProgramObject.userName = shareEntity.getShareUrl(); // 小程序原始id
            miniProgramObject.path = shareEntity.getShareTitle(); //小程序页面路径
            setThumbnail(msg,BitmapFactory.decodeFile(shareEntity.getImagePath()));
            msg.mediaObject = miniProgramObject;
        }else{
            //微信文本
            WXTextObject text = new WXTextObject();
            text.text = ImageUtil.nullToSpace(shareEntity.getText());
            msg.mediaObject = text;
        }

        req.message = msg;
        // Only the three share actions set a scene; WX_LOGIN, PAY_WX or any other action that
        // passes supports leaves req.scene at its default.
        switch (action){
            case WX_SESSION:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case WX_TIMELINE:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case WX_FAVORITE:
                req.scene = SendMessageToWX.Req.WXSceneFavorite;
                break;
        }
        // A false return from sendReq is the only share outcome reported here.
        if(!api.sendReq(req)){
            callback.onResult(false,response.setMessage("分享失败"));
        }
    }

    @Override
    public void shareMiniProgram(MiniProgram miniProgram, ShareCallback callback) {
        // The API level check runs only when WeChat is installed. A path is set only when it is
        // non-empty, and callback must be non-null whenever a failure is reported.
        if(!api.isWXAppInstalled()){
            callback.onResult(false, response.setMessage("当前未安装微信或安装的微信版本不支持当前操作，建议安装最新版微信后重试"));
        }else if (api.getWXAppSupportAPI() < Build.LAUNCH_MINIPROGRAM_SUPPORTED_SDK_INT){
            // 微信版本过低，不支持拉起小程序
            callback.onResult(false, response.setMessage("当前安装的微信版本不支持跳转到小程序，建议安装最新版微信后重试"));
        }else{
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = miniProgram.userName; // 小程序原始id
            if (!TextUtils.isEmpty(miniProgram.path)){
                req.path = miniProgram.path;                  // 拉起小程序页面的路径
            }
            req.miniprogramType = miniProgram.miniprogramType;
            if (!api.sendReq(req)){
                callback.onResult(false, response.setMessage("打开小程序失败"));
            }
        }
    }


    /**
     * Returns true only when the action supports WEIXIN and WeChat is installed; otherwise it
     * reports the reason to the callback and returns false.
     */
    private boolean checkSupport(Platform.ShareAction action,ShareCallback callback){
        if (!action.supports(Platform.WEIXIN)){
            callback.onResult(false,response.setMessage("传入的Extra错误"));
        }else if (!api.isWXAppInstalled()){
            callback.onResult(false,response.setMessage("当前未安装微信或安装的微信版本不支持当前操作，建议安装最新版微信后重试"));
        }else{
            return true;
        }
        return false;
    }

    private void setThumbnail(WXMediaMessage msg, Bitmap bitmap) {
        // A null bitmap, as from an unreadable file, leaves thumbData unset.
        if (bitmap != null) {
            msg.thumbData = ImageUtil.compressBitmap(createThumbnail(bitmap), false);
        }
    }

    private Bitmap createThumbnail(Bitmap bitmap) {
        // Scales and center-crops to a 120 by 120 pixel thumbnail, whatever the source aspect
        // ratio.
        return ThumbnailUtils.extractThumbnail(bitmap, 120, 120);
    }


    @Override
    void release() {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        if (api != null){
            api.detach();
            api = null;
        }
    }




}
