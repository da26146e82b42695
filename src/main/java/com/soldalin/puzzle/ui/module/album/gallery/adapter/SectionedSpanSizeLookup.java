/*
 * Makes a grid give header and footer rows the full width and each item one cell, by asking the
 * sectioned adapter what kind of row a position holds. With a span count of 4, a header takes all
 * 4 cells and items sit four to a row.
 */
package com.soldalin.puzzle.ui.module.album.gallery.adapter;

import android.support.v7.widget.GridLayoutManager;

/**
 * 处理网格模式下分组内容显示一行
 */
public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    protected SectionedRecyclerViewAdapter<?, ?, ?> adapter = null;
    protected GridLayoutManager layoutManager = null;

    public SectionedSpanSizeLookup(SectionedRecyclerViewAdapter<?, ?, ?> adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        boolean isHeaderOrFooter = adapter.isHeader(position) || adapter.isFooter(position);
        return isHeaderOrFooter ? layoutManager.getSpanCount() : 1;
    }
}
