/*
 * Gson model for the home data: banner and template lists, a system WebView flag, and a NativePage
 * taken from the "morePage" key.
 */
package com.soldalin.puzzle.model;

import com.google.gson.annotations.SerializedName;
import com.soldalin.puzzle.model.web.NativePage;

import java.util.List;

/**
 * 首页数据
 */

public class HomeData {
    @SerializedName("morePage")
    public NativePage nativePage;
    @SerializedName("useSystemWebView")
    public boolean useSystemWebView;
    @SerializedName("banners")
    public List<Banner> banners;
    @SerializedName("templates")
    public List<Template> templates;
}
