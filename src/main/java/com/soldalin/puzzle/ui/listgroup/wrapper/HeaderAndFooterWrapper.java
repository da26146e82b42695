/*
 * Sits between a RecyclerView and an inner adapter so a list gets header views ahead of its rows.
 * Each header gets its own view type in order of adding; the wrapper answers header positions
 * itself and passes every other position, reduced by the header count, to the inner adapter. An
 * observer on the inner adapter shifts its change notices by the same count, so the RecyclerView
 * sees them at the wrapped positions. Grid and staggered grid layouts get headers spanning a whole
 * row.
 */
package com.soldalin.puzzle.ui.listgroup.wrapper;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps an adapter and shows fixed header views before its items.
 * Positions given to the inner adapter are its own, with the headers taken off.
 */
public class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header view types start here, far from the inner adapter's own types.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;

    /**
     * Keys are the headers' view types, 100000, 100001, ... in the order added, so keyAt(i) is the
     * type of the header at position i.
     */
    private final SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();

    private final RecyclerView.Adapter innerAdapter;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        this.innerAdapter = adapter;
        // Changes the inner adapter reports itself reach the RecyclerView, shifted past the headers.
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // With two headers, a change the inner adapter reports at its position 3 is passed
                // on as position 5.
                notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Moves of more than one item are not described by a single notify call.
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        // The key is the current count plus the base, so a third header gets view type 100002.
        headerViews.put(headerViews.size() + BASE_ITEM_TYPE_HEADER, view);
    }

    public int getHeadersCount() {
        return headerViews.size();
    }

    private int getRealItemCount() {
        return innerAdapter.getItemCount();
    }

    private boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + getRealItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            // With two headers, position 1 gives 100001; position 2 is the inner adapter's
            // position 0.
            return headerViews.keyAt(position);
        }
        return innerAdapter.getItemViewType(position - getHeadersCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only header types find a stored view; an inner view type inside the header range would
        // also be taken as a header here, so inner types must stay out of it.
        View fixed = headerViews.get(viewType);
        if (fixed != null) {
            return new FixedViewHolder(fixed);
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderViewPos(position)) {
            // A header is a ready-made view with nothing to bind.
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    /**
     * In a grid, headers take a whole row; the other rows keep the span the layout
     * manager's own lookup gives for the inner position.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup innerLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeaderViewPos(position)) {
                        return gridLayoutManager.getSpanCount();
                    }
                    // With one header and a span count of 3, position 0 takes all 3 spans, and
                    // position 1 asks the earlier lookup about inner position 0.
                    return innerLookup != null ? innerLookup.getSpanSize(position - getHeadersCount()) : 1;
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        innerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // The layout position tells a header from an inner row; in a staggered grid a header is
        // made full-span, while inner rows go to the inner adapter's own attach handling.
        int position = holder.getLayoutPosition();
        if (isHeaderViewPos(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        } else {
            innerAdapter.onViewAttachedToWindow(holder);
        }
    }

    /**
     * Only carries a header view; the wrapper binds nothing into it.
     */
    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
