package com.soldalin.puzzle.repository;

import android.text.TextUtils;

import com.soldalin.puzzle.model.web.ShareInfo;
import com.soldalin.puzzle.model.web.WebData;
import com.soldalin.socialshare.model.ShareEntityBuilder;

/**
 * Turns the share data of a page or a puzzle card into the ShareEntityBuilder that the share page
 * (WXEntryActivity) shows and hands to the platform handlers.
 * <p>
 * The fields are filled the way the handlers read them: the title in url, the text in text, the
 * page link in description, the remote image in content (QQ), and for a card the local picture in
 * imageUrl.
 */
public class ShareHelper {

    /**
     * A page share: a link with title, text and image. showCard 1 makes it a card share.
     */
    public static ShareEntityBuilder buildShareEntity(ShareInfo shareInfo) {
        return buildShareEntityWithFavorite(shareInfo, shareInfo != null && shareInfo.showWXFavorite);
    }

    /**
     * Like buildShareEntity, with WeChat favorite offered or not whatever the share data says.
     */
    public static ShareEntityBuilder buildShareEntityWithFavorite(ShareInfo shareInfo, boolean showFavorite) {
        if (shareInfo == null) {
            return new ShareEntityBuilder();
        }
        if (shareInfo.isShowCard()) {
            return buildCardShareEntity(shareInfo).showFavorite(showFavorite);
        }
        ShareEntityBuilder builder = baseBuilder(shareInfo)
                .content(shareInfo.img)
                .showFavorite(showFavorite);
        builder.withImage = false;
        return builder;
    }

    /**
     * A card share: the picture at the local path img, with the share data's title, text and link.
     */
    public static ShareEntityBuilder buildCardShareEntity(ShareInfo shareInfo) {
        if (shareInfo == null) {
            return new ShareEntityBuilder();
        }
        ShareEntityBuilder builder = baseBuilder(shareInfo)
                .imageUrl(shareInfo.img)
                .content(shareInfo.img)
                // 0 (not given) lets the Weibo share pick the sample size itself.
                .sampleSize(shareInfo.scaleSize > 0 ? shareInfo.scaleSize : -1)
                .showFavorite(shareInfo.showWXFavorite);
        builder.withImage = true;
        return builder;
    }

    /**
     * The title-bar share of a web page: the page's share data, plus refresh and opening the page
     * in the browser.
     */
    public static ShareEntityBuilder buildShareEntityFromWeb(WebData webData) {
        ShareEntityBuilder builder = buildShareEntity(webData.getShareInfo());
        return builder.link(webData.getOriginalUrl()).showPageActions(true);
    }

    private static ShareEntityBuilder baseBuilder(ShareInfo shareInfo) {
        // cLink, when given, is the text to copy; otherwise the link itself.
        String copyText = !TextUtils.isEmpty(shareInfo.cLink) ? shareInfo.cLink : shareInfo.link;
        ShareEntityBuilder builder = new ShareEntityBuilder()
                .title(shareInfo.title)
                .url(shareInfo.title)
                .text(shareInfo.content)
                .description(shareInfo.link)
                .link(shareInfo.link)
                .copyText(copyText);
        builder.withShare = true;
        builder.withText = !TextUtils.isEmpty(copyText);
        return builder;
    }
}
