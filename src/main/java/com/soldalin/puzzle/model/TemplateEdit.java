/*
 * Gson model holding only the editUrl string from a template edit response.
 */
package com.soldalin.puzzle.model;

import com.google.gson.annotations.SerializedName;

/**
 * 模板编辑的 请求返回结构信息
 */
public class TemplateEdit {
    @SerializedName("editUrl")
    public String editUrl;
}
