package com.soldalin.puzzle.ui.loading;

import com.soldalin.puzzle.network.ApiException;

public interface LoadingCallback {
	/**
	 * Show succeeded view.
	 */
	void showContent();

	/**
	 * Show error view.
	 */
	void showError(ApiException error);
}
