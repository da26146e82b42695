package com.soldalin.puzzle.ui.loading;

import android.view.View;

import com.soldalin.puzzle.network.ApiException;

public abstract class LoadingConfig {

	/**
	 * 绑定重试布局View
	 * */
	public abstract void bindRetryView(View retryView);

	/**
	 * 绑定加载布局View
	 * */
	public void bindLoadingView(View loadingView) {

	}

	/**
	 * 绑定数据为空布局View
	 * */
	public void bindEmptyView(View emptyView) {

	}

	/**
	 * @return 返回资源Layout ID (loading)
	 */
	public int loadingLayoutRes() {
		return 0;
	}

	/**
	 * @return 返回资源Layout ID (retry)
	 */
	public int retryLayoutRes() {
		return 0;
	}

	/**
	 * @return 返回资源Layout ID (empty)
	 */
	public int emptyLayoutRes() {
		return 0;
	}

	/**
	 * @return 自定义加载布局View
	 */
	public View loadingView() {
		return null;
	}

	/**
	 * @return 自定义重试布局View
	 */
	public View retryView() {
		return null;
	}

	/**
	 * @return 自定义数据为空布局View
	 */
	public View emptyView() {
		return null;
	}

	/**
	 * @return Whether there has a layout for loading.
	 */
	public boolean hasLoadingLayout() {
		return loadingLayoutRes() != 0 || loadingView() != null;
	}

	/**
	 * @return Whether there has a layout for retry.
	 */
	public boolean hasRetryLayout() {
		return retryLayoutRes() != 0 || retryView() != null;
	}

	/**
	 * @return Whether there has a layout for is empty data.
	 */
	public boolean hasEmptyLayout() {
		return emptyLayoutRes() != 0 || emptyView() != null;
	}

	public void onLoadingState(boolean show) {

	}

	public void onError(ApiException error) {

	}
}
