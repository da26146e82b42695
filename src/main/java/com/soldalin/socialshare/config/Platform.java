/*
 * Lists the supported social platforms with their display labels and maps a label back to a
 * platform. The nested ShareAction enum lists login, share and pay actions, and each action
 * accepts only its own platform in supports.
 */
package com.soldalin.socialshare.config;

public enum Platform {
    SINA("新浪微博"),
    QQ("腾讯QQ"),
    WEIXIN("微信"),
    ALI("支付宝");

    /**
     * Display name of the platform; fromLabel matches against it.
     */
    private String label;

    Platform(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * @see Platform#getLabel()
     */
    public static Platform fromLabel(String label){
        // Compares the label with QQ, WEIXIN and SINA in turn and returns null for any other
        // label, ALI's label included; a null label also yields null, because equals is called on
        // the known labels.
        Platform platform = null;
        if (QQ.getLabel().equals(label)) {
            platform = QQ;
        } else if (WEIXIN.getLabel().equals(label)) {
            platform = WEIXIN;
        } else if (SINA.getLabel().equals(label)) {
            platform = SINA;
        }
        return platform;
    }

    /**
     * Each constant overrides supports to return true for the one platform it belongs to and
     * otherwise defers to the base method, which throws. For example, QQ_QZONE.supports(QQ) is
     * true, while QQ_QZONE.supports(WEIXIN) throws UnsupportedOperationException.
     */
    public enum ShareAction{
        //微博相关
        SINA_LOGIN("微博登录"){
            @Override
            public boolean supports(Platform platform) {
                return platform == Platform.SINA || super.supports(platform);
            }
        },
        SINA_SHARE("微博分享"){
            @Override
            public boolean supports(Platform platform) {
                return platform == Platform.SINA || super.supports(platform);
            }
        },
        //QQ相关
        QQ_LOGIN("QQ登录"){
            @Override
            public boolean supports(Platform platform) {
                return platform == Platform.QQ || super.supports(platform);
            }
        }, QQ_FRIEND("QQ好友"){
            @Override
            public boolean supports(Platform platform) {
                return platform == Platform.QQ || super.supports(platform);
            }
        },QQ_QZONE("QQ空间"){
            @Override
            public boolean supports(Platform platform) {
                return platform == Platform.QQ || super.supports(platform);
            }
        },
        // 微信相关
        WX_LOGIN("微信登录"){
            @Override
            public boolean supports(Platform platform) {
                return platform == Platform.WEIXIN || super.supports(platform);
            }
        },
        WX_SESSION("微信好友"){
            @Override
            public boolean supports(Platform platform) {
                return platform == Platform.WEIXIN || super.supports(platform);
            }
        },
        WX_TIMELINE("微信朋友圈"){
            @Override
            public boolean supports(Platform platform) {
                return platform == Platform.WEIXIN || super.supports(platform);
            }
        },
        WX_FAVORITE("微信收藏"){
            @Override
            public boolean supports(Platform platform) {
                return platform == Platform.WEIXIN || super.supports(platform);
            }
        },
        //微信支付
        PAY_WX("微信支付"){
            @Override
            public boolean supports(Platform platform) {
                return platform == Platform.WEIXIN || super.supports(platform);
            }
        },
        //支付宝支付
        PAY_ALI("支付宝支付"){
            @Override
            public boolean supports(Platform platform) {
                return platform == Platform.ALI || super.supports(platform);
            }
        };

        /**
         * Display name of the action, used in the exception message of supports.
         */
        private String label;

        ShareAction(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Reached only when an override's own platform check fails, so supports never returns
         * false: callers get either true or an exception. A null platform throws
         * NullPointerException while the message is built.
         */
        public boolean supports(Platform platform){
            throw new UnsupportedOperationException("platform " + platform.getLabel() + "do not support " + getLabel());
        }
    }



}
