/*
 * Gives an activity a paged list screen driven by a BaseListPresent. onCreate inflates a list
 * layout into a ViewStub supplied by the subclass. It then wires a LoadingController for the
 * loading, empty and error views, optional pull-to-refresh and a load-more footer, builds the
 * subclass adapter over the presenter's own item list and starts the first load. The presenter
 * changes that shared list and calls back through the ListView methods here, which notify the
 * inner adapter and switch views; reload restarts at the first page while onLoadMore asks for the
 * next.
 */
package com.soldalin.puzzle.ui.listgroup.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.network.ApiException;
import com.soldalin.puzzle.ui.base.BaseActivity;
import com.soldalin.puzzle.ui.listgroup.ListConfig;
import com.soldalin.puzzle.ui.listgroup.wrapper.AbsLoadMoreWrapper;
import com.soldalin.puzzle.ui.listgroup.wrapper.LoadMoreWrapper;
import com.soldalin.puzzle.ui.loading.DefaultLoadingConfig;
import com.soldalin.puzzle.ui.loading.LoadingConfig;
import com.soldalin.puzzle.ui.loading.LoadingController;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public abstract class BaseListActivity<D, P extends BaseListPresent> extends BaseActivity<P>
        implements ListView<D>, AbsLoadMoreWrapper.OnLoadMoreListener {

    /**
     * Null when refresh is disabled, which finishRefreshing checks before closing the header.
     */
    private PtrFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * What the RecyclerView shows: a LoadMoreWrapper around adapter when load-more is on, else
     * adapter itself; item notifications go to adapter, footer state to this wrapper.
     */
    private RecyclerView.Adapter wrappedAdapter;
    private RecyclerView.Adapter adapter;

    private LoadingController pageController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ListConfig listConfig = new ListConfig();

        // getListStubId must return the id of a ViewStub in this activity's layout.
        ViewStub stub = (ViewStub) findViewById(getListStubId(listConfig));
        // The refresh layout wraps the list in a PtrFrameLayout, while the plain layout is the
        // RecyclerView alone, which is why the lookup below checks the inflated view's type.
        stub.setLayoutResource(listConfig.isRefreshEnabled() ? R.layout.layout_list_refresh_loadmore : R.layout.layout_list);
        View view = stub.inflate();

        LoadingConfig loadingConfig = createLoadingConfig();
        if (loadingConfig == null) {
            // Without a custom config, the default one's retry reloads from the first page and
            // shows the page loading view.
            loadingConfig = new DefaultLoadingConfig(listConfig.getLoadingType()) {
                @Override
                public void onRetry() {
                    reload(true);
                }
            };
        }
        pageController = new LoadingController(view, loadingConfig);

        // 刷新
        if (listConfig.isRefreshEnabled()) {
            refreshLayout = (PtrFrameLayout) view.findViewById(R.id.refreshLayout);
            refreshLayout.setEnabled(true);
            refreshLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // false skips the page loading view, since the pull header already shows
                    // progress.
                    reload(false);
                }
            });
        }

        if (view instanceof PtrFrameLayout) {
            recyclerView = (RecyclerView) view.findViewById(R.id.rvList);
        } else {
            recyclerView = (RecyclerView) view;
        }
        // Runs before the default layout manager is set, so a subclass can install its own, such
        // as a grid.
        onRecyclerViewReady(recyclerView);
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }

        // The adapter gets the presenter's list itself, the same one appendItems fills, so the
        // notifications below are all it needs to show new rows.
        adapter = createAdapter(recyclerView, getPresenter().getItems());
        if (listConfig.isLoadMoreEnabled()) {
            wrappedAdapter = new LoadMoreWrapper(adapter, listConfig.getLoadingType());
            ((LoadMoreWrapper) wrappedAdapter).setOnLoadMoreListener(this);
        } else {
            wrappedAdapter = adapter;
        }
        recyclerView.setAdapter(wrappedAdapter);
        // Starts the first load once the adapter is attached.
        reload(true);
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
        // pulled is true for a first page; later pages were already announced through
        // notifyItemsInserted.
        if (pulled) {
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
        // Counts the rows of the inner adapter, not the wrapper.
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
        // page is the number of pages loaded so far, as the presenter sends it; for example, a
        // failed second page arrives with page 1 and takes the footer branch.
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

    /**
     * RecyclerView 初始化完成，可以设定 spanSize等回调
     */
    public void onRecyclerViewReady(RecyclerView recyclerView) {

    }

    abstract public RecyclerView.Adapter createAdapter(RecyclerView recyclerView, List<D> items);

    public void reload(boolean loading) {
        // Load-more state is set false before restarting; showError(e, page) sets it true again
        // when a later page fails.
        if (wrappedAdapter != null && wrappedAdapter instanceof LoadMoreWrapper) {
            ((LoadMoreWrapper) wrappedAdapter).setLoadMoreState(false);
        }

        if (loading) {
            showPageLoading();
            // 之前有数据，不是第一次加载
            if (recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
                recyclerView.scrollToPosition(0);
            }
        }
        // true resets the presenter's page counter to zero, so the list restarts from page one.
        getPresenter().refresh(true);//P 层刷新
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
}
