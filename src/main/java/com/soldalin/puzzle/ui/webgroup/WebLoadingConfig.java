/*
 * Supplies the layouts and view binding for a web page's loading, retry and empty states, and
 * leaves onRetry to subclasses. The empty view's text and optional top drawable come from the
 * LoadingStyle given at construction, DEFAULT if none. The loading view holds a progress bar that
 * updateProgress drives. Views are looked up only when the bind methods run, so onError needs the
 * retry view bound first and updateProgress needs the loading view bound first.
 */
package com.soldalin.puzzle.ui.webgroup;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.network.ApiException;
import com.soldalin.puzzle.ui.loading.LoadingConfig;
import com.soldalin.puzzle.ui.loading.LoadingStyle;

public abstract class WebLoadingConfig extends LoadingConfig {

    private ProgressBar progressBar;
    private TextView reloadButton;
    private TextView errorText;
    private LoadingStyle style;

    public WebLoadingConfig() {
        this(LoadingStyle.DEFAULT);
    }

    public WebLoadingConfig(LoadingStyle style) {
        this.style = style;
    }

    public abstract void onRetry();

    @Override
    public int retryLayoutRes() {
        return R.layout.loading_and_retry_retry;
    }

    @Override
    public int loadingLayoutRes() {
        return R.layout.web_loading;
    }

    @Override
    public int emptyLayoutRes() {
        return R.layout.loading_and_retry_empty;
    }

    @Override
    public void bindRetryView(View view) {
        reloadButton = view.findViewById(R.id.tvReloadButton);
        errorText = view.findViewById(R.id.tvErrorText);
        // The whole retry view takes the tap, not only the reload button.
        view.setOnClickListener(v -> onRetry());
    }

    @Override
    public void bindEmptyView(View view) {
        TextView text = view.findViewById(R.id.tvErrorIcon);
        text.setText(LoadingStyle.emptyTextRes(style));
        int drawable = LoadingStyle.emptyDrawableRes(style);
        // 0 means the style has no empty drawable, so the text keeps no top image.
        if (drawable != 0) {
            text.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
        }
    }

    @Override
    public void bindLoadingView(View view) {
        progressBar = view.findViewById(R.id.pBar);
    }

    @Override
    public void onError(ApiException e) {
        errorText.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingState(boolean isLoading) {

    }

    public void updateProgress(int progress) {
        // From 98 upward the bar is hidden instead of filled; for example 50 shows the bar at 50,
        // while 99 hides it.
        if (progress >= 98) {
            progressBar.setVisibility(View.GONE);
        } else {
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(progress);
        }
    }
}
