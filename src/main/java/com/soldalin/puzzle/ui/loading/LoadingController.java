/*
 * Wraps a screen's content view in a LoadingAndRetryLayout so the screen can switch between
 * content, loading, retry and empty states. The constructor finds the parent (the Activity's
 * content root, the Fragment view's parent, or a View's own parent), removes the old content,
 * inserts the wrapper in its place with the same layout params, then applies and binds the state
 * layouts from the config. Each state's layout comes from the config's resource id, else its
 * custom view, else the static default id. The show methods notify the config before switching the
 * visible state.
 */
package com.soldalin.puzzle.ui.loading;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.soldalin.puzzle.network.ApiException;

public class LoadingController implements LoadingCallback {

    /**
     * Shared by all controllers and used only when a config gives neither a resource id nor a
     * custom view for that state; 0 leaves the state without a layout.
     */
    public static int defaultLoadingLayout = 0;
    public static int defaultRetryLayout = 0;
    public static int defaultEmptyLayout = 0;

    protected LoadingConfig config;
    public LoadingAndRetryLayout layout;

    /**
     * Has no layouts of its own, so with it only the static defaults apply. Field initializers run
     * before the constructor body, so it is already set when a null config is replaced.
     */
    public LoadingConfig defaultConfig = new LoadingConfig() {
        @Override
        public void bindRetryView(View view) {

        }
    };

    public LoadingController(Object targetObject, LoadingConfig config) {

        if (config == null) {
            config = defaultConfig;
        }
        this.config = config;

        int index = 0;
        ViewGroup parentView = null;
        View oldContent;
        Context context;

        // 根据传入对象的类型，确定 parentView、context
        if (targetObject instanceof Activity) {
            Activity activity = (Activity) targetObject;
            parentView = (ViewGroup) activity.findViewById(android.R.id.content);
            context = activity;
        } else if (targetObject instanceof Fragment) {
            Fragment fragment = (Fragment) targetObject;
            FragmentActivity fragmentActivity = fragment.getActivity();
            // The Fragment's root view is replaced inside its parent, so getView() must already
            // return a view when the controller is built.
            parentView = (ViewGroup) fragment.getView().getParent();
            context = fragmentActivity;
        } else if (targetObject instanceof View) {
            View view = (View)targetObject;
            parentView = (ViewGroup) view.getParent();
            context = view.getContext();
        } else {
            // Any other target type is rejected before the view tree is touched.
            throw new IllegalArgumentException("the argument's type must be Fragment or Activity: init(context)");
        }

        int childCount = parentView.getChildCount();

        // A View target keeps its position among its siblings. For example, if it is child 2 of 3,
        // the wrapper is inserted at 2. For an Activity or Fragment, child 0 is replaced and index
        // stays 0.
        if (targetObject instanceof View) {
            oldContent = (View) targetObject;
            for (int i = 0; i < childCount; i++) {
                if (parentView.getChildAt(i) == oldContent) {
                    index = i;
                    break;
                }
            }
        } else {
            oldContent = parentView.getChildAt(0);
        }

        // The old content must leave its parent before it is added to the wrapper, since Android
        // refuses to add a view that still has a parent. Its layout params are still held, so the
        // wrapper can reuse them.
        parentView.removeView(oldContent);

        LoadingAndRetryLayout layout = new LoadingAndRetryLayout(context);
        // 添加loading、retry、content三种布局
        parentView.addView(layout, index, oldContent.getLayoutParams());

        // The content goes in first, then the three state layouts are applied, and only then
        // bound, so each bind call receives the inflated views.
        layout.setContentView(oldContent);

        //Apply layout for progress
        applyLoadingLayout(config, layout);

        //Apply layout for retry
        applyRetryLayout(config, layout);

        // apply the layout for empty
        applyEmptyLayout(config, layout);

        //Bind view for retry
        config.bindRetryView(layout.getRetryView());

        //Bind view for loading
        config.bindLoadingView(layout.getLoadingView());

        config.bindEmptyView(layout.getEmptyView());

        // Every show method goes through this field, so none may be called before construction
        // finishes.
        this.layout = layout;

    }

    /**
     * The three apply methods share one order of choice. DefaultLoadingConfig returns non-zero ids
     * for all three states, so the resource path is taken and the static defaults are never
     * reached.
     */
    private void applyEmptyLayout(LoadingConfig config, LoadingAndRetryLayout layout) {
        if (config.hasEmptyLayout()) {
            int layoutResId = config.emptyLayoutRes();
            if (layoutResId != 0) {
                layout.setEmptyView(layoutResId);
            } else {
                layout.setEmptyView(config.emptyView());
            }
        } else if (defaultEmptyLayout != 0) {
            layout.setEmptyView(defaultEmptyLayout);
        }
    }

    private void applyLoadingLayout(LoadingConfig config, LoadingAndRetryLayout layout) {
        if (config.hasLoadingLayout()) {
            int layoutResId = config.loadingLayoutRes();
            if (layoutResId != 0) {
                layout.setLoadingView(layoutResId);
            } else {
                layout.setLoadingView(config.loadingView());
            }
        } else if (defaultLoadingLayout != 0) {
            layout.setLoadingView(defaultLoadingLayout);
        }
    }

    private void applyRetryLayout(LoadingConfig config, LoadingAndRetryLayout layout) {
        if (config.hasRetryLayout()) {
            int layoutResId = config.retryLayoutRes();
            if (layoutResId != 0) {
                layout.setRetryView(layoutResId);
            } else {
                layout.setRetryView(config.retryView());
            }
        } else if (defaultRetryLayout != 0) {
            layout.setRetryView(defaultRetryLayout);
        }
    }

    @Override
    public void showContent() {
        //Notify listener
        config.onLoadingState(false);
        //Show content view
        layout.showContent();
    }

    public void showLoading() {
        //Notify listener
        config.onLoadingState(true);
        //Show loading view
        layout.showLoading();
    }

    /**
     * onError runs before showRetry so the config can adjust the retry view (DefaultLoadingConfig
     * hides its error line) before the user sees it.
     */
    @Override
    public void showError(final ApiException error) {
        //Notify listener
        config.onLoadingState(false);

        config.onError(error);

        //Show retry view
        layout.showRetry();
    }

    public void showEmpty() {

        // A repeat call returns early, so onLoadingState(false) is not sent again; the other show
        // methods have no such guard.
        if(layout.isEmptyShown()){
            return;
        }


        //Notify listener
        config.onLoadingState(false);
        //Show empty view
        layout.showEmpty();
    }
}
