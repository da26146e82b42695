/*
 * Holds per-platform app credentials (app id, key, redirect URL, scope), built with chained
 * setters and kept in a static registry keyed by Platform.
 */
package com.soldalin.socialshare.config;

import java.util.EnumMap;

public class PlatformConfig {


    /**
     * Shared by all callers. register replaces any earlier config for the same platform, and get
     * returns null for a platform that was never registered, so the handler constructors that read
     * the app id need registration first.
     */
    private static EnumMap<Platform, PlatformConfig> CONFIGS = new EnumMap<>(Platform.class);

    private String appId;
    private String appKey;
    private String redirectUrl;
    private String scope;


    public PlatformConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public PlatformConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public PlatformConfig setScope(String scope) {
        this.scope = scope;
        return this;
    }

    public PlatformConfig setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }


    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getScope() {
        return scope;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }





    public static void register(Platform platform, PlatformConfig config) {
        CONFIGS.put(platform, config);
    }

    public static PlatformConfig get(Platform platform){
        return CONFIGS.get(platform);
    }
}
