package com.soldalin.puzzle.ui.listgroup.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.ui.loading.LoadingStyle;

/**
 * The load-more footer in a loading style: its layout (LoadingStyle.loadMoreLayoutRes) shows a
 * progress bar (pbLoadMore) and a text (tvLoadMore), which says "loading", "failed, tap to retry"
 * or "no more data".
 */
public class LoadMoreWrapper extends AbsLoadMoreWrapper {

    private final LoadingStyle style;

    public LoadMoreWrapper(RecyclerView.Adapter adapter, LoadingStyle style) {
        super(adapter);
        this.style = style;
    }

    @Override
    protected View createLoadMoreView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(LoadingStyle.loadMoreLayoutRes(style), parent, false);
    }

    @Override
    protected void bindLoadMoreView(View view, boolean error, boolean noMoreData) {
        ProgressBar progressBar = view.findViewById(R.id.pbLoadMore);
        TextView textView = view.findViewById(R.id.tvLoadMore);
        if (progressBar != null) {
            progressBar.setVisibility(error || noMoreData ? View.GONE : View.VISIBLE);
        }
        if (textView != null) {
            textView.setText(noMoreData ? LoadingStyle.noMoreDataTextRes(style, getItemCount() - 1)
                    : LoadingStyle.loadMoreErrorTextRes(style, error));
        }
    }
}
