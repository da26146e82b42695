/*
 * Maps a loading style to string, drawable and layout resource ids for the empty and load-more
 * views. DEFAULT is the only constant, and each method ignores the style (and count) and returns a
 * fixed id. emptyDrawableRes returns 0, which DefaultLoadingConfig reads as no icon.
 */
package com.soldalin.puzzle.ui.loading;

import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;

import com.soldalin.puzzle.R;

public enum LoadingStyle {

    DEFAULT;

    public static @StringRes
    int emptyTextRes(LoadingStyle style) {
        return R.string.loading_error_empty;
    }

    public static @DrawableRes
    int emptyDrawableRes(LoadingStyle style) {
        return 0;
    }

    public static @LayoutRes
    int loadMoreLayoutRes(LoadingStyle style) {
        return R.layout.load_more_default;
    }

    public static @StringRes
    int noMoreDataTextRes(LoadingStyle style, int count) {
        return R.string.loading_more_no_data;
    }

    public static @StringRes
    int loadMoreErrorTextRes(LoadingStyle style, boolean error) {
        // false selects the default text, true the error text.
        return !error ? R.string.loading_more_error_default : R.string.loading_more_error_error;
    }
}
