package com.soldalin.puzzle.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A panel shown just below an anchor view, such as a drop-down under the title bar. It is built
 * once by {@link Builder} and can be shown and dismissed again and again.
 */
public class PopupDialog {

    /**
     * Dim amount used behind the panel when dimming is on.
     */
    private static final float DIM_AMOUNT = 0.4f;

    private final PopupWindow popupWindow;
    private final boolean fullWidth;
    private final boolean fillHeight;
    private final boolean dimEnabled;
    private final OnShowListener showListener;

    private PopupDialog(Builder builder) {
        this.fullWidth = builder.fullWidth;
        this.fillHeight = builder.fillHeight;
        this.dimEnabled = builder.dimEnabled;
        this.showListener = builder.showListener;

        popupWindow = new PopupWindow(builder.contentView,
                fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not cancelable: touches outside and the back key stay with the screen, which decides
        // itself when to dismiss.
        popupWindow.setFocusable(builder.cancelable);
        popupWindow.setOutsideTouchable(builder.cancelable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (builder.dismissListener != null) {
            popupWindow.setOnDismissListener(builder.dismissListener::onDismiss);
        }
    }

    /**
     * Shows the panel with its top edge on the anchor's bottom edge. With full width it starts at
     * the left edge of the window; with fill height it reaches down to the bottom of the visible
     * window.
     */
    public void show(View anchor) {
        if (isShowing()) {
            return;
        }
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int top = location[1] + anchor.getHeight();
        if (fillHeight) {
            Rect frame = new Rect();
            anchor.getWindowVisibleDisplayFrame(frame);
            int height = frame.bottom - top;
            popupWindow.setHeight(height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT);
        }
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.START, fullWidth ? 0 : location[0], top);
        if (dimEnabled) {
            dimBehind();
        }
        if (showListener != null) {
            showListener.onShow();
        }
    }

    private void dimBehind() {
        View root = popupWindow.getContentView().getRootView();
        if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = DIM_AMOUNT;
            WindowManager windowManager = (WindowManager) root.getContext().getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.updateViewLayout(root, params);
            }
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnShowListener {
        void onShow();
    }

    public static class Builder {
        private final Context context;
        private View contentView;
        private boolean fullWidth;
        private boolean fillHeight;
        private boolean cancelable = true;
        private boolean dimEnabled = true;
        private OnDismissListener dismissListener;
        private OnShowListener showListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * @param fullWidth  the panel spans the whole window width
         * @param fillHeight the panel reaches from the anchor down to the bottom of the window
         */
        public Builder setContentView(View contentView, boolean fullWidth, boolean fillHeight) {
            this.contentView = contentView;
            this.fullWidth = fullWidth;
            this.fillHeight = fillHeight;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setOnShowListener(OnShowListener listener) {
            this.showListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setDimEnabled(boolean dimEnabled) {
            this.dimEnabled = dimEnabled;
            return this;
        }

        public PopupDialog build() {
            if (contentView == null) {
                contentView = new View(context);
            }
            return new PopupDialog(this);
        }
    }
}
