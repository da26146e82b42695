/*
 * Loading controller that tells the config its loading state before switching the layout: true
 * when showing the loading view and false when showing the empty view.
 */
package com.soldalin.puzzle.ui.webgroup;

import com.soldalin.puzzle.ui.loading.LoadingConfig;
import com.soldalin.puzzle.ui.loading.LoadingController;

public class WebLoadingController extends LoadingController {

    public WebLoadingController(Object target, LoadingConfig config) {
        super(target, config);
    }

    @Override
    public void showLoading() {
        config.onLoadingState(true);
        layout.showLoading();
    }

    @Override
    public void showEmpty() {
        config.onLoadingState(false);
        layout.showEmpty();
    }
}
