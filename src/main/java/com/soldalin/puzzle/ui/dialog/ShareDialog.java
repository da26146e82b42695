package com.soldalin.puzzle.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.soldalin.puzzle.R;
import com.soldalin.socialshare.config.Platform;
import com.soldalin.socialshare.model.ShareEntity;
import com.soldalin.socialshare.model.ShareEntityBuilder;

/**
 * Bottom dialog of the share page. It offers the platforms and actions the entity allows: the
 * share platforms when the builder has withShare (WeChat favorite only when the entity shows it),
 * copy link when it has withText and a copy text, refresh and open link when the entity shows the
 * page actions. A choice goes to the listener; closing it without a choice runs onCancel.
 */
public class ShareDialog extends Dialog {

    public interface ShareDialogListener {
        void onShare(Platform platform, Platform.ShareAction shareAction);

        void onCopy();

        void onRefresh();

        void onOpenLink();
    }

    private final ShareEntityBuilder builder;
    private final ShareDialogListener listener;
    private final Runnable onCancel;
    /**
     * Set once an item is chosen, so the dismiss that follows does not count as a cancel.
     */
    private boolean chosen;

    private ShareDialog(Activity activity, ShareEntityBuilder builder, ShareDialogListener listener, Runnable onCancel) {
        super(activity);
        this.builder = builder;
        this.listener = listener;
        this.onCancel = onCancel;
    }

    public static ShareDialog show(Activity activity, ShareEntityBuilder builder, ShareDialogListener listener, Runnable onCancel) {
        ShareDialog dialog = new ShareDialog(activity, builder, listener, onCancel);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_dialog);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        ShareEntity entity = builder != null ? builder.build() : null;
        boolean withShare = entity != null && builder.withShare;
        bindShare(R.id.share_dialog_wx_session, withShare, Platform.WEIXIN, Platform.ShareAction.WX_SESSION);
        bindShare(R.id.share_dialog_wx_timeline, withShare, Platform.WEIXIN, Platform.ShareAction.WX_TIMELINE);
        bindShare(R.id.share_dialog_wx_favorite, withShare && entity.isShowFavorite(), Platform.WEIXIN, Platform.ShareAction.WX_FAVORITE);
        bindShare(R.id.share_dialog_qq_friend, withShare, Platform.QQ, Platform.ShareAction.QQ_FRIEND);
        bindShare(R.id.share_dialog_qzone, withShare, Platform.QQ, Platform.ShareAction.QQ_QZONE);
        bindShare(R.id.share_dialog_weibo, withShare, Platform.SINA, Platform.ShareAction.SINA_SHARE);

        boolean pageActions = entity != null && entity.isShowPageActions();
        bindAction(R.id.share_dialog_copy, entity != null && builder.withText && !TextUtils.isEmpty(entity.getCopyText()),
                () -> listener.onCopy());
        bindAction(R.id.share_dialog_refresh, pageActions, () -> listener.onRefresh());
        bindAction(R.id.share_dialog_open_link, pageActions && !TextUtils.isEmpty(entity.getLink()),
                () -> listener.onOpenLink());

        hideEmptyRow(R.id.share_dialog_platforms);
        hideEmptyRow(R.id.share_dialog_actions);

        findViewById(R.id.share_dialog_cancel).setOnClickListener(v -> dismiss());
        setOnDismissListener(d -> {
            if (!chosen && onCancel != null) {
                onCancel.run();
            }
        });
    }

    private void bindShare(int id, boolean visible, Platform platform, Platform.ShareAction action) {
        bindAction(id, visible, () -> listener.onShare(platform, action));
    }

    private void bindAction(int id, boolean visible, Runnable action) {
        View item = findViewById(id);
        item.setVisibility(visible ? View.VISIBLE : View.GONE);
        item.setOnClickListener(v -> {
            chosen = true;
            dismiss();
            if (listener != null) {
                action.run();
            }
        });
    }

    /**
     * A row with no visible item is hidden together with its scroll container.
     */
    private void hideEmptyRow(int rowId) {
        ViewGroup row = findViewById(rowId);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i).getVisibility() == View.VISIBLE) {
                return;
            }
        }
        ((View) row.getParent()).setVisibility(View.GONE);
    }
}
