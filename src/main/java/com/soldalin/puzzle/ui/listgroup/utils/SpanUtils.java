/*
 * Adjusts how rows of a grid or staggered list span columns: one method wraps a grid's span lookup
 * with a rule supplied by the caller, and the other stretches a staggered row across all columns.
 */
package com.soldalin.puzzle.ui.listgroup.utils;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

public class SpanUtils {

    /**
     * 处理瀑布流/网格加载更多时 获取的 SpanSize
     */
    public static void attachGridSpan(RecyclerView.Adapter adapter, RecyclerView recyclerView,
                                      SpanSizeProvider provider) {
        // Calls the adapter's attach hook directly, before the layout manager is inspected.
        adapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The previous lookup is kept and passed to the provider, so a provider can fall back
            // to it for ordinary rows.
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return provider.getSpanSize(gridLayoutManager, spanSizeLookup, position);
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    public static void setFullSpan(RecyclerView.ViewHolder viewHolder) {
        ViewGroup.LayoutParams lp = viewHolder.itemView.getLayoutParams();
        // Has no effect on grid or linear layouts, whose params are not staggered ones, or when
        // the view has no params yet.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    public interface SpanSizeProvider {
        int getSpanSize(GridLayoutManager gridLayoutManager, GridLayoutManager.SpanSizeLookup spanSizeLookup, int position);
    }
}
