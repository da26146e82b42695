/*
 * Builds a small loading dialog entirely in its constructor: a rounded dark panel holding a 40dp
 * spinner and a message view. The message stays hidden until setMessage gets non-empty text. The
 * create factories choose whether back may close the dialog.
 */
package com.soldalin.puzzle.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldalin.puzzle.util.AppUtils;

/**
 * A small loading dialog: a spinner with an optional message under it.
 */
public class ProgressDialog extends Dialog {

    private final TextView messageView;

    private ProgressDialog(Context context, boolean cancelable) {
        super(context);
        // Requested before setContentView below, as the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = AppUtils.dp(context, 20);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // Translucent black: alpha 0xCC of 0xFF over zero red, green and blue.
        background.setColor(0xCC000000);
        background.setCornerRadius(AppUtils.dp(context, 8));
        root.setBackground(background);

        root.addView(new ProgressBar(context), new LinearLayout.LayoutParams(AppUtils.dp(context, 40), AppUtils.dp(context, 40)));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, padding / 2, 0, 0);
        // Starts hidden, so a dialog without a message shows only the spinner.
        messageView.setVisibility(View.GONE);
        root.addView(messageView);

        setContentView(root);
        if (getWindow() != null) {
            // Clears the default window background, so only the rounded panel is visible.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        setCancelable(cancelable);
        // Touches outside never close it; only back can, and only when cancelable is true.
        setCanceledOnTouchOutside(false);
    }

    /**
     * A dialog that back does not close.
     */
    public static ProgressDialog create(Context context) {
        return create(context, false);
    }

    public static ProgressDialog create(Context context, boolean cancelable) {
        return new ProgressDialog(context, cancelable);
    }

    /**
     * Shows the message under the spinner; an empty one hides it.
     */
    public void setMessage(String message) {
        messageView.setText(message);
        // A null or empty message hides the view again, so the spinner is left alone in the panel.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
