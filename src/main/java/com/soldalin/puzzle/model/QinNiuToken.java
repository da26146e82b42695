/*
 * Upload token with bucket, domain, endpoint, prefix and a nested AliyunToken, plus an expiry
 * check.
 */
package com.soldalin.puzzle.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 七牛token
 */
public class QinNiuToken {
    @SerializedName("token")
    public String token;
    @SerializedName("bucket")
    public String bucket;
    @SerializedName("domain")
    public String domain;
    @SerializedName("endpoint")
    public String endpoint;
    @SerializedName("expired")
    public long expired;
    @SerializedName("prefix")
    public String prefix;
    @SerializedName("aliyun")
    public AliyunToken aliyunToken;

    public boolean isTimeout() {
        // expired is in seconds and is scaled to milliseconds, so 100 becomes 100000. An empty or
        // null token counts as timed out whatever the time.
        return TextUtils.isEmpty(token) || System.currentTimeMillis() >= expired * 1000;
    }

}
