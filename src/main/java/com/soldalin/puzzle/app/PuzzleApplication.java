package com.soldalin.puzzle.app;

import com.soldalin.puzzle.R;
import com.soldalin.socialshare.config.Platform;
import com.soldalin.socialshare.config.PlatformConfig;
import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The app's process entry: fills AppHolder, which builds the app graph, before any screen starts.
 */
public class PuzzleApplication extends TinkerApplication {

    public PuzzleApplication() {
        // Tinker's loader runs first (loading an installed hot-fix patch); HotFixApplicationLike
        // then installs Tinker.
        super(ShareConstants.TINKER_ENABLE_ALL, "com.soldalin.puzzle.app.HotFixApplicationLike");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each share platform is registered before any share handler is made.
        PlatformConfig.register(Platform.WEIXIN, new PlatformConfig().setAppId(getString(R.string.share_wx_app_id)).setScope(getString(R.string.share_wx_scope)));
        PlatformConfig.register(Platform.QQ, new PlatformConfig().setAppId(getString(R.string.share_qq_app_id)));
        PlatformConfig.register(Platform.SINA, new PlatformConfig().setAppKey(getString(R.string.share_weibo_app_key)).setRedirectUrl(getString(R.string.share_weibo_redirect_url)).setScope(getString(R.string.share_weibo_scope)));
        AppHolder.getInstance().init(this);
    }
}
