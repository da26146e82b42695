/*
 * Gives a fragment a paged list screen driven by a BaseListPresent. onCreateView lets the base
 * class build the fragment view, then inflates a list layout into a ViewStub inside it. It wires a
 * LoadingController, optional pull-to-refresh and a load-more footer, hands the presenter's item
 * list to the subclass adapter and starts the first load. The presenter fills that shared list and
 * reports back through the ListView methods, which notify the inner adapter and pick the content,
 * empty or error view; reload restarts at the first page and onLoadMore fetches the next.
 */
package com.soldalin.puzzle.ui.listgroup.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.network.ApiException;
import com.soldalin.puzzle.ui.base.BaseFragment;
import com.soldalin.puzzle.ui.listgroup.ListConfig;
import com.soldalin.puzzle.ui.listgroup.wrapper.AbsLoadMoreWrapper;
import com.soldalin.puzzle.ui.listgroup.wrapper.LoadMoreWrapper;
import com.soldalin.puzzle.ui.loading.DefaultLoadingConfig;
import com.soldalin.puzzle.ui.loading.LoadingConfig;
import com.soldalin.puzzle.ui.loading.LoadingController;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public abstract class BaseListFragment<D, P extends BaseListPresent> extends BaseFragment<P>
        implements ListView<D>, AbsLoadMoreWrapper.OnLoadMoreListener {
    /**
     * Stays null when refresh is off; finishRefreshing checks for that.
     */
    private PtrFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * The adapter set on the RecyclerView: a LoadMoreWrapper when load-more is on, else the same
     * object as adapter.
     */
    private RecyclerView.Adapter wrappedAdapter;
    private RecyclerView.Adapter adapter;
    /**
     * Also marks whether the list has been set up for this fragment instance.
     */
    private LoadingController pageController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The whole setup, including the first reload, runs only while pageController is null, so
        // a later onCreateView call on this instance returns the view without repeating it.
        if (pageController == null) {
            ListConfig listConfig = new ListConfig();

            // getListStubId must return the id of a ViewStub inside the view returned by
            // super.onCreateView.
            ViewStub stub = (ViewStub) findView(getListStubId(listConfig));
            // layout_list_refresh_loadmore wraps the RecyclerView in a PtrFrameLayout and
            // layout_list is the RecyclerView itself, so the lookup below branches on the inflated
            // view's type.
            stub.setLayoutResource(listConfig.isRefreshEnabled() ? R.layout.layout_list_refresh_loadmore : R.layout.layout_list);
            View listLayout = stub.inflate();

            LoadingConfig loadingConfig = createLoadingConfig();
            if (loadingConfig == null) {
                loadingConfig = new DefaultLoadingConfig(listConfig.getLoadingType()) {
                    @Override
                    public void onRetry() {
                        // The default config's retry restarts from the first page with the loading
                        // view shown.
                        reload(true);
                    }
                };
            }
            pageController = new LoadingController(listLayout, loadingConfig);

            // 刷新
            if (listConfig.isRefreshEnabled()) {
                refreshLayout = (PtrFrameLayout) listLayout.findViewById(R.id.refreshLayout);
                refreshLayout.setEnabled(true);
                refreshLayout.setPtrHandler(new PtrDefaultHandler() {
                    @Override
                    public void onRefreshBegin(PtrFrameLayout frame) {
                        // The pull header already shows progress, so the page loading view is not
                        // shown.
                        reload(false);
                    }
                });
            }

            if (listLayout instanceof PtrFrameLayout) {
                recyclerView = (RecyclerView) listLayout.findViewById(R.id.rvList);
            } else {
                recyclerView = (RecyclerView) listLayout;
            }
            // Called before a LinearLayoutManager is added, so a layout manager set here is kept.
            onRecyclerViewReady(recyclerView);
            if (recyclerView.getLayoutManager() == null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            }

            // The presenter owns this list and adds to it; the adapter reads the same object and
            // is only told what changed.
            adapter = createAdapter(recyclerView, getPresenter().getItems());
            if (listConfig.isLoadMoreEnabled()) {
                wrappedAdapter = new LoadMoreWrapper(adapter, listConfig.getLoadingType());
                ((LoadMoreWrapper) wrappedAdapter).setOnLoadMoreListener(this);
            } else {
                wrappedAdapter = adapter;
            }
            recyclerView.setAdapter(wrappedAdapter);
            // Loads the first page once the adapter is in place.
            reload(true);
        }
        return view;
    }

    /**
     * RecyclerView 初始化完成，可以设定 spanSize等回调
     */
    public void onRecyclerViewReady(RecyclerView recyclerView) {

    }

    abstract public RecyclerView.Adapter createAdapter(RecyclerView recyclerView, List<D> items);

    public void reload(boolean loading) {
        // Load-more state is set false before the restart; showError sets it true again when a
        // later page fails.
        if (wrappedAdapter != null && wrappedAdapter instanceof LoadMoreWrapper) {
            ((LoadMoreWrapper) wrappedAdapter).setLoadMoreState(false);
        }

        if (loading) {
            showPageLoading();
            // Returns the list to its top when rows are already shown, so the reloaded first page
            // is seen from its start.
            if (recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
                recyclerView.scrollToPosition(0);
            }
        }
        // true puts the presenter's page counter back to zero.
        getPresenter().refresh(true);
    }

    /**
     * 显示页面Loading
     */
    public void showPageLoading() {
        if (pageController != null) {
            pageController.showLoading();
        }

    }

    /**
     * 页面Loading 所使用的配置
     *
     * @return 1.不重写返回null将使用 默认的样式
     * 2.其他的loading样式需要重写
     */
    public LoadingConfig createLoadingConfig() {
        return null;
    }

    //******************列表状态*******************//

    /**
     * The load-more footer asks for the next page.
     */
    @Override
    public void onLoadMore() {
        getPresenter().refresh(false);
    }

    /**
     * A first page arrived or failed: the pull-to-refresh header closes.
     */
    @Override
    public void finishRefreshing() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void notifyItemsInserted(int firstIndex, int size, int beforeSize) {
        // A first page replaces the rows the presenter cleared without telling the adapter.
        if (beforeSize == 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeInserted(firstIndex, size);
        }
    }

    @Override
    public void showItems(boolean pulled, List<D> items) {
        if (pulled) {
            // Only a first page needs a full refresh; later pages were inserted through
            // notifyItemsInserted.
            adapter.notifyDataSetChanged();
        }
        showContent();
    }

    /**
     * The list, or the empty view when it has no rows.
     */
    @Override
    public void showContent() {
        finishRefreshing();
        // Checks the inner adapter's rows, not the wrapper's.
        if (adapter.getItemCount() == 0) {
            pageController.showEmpty();
        } else {
            pageController.showContent();
        }
    }

    /**
     * The page's error view; its retry loads the list again.
     */
    @Override
    public void showError(ApiException e) {
        finishRefreshing();
        pageController.showError(e);
    }

    /**
     * A failed page. Before any page loaded the page shows it (or the empty view for -90004, an
     * empty list); after that -90004 ends the list and any other error lets the footer retry.
     */
    @Override
    public void showError(ApiException e, int page) {
        // page counts pages already loaded, so 0 means the failed request was for the first page;
        // a failed third page comes in with page 2.
        if (page == 0) {
            if (e.code == -90004) {
                showContent();
            } else {
                showError(e);
            }
        } else if (wrappedAdapter instanceof LoadMoreWrapper) {
            if (e.code == -90004) {
                ((LoadMoreWrapper) wrappedAdapter).setNoMoreData();
            } else {
                ((LoadMoreWrapper) wrappedAdapter).setLoadMoreState(true);
            }
        }
    }

    /**
     * Rows the adapter shows before the first item (headers).
     */
    @Override
    public int getItemOffset() {
        return 0;
    }

    abstract public int getListStubId(ListConfig listConfig);
}
