package com.soldalin.puzzle.ui.listgroup.wrapper;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a list adapter and adds a footer row at the end. When the footer comes into view the
 * listener is asked for the next page once; new rows in the wrapped adapter make it ready to ask
 * again. The footer can also say that loading failed (a tap asks again) or that there is no more
 * data. An empty list has no footer.
 */
public abstract class AbsLoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the footer row.
     */
    public static final int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;

    /**
     * Asked for the next page when the footer shows.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final RecyclerView.Adapter innerAdapter;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;
    private boolean error;
    private boolean noMoreData;

    public AbsLoadMoreWrapper(RecyclerView.Adapter adapter) {
        this.innerAdapter = adapter;
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // a page arrived: the footer may ask for the next one
                loading = false;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public AbsLoadMoreWrapper setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
        return this;
    }

    /**
     * true: the last load failed and the footer offers a retry; false: back to the start, the
     * footer asks for the next page when it shows.
     */
    public void setLoadMoreState(boolean error) {
        this.error = error;
        this.loading = false;
        if (!error) {
            noMoreData = false;
        }
        notifyFooter();
    }

    /**
     * No page follows: the footer says so and asks for nothing.
     */
    public void setNoMoreData() {
        this.noMoreData = true;
        this.loading = false;
        this.error = false;
        notifyFooter();
    }

    /**
     * The footer view for the given parent.
     */
    protected abstract View createLoadMoreView(ViewGroup parent);

    /**
     * Shows the footer's state: loading, failed (error) or no more data.
     */
    protected abstract void bindLoadMoreView(View view, boolean error, boolean noMoreData);

    private boolean hasFooter() {
        return innerAdapter.getItemCount() > 0;
    }

    private boolean isFooter(int position) {
        return hasFooter() && position == innerAdapter.getItemCount();
    }

    private void notifyFooter() {
        if (hasFooter()) {
            notifyItemChanged(innerAdapter.getItemCount());
        }
    }

    private void requestMore() {
        if (loading || error || noMoreData || onLoadMoreListener == null) {
            return;
        }
        loading = true;
        onLoadMoreListener.onLoadMore();
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooter(position)) {
            return ITEM_TYPE_LOAD_MORE;
        }
        return innerAdapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            View view = createLoadMoreView(parent);
            view.setOnClickListener(v -> {
                if (error) {
                    error = false;
                    notifyFooter();
                    requestMore();
                }
            });
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isFooter(position)) {
            bindLoadMoreView(holder.itemView, error, noMoreData);
            // not from inside the layout pass that binds the footer
            holder.itemView.post(this::requestMore);
            return;
        }
        innerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return innerAdapter.getItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() != ITEM_TYPE_LOAD_MORE) {
            innerAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // the footer takes a whole row of a grid
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isFooter(position)) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return spanSizeLookup != null ? spanSizeLookup.getSpanSize(position) : 1;
                }
            });
        }
    }
}
