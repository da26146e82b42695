/*
 * Loads a list page by page and keeps the loaded rows for a ListView. restoreIntentData registers
 * one request under REQUEST_ID_SEARCH_MORE with a success callback and an error callback, and
 * refresh starts it either from the first page or after the pages already loaded. The page counter
 * counts loaded pages: each request fetches page + 1 and only a success increments it. Rows go
 * into one list that the view's adapter also reads.
 */
package com.soldalin.puzzle.ui.listgroup.base;

import android.os.Bundle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.soldalin.puzzle.model.ListData;
import com.soldalin.puzzle.model.Response;
import com.soldalin.puzzle.network.ApiException;
import com.soldalin.puzzle.ui.base.BasePresent;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListPresent<D, V extends ListView> extends BasePresent<V> {
    public static final int REQUEST_ID_SEARCH_MORE = 0x111111;

    private int page = 0;
    private List<D> items = new ArrayList<>();

    @Override
    public void restoreIntentData(Bundle extras) {
        super.restoreIntentData(extras);
        restartableWithErrorHandling(REQUEST_ID_SEARCH_MORE,
                () -> fetchPage(page + 1).flatMap(response -> {
                    if (response == null) {
                        // A null response becomes an error with code -90000, so it reaches the
                        // error callback.
                        return Observable.error(new ApiException(-90000,
                                null));
                    } else {
                        // A successful but empty list is recoded as -90004 and then sent as an
                        // error, so the view handles an empty page in its error path.
                        response.code = (response.isSuccess() && response.isListEmpty())
                                ? -90004 : response.code;
                        return response.isSuccess() ? Observable.just(response)
                                : Observable.error(new ApiException(
                                        response));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
                (view, response) -> {//正确的回调
                    onLoadFinished(view);
                    // isFirstPage still refers to the page just loaded, since page is only
                    // incremented at the end.
                    if (isFirstPage()) {
                        items.clear();
                    }
                    // Appends at the current end; on a first page the list was just cleared, so
                    // location is 0.
                    appendItems(items.size(),
                            response.data.list, view);
                    if (isFirstPage()) {
                        view.finishRefreshing();
                    }
                    view.showItems(isFirstPage(), items);
                    page++;
                },
                (view, error) -> {//出错时候回调
                    onLoadFinished(view);
                    // An empty first page empties the list, so no old rows stay shown.
                    if (isFirstPage() && error.code == -90004) {
                        items.clear();
                    }
                    if (isFirstPage() && canLoadMore()) {
                        view.finishRefreshing();
                    }
                    // With canLoadMore false, as by default, a first-page error goes to
                    // handleError, and an error on any later page goes to the view with the page
                    // count.
                    if (isFirstPage() && !canLoadMore()) {
                        handleError(view, error);
                    } else {
                        view.showError(error, page);
                    }
                });
    }

    public boolean isFirstPage() {
        return page == 0;
    }

    public void refresh(boolean clear) {
        page = clear ? 0 : page;
        start(REQUEST_ID_SEARCH_MORE);
    }

    public void handleError(V view, ApiException e) {
        if (e.code == -90004) {
            view.showContent();
        } else {
            view.showError(e);
        }
    }

    public List<D> getItems() {
        return this.items;
    }

    /**
     * 加载的数据在适配器的位置
     */
    private void appendItems(int location, List<D> items, V view) {
        if (items != null && !items.isEmpty()) {
            // For example, 10 rows, no header and 5 new items give notifyItemsInserted(10, 5, 10).
            int adapterPosition = view.getItemOffset() + location;
            if (location >= 0 && location <= this.items.size()) {
                int beforeSize = this.items.size();
                this.items.addAll(location, items);
                view.notifyItemsInserted(adapterPosition, items.size(), beforeSize);
            }
        }
    }

    abstract public Observable<Response<ListData<D>>> fetchPage(int page);

    protected void onLoadFinished(V view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (items != null) {
            items.clear();
            items = null;
        }
    }

    public boolean canLoadMore() {
        return false;
    }

}
