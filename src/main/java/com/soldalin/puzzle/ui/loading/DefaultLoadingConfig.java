/*
 * Supplies the stock loading, retry and empty layouts that LoadingController inflates, and fills
 * them in once they exist. The empty view's text and top icon come from LoadingStyle for the style
 * given at construction. The retry view's reload button calls the subclass's onRetry.
 * bindRetryView must run before onError, because onError uses errorText, which is only looked up
 * during binding.
 */
package com.soldalin.puzzle.ui.loading;

import android.view.View;
import android.widget.TextView;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.network.ApiException;

public abstract class DefaultLoadingConfig extends LoadingConfig {

    /**
     * 重新加载按钮
     */
    private TextView reloadButton;
    protected TextView errorText;
    protected TextView errorContent;

    /**
     * Passed to every LoadingStyle lookup; the no-argument constructor picks DEFAULT.
     */
    private LoadingStyle style;

    public DefaultLoadingConfig() {
        this(LoadingStyle.DEFAULT);
    }

    public DefaultLoadingConfig(LoadingStyle style) {
        this.style = style;
    }


    @Override
    public int loadingLayoutRes() {
        return R.layout.loading_loading;
    }

    @Override
    public int retryLayoutRes() {
        return R.layout.loading_and_retry_retry;
    }

    @Override
    public int emptyLayoutRes() {
        return R.layout.loading_and_retry_empty;
    }

    @Override
    public void bindEmptyView(View view) {
        TextView emptyText = (TextView) view.findViewById(R.id.tvErrorIcon);
        emptyText.setText(LoadingStyle.emptyTextRes(style));

        int drawableResId = LoadingStyle.emptyDrawableRes(style);
        // An id of 0 means no icon, so the text's drawables are left as inflated. With DEFAULT,
        // emptyDrawableRes returns 0 and this branch is skipped.
        if (drawableResId != 0) {
            emptyText.setCompoundDrawablesWithIntrinsicBounds(0, drawableResId, 0, 0);
        }
    }

    @Override
    public void bindLoadingView(View loadingView) {
    }

    @Override
    public void bindRetryView(View retryView) {

        reloadButton = (TextView) retryView.findViewById(R.id.tvReloadButton);
        errorText = (TextView) retryView.findViewById(R.id.tvErrorText);
        errorContent = (TextView) retryView.findViewById(R.id.tvErrorContent);

        this.reloadButton.setOnClickListener(v -> {
            onRetry();
        });


    }

    @Override
    public void onError(ApiException error) {
        // Every error hides the error line; errorContent and the reload button are not changed
        // here.
        errorText.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingState(boolean show) {
    }

    /**
     * Runs on a click of the reload button found in bindRetryView; the subclass decides how to
     * reload.
     */
    public abstract void onRetry();
}
