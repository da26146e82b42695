/*
 * Builds each activity's view tree in onCreate. The subclass supplies its content view.
 * configureBar fills a ToolbarConfig, setupToolbarStyle fills a TitleBarBuilder, and a
 * TitleBarHolder builds the title bar from that builder. LayoutBuilder.createRootView then merges
 * content, title bar and status bar into the view given to setContentView. initViews, initData and
 * initEvents run afterwards in that order. One progress dialog is shared by showProgressDialog and
 * hideProgressDialog, which copy its state into the presenter's loading flag so a recreated
 * activity with the same presenter shows the dialog again.
 */
package com.soldalin.puzzle.ui.base;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.jakewharton.rxbinding2.view.RxView;
import com.soldalin.puzzle.R;
import com.soldalin.puzzle.ui.dialog.ProgressDialog;
import com.soldalin.puzzle.ui.titlebar.TitleBarBuilder;
import com.soldalin.puzzle.ui.titlebar.TitleBarHolder;
import com.soldalin.puzzle.util.KeyboardResizeHelper;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

public abstract class BaseActivity<P extends BasePresent> extends BaseAutoLayoutActivity<P> {

    private TitleBarBuilder toolbarStyle;
    private TitleBarHolder toolbarManager;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The window's content frame is the parent both for inflating the subclass's content and
        // for attaching the title bar holder.
        ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);

        View contentView = createContentView(parent, LayoutInflater.from(this));

        ToolbarConfig styleConfig = new ToolbarConfig();
        // configureBar runs before the title bar is built, but its config is only read later by
        // createRootView.
        configureBar(styleConfig);

        toolbarStyle = new TitleBarBuilder(getApplicationContext());
        setupToolbarStyle(toolbarStyle);

        toolbarManager = new TitleBarHolder();
        toolbarManager.attach(this, parent, toolbarStyle);

        setContentView(LayoutBuilder.createRootView(this, contentView, toolbarManager.getContainer(),
                styleConfig, toolbarStyle.getBackgroundResId()));

        // Same condition LayoutBuilder uses to add its own status bar view: a translucent status
        // bar on API 19 or later.
        if (isStatusBarTranslucent() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            KeyboardResizeHelper.attach(this);
        }
        // contentView is the subclass's own view, not the wrapped root, so initViews sees only the
        // middle part.
        initViews(savedInstanceState, contentView);
        initData(savedInstanceState);
        initEvents();

        // A presenter that kept loading=true from an earlier view instance makes the new screen
        // reopen the dialog, so the UI matches that state.
        if (getPresenter() != null && getPresenter().getLoading()) {
            showLoading();
        }
    }

    /**
     * Default places content below the title bar and uses the primary color for the status bar
     * view; subclasses override this to change style or color.
     */
    public void configureBar(ToolbarConfig bar) {
        bar.setStyle(ToolbarConfig.BarStyle.BELOW_TITLE_BAR);
        bar.setBackgroundColor(R.color.base_color_primary);
    }

    protected void setupToolbarStyle(TitleBarBuilder titleBarBuilder) {

    }

    protected abstract View createContentView(ViewGroup parent, LayoutInflater inflater);

    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 初始化view
     *
     * @param contentView        setContentView的view，除了navigation bar和statusbar的中间部分
     */
    protected abstract void initViews(Bundle savedInstanceState, View contentView);

    /**
     * 初始化页面事件
     */
    protected abstract void initEvents();

    /**
     * Looks the id up in the activity's current layout, so call it only after onCreate has set the
     * content view.
     */
    public Observable<Object> clicksOf(int viewId) {
        return clicks(findViewById(viewId));
    }

    public Observable<Object> clicks(View view) {
        // throttleFirst passes the first click and drops the rest for 500 ms, e.g. taps at 0, 200
        // and 600 ms emit at 0 and 600. bindToLifecycle ends the stream at the matching lifecycle
        // event.
        return RxView.clicks(view).throttleFirst(500, TimeUnit.MILLISECONDS).compose(this.<Object>bindToLifecycle());
    }

    public void showLoading() {
        showProgressDialog(null, false);
    }

    public ProgressDialog showProgressDialog(String message, boolean cancelAble) {
        try {
            // The dialog is created once and then reused. cancelAble only matters on first
            // creation with a non-empty message; later calls only change the message.
            if (progressDialog == null) {
                progressDialog = TextUtils.isEmpty(message)
                        ? ProgressDialog.create(this)
                        : ProgressDialog.create(this, cancelAble);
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

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        setPresenterLoading(false);
    }

    private void setPresenterLoading(boolean loading) {
        if (getPresenter() != null) {
            getPresenter().setLoading(loading);
        }
    }

    /**
     * Changes the visibility of the title bar container's parent, so the whole toolbar around it
     * is hidden or shown.
     */
    public void setToolbarVisibility(int visibility) {
        if (toolbarManager != null && toolbarManager.getContainer() != null) {
            ViewParent parent = toolbarManager.getContainer().getParent();
            if (parent != null) {
                ((View) parent).setVisibility(visibility);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Title bar objects are released and the dialog dismissed so neither stays tied to the
        // destroyed activity.
        if (toolbarStyle != null) {
            toolbarStyle.reset();
            toolbarStyle = null;
        }
        toolbarManager = null;

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
