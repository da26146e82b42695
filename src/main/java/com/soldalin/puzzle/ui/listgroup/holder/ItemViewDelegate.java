package com.soldalin.puzzle.ui.listgroup.holder;

/**
 * One kind of row of a MultiItemTypeAdapter: its layout, which items it shows and how it binds them.
 */
public interface ItemViewDelegate<T> {

    /**
     * The layout inflated for rows of this kind.
     */
    int getItemViewLayoutId();

    /**
     * Whether this delegate shows the item at the position.
     */
    boolean isForViewType(T item, int position);

    /**
     * Binds the item to the row's holder.
     */
    void convert(ViewHolder holder, T item, int position);
}
