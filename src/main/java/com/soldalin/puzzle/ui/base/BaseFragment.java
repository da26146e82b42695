/*
 * Builds the fragment's view once and keeps it for later calls. createContentView supplies the
 * content, and setupToolbarStyle and configureBar fill a TitleBarBuilder and a ToolbarConfig.
 * buildLayout may wrap the content in an inflated root with a status bar strip and a toolbar
 * holding the title bar container. initViews, initData and initEvents then run once on the final
 * view. A single progress dialog is shown through showProgressDialog, which sets the presenter's
 * loading flag so a rebuilt view reopens it.
 */
package com.soldalin.puzzle.ui.base;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.ui.dialog.ProgressDialog;
import com.soldalin.puzzle.ui.titlebar.TitleBarBuilder;
import com.soldalin.puzzle.ui.titlebar.TitleBarHolder;

public abstract class BaseFragment<P extends BasePresent> extends BaseNucleusSupportFragment<P>  {

    private Toolbar toolbar;

    private TitleBarBuilder toolbarStyle;
    private TitleBarHolder toolbarManager;

    private View statusBarView;
    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is cached in contentView; when the view is requested again the same object is
        // returned and none of the setup reruns.
        if (contentView == null) {
            contentView = createContentView(container, inflater);

            toolbarStyle = new TitleBarBuilder(getActivity().getApplicationContext());
            setupToolbarStyle(toolbarStyle);
            toolbarManager = new TitleBarHolder();
            // The holder attaches with the activity and the incoming container; the checks below
            // also handle a null title bar container.
            toolbarManager.attach(getActivity(), container, toolbarStyle);

            ToolbarConfig styleConfig = new ToolbarConfig();
            configureBar(styleConfig);
            // With the default NULL style and no title bar container the content is used
            // unwrapped; either a non-NULL style or a title bar forces the wrapper.
            if (styleConfig.getStyle() != ToolbarConfig.BarStyle.NULL || toolbarManager.getContainer() != null) {
                buildLayout(styleConfig, toolbarStyle);
            }

            // initViews receives the possibly wrapped root, so lookups reach both the content and
            // the toolbar.
            initViews(contentView);
            initData(savedInstanceState);
            initEvents();

            if (getPresenter() != null && getPresenter().getLoading()) {
                showLoading();
            }
        }
        return contentView;
    }

    private void buildLayout(ToolbarConfig styleConfig, TitleBarBuilder styleBuilder) {
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_base, null);
        // Any style other than NULL inserts a strip at index 0, sized to the system status bar
        // height and colored from the config's background resource.
        if (styleConfig.getStyle() != ToolbarConfig.BarStyle.NULL) {
            statusBarView = new View(getContext());
            statusBarView.setBackgroundResource(styleConfig.getBackgroundColor());
            rootView.addView(statusBarView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutBuilder.getStatusBarHeight(getContext())));
        }

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        if (toolbarManager.getContainer() != null) {
            // A background id of 0 keeps the toolbar background from the inflated layout.
            if (styleBuilder.getBackgroundResId() != 0) {
                toolbar.setBackgroundResource(styleBuilder.getBackgroundResId());
            }
            toolbar.addView(toolbarManager.getContainer(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // Without a title bar container, the toolbar from fragment_base is hidden.
            toolbar.setVisibility(View.GONE);
        }

        if (contentView != null) {
            rootView.addView(contentView);
        }

        // From here on, contentView refers to the wrapper, which both findView and the cached
        // onCreateView result use.
        contentView = rootView;
    }

    public void setToolbarVisibility(int visibility) {
        if (toolbar != null) {
            toolbar.setVisibility(visibility);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        toolbar = null;

        if (toolbarStyle != null) {
            toolbarStyle.reset();
            toolbarStyle = null;
        }

        // Dismissed here so the dialog does not stay on screen after the fragment is destroyed.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    protected abstract View createContentView(ViewGroup parent, LayoutInflater inflater);

    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 初始化view
     */
    protected abstract void initViews(View contentView);

    /**
     * 初始化页面事件
     */
    protected abstract void initEvents();

    public void setupToolbarStyle(TitleBarBuilder titleBarBuilder) {

    }

    private ProgressDialog progressDialog;

    public void showLoading() {
        showProgressDialog(null, false);
    }

    /**
     * The dialog is created once with getActivity() and then reused; each call updates the
     * message, and the loading flag is set after showing. Failures are printed and swallowed.
     */
    public ProgressDialog showProgressDialog(String message, boolean cancelAble) {
        try {
            if (progressDialog == null) {
                progressDialog = TextUtils.isEmpty(message)
                        ? ProgressDialog.create(getActivity())
                        : ProgressDialog.create(getActivity(), cancelAble);
            }
            progressDialog.setMessage(message);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            setPresenterLoading(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return progressDialog;
    }

    private void setPresenterLoading(boolean loading) {
        if (getPresenter() != null) {
            getPresenter().setLoading(loading);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        return findViewIn(contentView, viewId);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewIn(View parent, int viewId) {
        // Unchecked cast: if the caller expects a different view type, a ClassCastException is
        // thrown where the result is assigned.
        return (T) parent.findViewById(viewId);
    }

    /*************************************************************************************
     * 自定义样式
     */
    protected void configureBar(ToolbarConfig bar) {
        // The default NULL style gives fragments no status bar strip unless they override this;
        // white is only used when a strip is added.
        bar.setStyle(ToolbarConfig.BarStyle.NULL);
        bar.setBackgroundColor(R.color.white);
    }
}
