/*
 * Gson model whose four string fields are filled from the capitalised JSON keys named in each
 * @SerializedName.
 */
package com.soldalin.puzzle.model;

import com.google.gson.annotations.SerializedName;

/**
 * 阿里云的token信息
 */
public class AliyunToken {
    @SerializedName("AccessKeyId")
    public String accessKeyId;
    @SerializedName("AccessKeySecret")
    public String accessKeySecret;
    @SerializedName("SecurityToken")
    public String securityToken;
    @SerializedName("Expiration")
    public String expiration;//过期时间
}
