package com.soldalin.puzzle.model.web;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.soldalin.puzzle.R;
import com.soldalin.puzzle.app.AppHolder;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * Web数据
 */

public class WebData implements Serializable, Cloneable {

    private static final long serialVersionUID = 8635419584993668683L;

    /**
     * Prefix that getUrl adds to asset paths that lack it.
     */
    private static final String ASSET = "file:///android_asset/";

    @SerializedName("showShare")
    private boolean showShare;
    @SerializedName("title")
    private String title = "";
    @SerializedName("url")
    private String url;
    @SerializedName("shareInfo")
    private ShareInfo shareInfo;
    /**
     * Defaults to true, so getUrlParams appends public parameters unless this is turned off.
     */
    @SerializedName("needPublicParams")
    private boolean needPublicParams = true;

    //隐藏标题栏
    @SerializedName("hindTitleBar")
    private boolean hindTitleBar = false;

    //显示关闭view
    @SerializedName("showClose")
    private boolean showClose = false;

    //是否全屏
    @SerializedName("fullscreen")
    private boolean fullscreen = false;

    //打开页面
    @SerializedName("launchChildOtherPage")
    private boolean launchChildOtherPage;

    @SerializedName("needDefaultShare")
    private boolean needDefaultShare;

    @SerializedName("isClickBackFinish")
    private boolean isClickBackFinish;

    /**
     * 0 selects the share icon in getRightImageRes; any other value selects the more icon.
     */
    @SerializedName("rightImageStyle")
    private int rightImageStyle;

    //使用系统WebView
    @SerializedName("useSystemWebView")
    private boolean useSystemWebView = true;

    @SerializedName("isJavaScriptBan")
    private boolean isJavaScriptBan;

    @SerializedName("isNewsShare")
    private boolean isNewsShare;

    @SerializedName("locationHref")
    private boolean locationHref;

    @SerializedName("rightData")
    private WebData rightData;//带回来的右边按钮的数据

    @SerializedName("rightText")
    private String rightText;//带回来的右边按钮的数据的文字

    /**
     * 0.代表Url
     * 1.代表字符串
     * 2.代表素材
     */
    @SerializedName("from")
    private int from;

    /**
     * Stores the int value of From before calling setUrl, which never leaves url null or empty.
     */
    private WebData(String originalUrl, int from) {
        this.from = from;
        setUrl(originalUrl);
    }

    public static WebData newInstance(String originalUrl) {
        return newInstance(originalUrl, From.URL);
    }

    /**
     * The From value is stored as its int; e.g. From.ASSERT becomes 2, and getUrl later adds the
     * asset prefix.
     */
    public static WebData newInstance(String data, From from) {
        return new WebData(data, from.getValue());
    }


    public WebData setTitle(int resId) {
        // Resolves the string resource through AppHolder, then delegates to the String overload.
        return setTitle(AppHolder.getFormattedString(resId));
    }

    public WebData setTitle(String title) {
        this.title = title;
        return this;
    }


    public WebData setUrl(String dataUrl) {
        if (dataUrl != null && dataUrl.startsWith("www.")) {
            dataUrl = "http://" + dataUrl;
        } else if (TextUtils.isEmpty(dataUrl)) {
            dataUrl = "http://www.puzzle-app.example/";//默认打开网址
        }
        this.url = dataUrl;
        return this;
    }

    public WebData setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
        // Setting share info always turns showShare on, even when shareInfo is null; call
        // setShowShare afterwards to override it.
        this.showShare = true;
        return this;
    }

    public WebData setNeedPublicParams(boolean needPublicParams) {
        this.needPublicParams = needPublicParams;
        return this;
    }

    public WebData setShowShare(boolean showShare) {
        this.showShare = showShare;
        return this;
    }

    public WebData setLaunchChildOtherPage(boolean launchChildOtherPage) {
        this.launchChildOtherPage = launchChildOtherPage;
        return this;
    }

    public WebData setNeedDefaultShare(boolean needDefaultShare) {
        this.needDefaultShare = needDefaultShare;
        return this;
    }

    public WebData setClickBackFinish(boolean clickBackFinish) {
        isClickBackFinish = clickBackFinish;
        return this;
    }

    public WebData setJavaScriptBan(boolean javaScriptBan) {
        isJavaScriptBan = javaScriptBan;
        return this;
    }

    public WebData setShowClose(boolean showClose) {
        this.showClose = showClose;
        return this;
    }

    public WebData setNewsShare(boolean newsShare) {
        isNewsShare = newsShare;
        return this;
    }

    public WebData setLocationHref(boolean locationHref) {
        this.locationHref = locationHref;
        return this;
    }

    public WebData setRightData(WebData webData) {
        this.rightData = webData;
        return this;
    }

    public WebData setRightText(String str) {
        this.rightText = str;
        return this;
    }

    public WebData setUseSystemWebView(boolean useSystemWebView) {
        this.useSystemWebView = useSystemWebView;
        return this;
    }

    public boolean isUseSystemWebView() {
        return useSystemWebView;
    }


    public String getRightText() {
        return rightText;
    }

    public WebData getRightData() {
        return rightData;
    }


    public boolean isLocationHref() {
        return locationHref;
    }

    public boolean isNewsShare() {
        return isNewsShare;
    }

    public boolean isShowClose() {
        return showClose;
    }

    public boolean isJavaScriptBan() {
        return isJavaScriptBan;
    }

    public boolean isClickBackFinish() {
        return isClickBackFinish;
    }

    public boolean isNeedDefaultShare() {
        return needDefaultShare;
    }

    public boolean isLaunchChildOtherPage() {
        return launchChildOtherPage;
    }

    public boolean isShowShare() {
        return showShare;
    }

    public String getTitle() {
        return title;
    }


    public String getOriginalUrl() {
        return url;
    }

    public boolean isHindTitleBar() {
        return hindTitleBar;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public int getRightImageRes() {
        return rightImageStyle == 0 ? R.drawable.ic_title_share_blue_new : R.drawable.ic_title_more;
    }

    public String getUrl() {
        String data;
        // isHttpUrl requires kind URL and an http prefix, so string and asset content skip
        // parameter appending.
        if (isHttpUrl()) {
            data = getUrlParams(url, needPublicParams);
        } else {
            // This rewrites the url field itself, so the prefix is added only once and later
            // getOriginalUrl calls return the prefixed path.
            if (isFromAsset() && !url.startsWith(ASSET)) {//素材头不正确
                url = ASSET + url;
            }
            data = url;
        }
        return data;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public boolean isNeedPublicParams() {
        return needPublicParams;
    }


    public boolean isHttpUrl() {
        // The kind must be URL and url must begin with 'http', which also accepts 'https'.
        return From.URL.isFrom(from) && url.startsWith("http");
    }

    public boolean isFromAsset() {
        return From.ASSERT.isFrom(from);
    }

    public boolean isFromString() {
        return From.STRING.isFrom(from);
    }


    public static String getUrlParams(String netUrl, boolean needPublicParams) {
        String dataUrl = netUrl;
        // Same normalization as setUrl, so any raw string, including null, can be passed.
        if (dataUrl != null && dataUrl.startsWith("www.")) {
            dataUrl = "http://" + dataUrl;
        } else if (TextUtils.isEmpty(dataUrl)) {
            dataUrl = "http://www.puzzle-app.example/";//默认打开网址
        }

        String backData = null;
        // Only the text between the first '#' and any next '#' is kept as back data. A trailing
        // '#' with nothing after it gives no back data, because split drops trailing empty
        // strings.
        if (dataUrl.contains("#")) {//计算出Url和back
            String[] split = dataUrl.split("#");
            dataUrl = split[0];
            if (split.length > 1) {
                backData = split[1];
            }
        }


        // When this branch is skipped, the returned URL is the part before '#', without the
        // fragment.
        if (dataUrl.startsWith("http") && needPublicParams) {
            StringBuilder urlParam = new StringBuilder();
            urlParam.append(dataUrl);
            // A URL already carrying app_appver counts as already parameterized, so only bugver is
            // added again.
            if (!dataUrl.contains("&app_appver=")) {
                // Picks the joiner: '&' when a query exists and does not end with '?', nothing
                // after a trailing '?', and '?' when there is no query.
                urlParam.append(dataUrl.contains("?") ? !dataUrl.endsWith("?") ? "&" : "" : "?");
                urlParam
                        .append("sys=").append("moliAndroid")
                        .append("&app_sys=1")
                        .append("&app_apiver=").append("1")
                        .append("&app_appver=").append("1")
                        .append("&app_fixver=").append("1.0");
            }
            urlParam.append("&bugver=").append("1");

            // The fragment is restored last; e.g. U?a=1#top, with U an http address, becomes
            // U?a=1&sys=...&app_fixver=1.0&bugver=1#top.
            if (backData != null) {
                urlParam.append("#").append(backData);
            }
            dataUrl = urlParam.toString();
        }
        return dataUrl;
    }

    public boolean isRightTextMode(){
        return rightData != null && !TextUtils.isEmpty(rightText);
    }

    public static String getHost(String url) {
        // Matches a scheme of http, ftp or https, then a host. The host is either a run of
        // letters, digits, dots, underscores and hyphens, or four groups of one to three digits. A
        // port may follow the host.
        String regString = "((http|ftp|https)://)(([a-zA-Z0-9._-]+)|([0-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}))(([a-zA-Z]{2,6})|(:[0-9]{1,4})?)";

        String dataUrl = url;
        // A string that is only scheme and host is returned as is. Otherwise, splitting on the
        // pattern leaves the text after the host in split[1], and that text is cut off the end.
        // E.g. scheme and host followed by '/p' split into '' and '/p', and removing those 2
        // characters leaves scheme and host.
        if(!Pattern.compile(regString).matcher(dataUrl).matches()) {
            String[] split = dataUrl.split(regString);
            if (split.length > 1) {
                url = dataUrl.substring(0, dataUrl.length() - split[1].length());
            }else {
                // When nothing follows the match, split[0] is returned; for an input with no match
                // at all, this is the whole input unchanged.
                url = split[0];
            }
        }

        return url;
    }


    @Override
    public WebData clone() {
        WebData o = null;
        try {
            // Object.clone makes a shallow copy, so shareInfo and rightData stay shared with the
            // original.
            o = (WebData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * 一般第一次打开连接,后续连接多数没有标题和分享按钮
     */
    public WebData getChildWebData(String originalUrl) {

        // Shallow copy, so the setters below change only the copy's own fields.
        WebData data = clone();
        data.setLaunchChildOtherPage(false);
        data.setUrl(originalUrl);
        // setShareInfo(null) switches showShare on, so setShowShare(false) must come after it.
        data.setShareInfo(null);
        data.setShowShare(false);
        // The child's title becomes null, not the empty-string default.
        data.setTitle(null);
        data.setLocationHref(false);

        return data;
    }

    public enum From {
        URL(0), STRING(1), ASSERT(2);
        private int value;

        From(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }


        public static From get(int value) {
            // Unrecognized values fall back to ASSERT; e.g. get(7) returns ASSERT.
            return value == URL.getValue() ? URL : value == STRING.getValue() ? STRING : ASSERT;
        }

        public boolean isFrom(int from) {
            return getValue() == from;
        }

    }
}
