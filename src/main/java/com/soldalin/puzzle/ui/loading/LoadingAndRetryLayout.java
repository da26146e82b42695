package com.soldalin.puzzle.ui.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the content of a page with its loading, retry and empty views on top of each other and
 * shows one of them at a time.
 */
public class LoadingAndRetryLayout extends FrameLayout {

    private View loadingView;
    private View retryView;
    private View emptyView;
    private View contentView;
    private final LayoutInflater inflater;

    public LoadingAndRetryLayout(Context context) {
        this(context, null);
    }

    public LoadingAndRetryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showRetry() {
        show(retryView);
    }

    public void showContent() {
        show(contentView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public boolean isEmptyShown() {
        return emptyView != null && emptyView.getVisibility() == View.VISIBLE;
    }

    /**
     * Makes the view visible and hides the other three; a view that was never set shows nothing.
     */
    private void show(View view) {
        for (View each : new View[] {loadingView, retryView, emptyView, contentView}) {
            if (each != null) {
                each.setVisibility(each == view ? View.VISIBLE : View.GONE);
            }
        }
    }

    private View replace(View old, View view) {
        if (old != null) {
            removeView(old);
        }
        // Until a state is chosen, only the content is visible.
        view.setVisibility(view == contentView ? View.VISIBLE : View.GONE);
        if (view == contentView) {
            // The content keeps no size of its old parent: this layout took its place there.
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            addView(view);
        }
        return view;
    }

    public View setLoadingView(int layoutId) {
        return setLoadingView(inflater.inflate(layoutId, this, false));
    }

    public View setLoadingView(View view) {
        return loadingView = replace(loadingView, view);
    }

    public View setRetryView(int layoutId) {
        return setRetryView(inflater.inflate(layoutId, this, false));
    }

    public View setRetryView(View view) {
        return retryView = replace(retryView, view);
    }

    public View setEmptyView(int layoutId) {
        return setEmptyView(inflater.inflate(layoutId, this, false));
    }

    public View setEmptyView(View view) {
        return emptyView = replace(emptyView, view);
    }

    public View setContentView(View view) {
        View old = contentView;
        contentView = view;
        return replace(old, view);
    }

    public View getLoadingView() {
        return loadingView;
    }

    public View getRetryView() {
        return retryView;
    }

    public View getEmptyView() {
        return emptyView;
    }
}
