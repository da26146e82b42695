/*
 * Callbacks a BaseListPresent sends to its list screen, on top of LoadingCallback's; getItemOffset
 * shifts insert positions past rows shown before the items.
 */
package com.soldalin.puzzle.ui.listgroup.base;

import com.soldalin.puzzle.network.ApiException;
import com.soldalin.puzzle.ui.loading.LoadingCallback;

import java.util.List;

public interface ListView<D> extends LoadingCallback {

    void finishRefreshing();

    void notifyItemsInserted(int firstIndex, int size, int beforeSize);

    void showError(ApiException e, int page);

    void showItems(boolean pulled, List<D> items);

    int getItemOffset();
}
