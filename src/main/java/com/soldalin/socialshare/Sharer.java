/*
 * Defines the operations every platform handler offers: login, sharing a ShareEntity to a given
 * ShareAction, and opening a mini program, each reporting its outcome through a ShareCallback.
 */
package com.soldalin.socialshare;

import com.soldalin.socialshare.config.Platform;
import com.soldalin.socialshare.model.MiniProgram;
import com.soldalin.socialshare.model.ShareEntity;

public interface Sharer {

    /**
     * 登录/授权
     */
    void login(ShareCallback callback);

    /**
     * 分享
     *
     * @param entity   内容
     * @param action   分享到哪个具体分享
     */
    void share(ShareEntity entity, Platform.ShareAction action, ShareCallback callback);


    /**
     * 打开小程序
     */
    void shareMiniProgram(MiniProgram miniProgram,ShareCallback shareCallback);
}
