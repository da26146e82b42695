/*
 * Holds list settings read by the list activity and fragment; with no setters, refresh and
 * load-more stay enabled and the loading style stays DEFAULT.
 */
package com.soldalin.puzzle.ui.listgroup;

import com.soldalin.puzzle.ui.loading.LoadingStyle;

/**
 * 列表相关配置
 */
public class ListConfig {

    private boolean refreshEnabled = true;

    private boolean loadMoreEnabled = true;

    private LoadingStyle loadingType = LoadingStyle.DEFAULT;

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public LoadingStyle getLoadingType() {
        return loadingType;
    }
}
