/*
 * Builds a one-button reminder from a CommonDialogBuilder. It also holds the static helpers that
 * RemindDoubleDialog uses: createBody makes the card with its title and message, createButton
 * makes a styled text button, and setUp finishes the dialog. Each dialog creates the body, adds
 * its buttons to it, and only then calls setUp, because setUp installs the finished view as
 * content.
 */
package com.soldalin.puzzle.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.util.AppUtils;

/**
 * A reminder with a message and one button, built from a {@link CommonDialogBuilder}; the button
 * closes it and runs the builder's confirm listener when there is one.
 */
public class RemindSingleDialog extends Dialog {

    public RemindSingleDialog(CommonDialogBuilder builder) {
        super(builder.context);
        // Requested before setUp calls setContentView, as the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = createBody(builder);
        TextView confirm = createButton(builder.context, builder.confirmText, R.color.c_E61B1B);
        confirm.setOnClickListener(v -> {
            // The dialog is dismissed before the confirm listener runs, so the builder's dismiss
            // listener fires first.
            dismiss();
            if (builder.confirmListener != null) {
                builder.confirmListener.onClick(v);
            }
        });
        root.addView(confirm, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // Called last, after the button is in the card, because it makes the card the dialog's
        // content.
        setUp(this, root, builder);
    }

    /**
     * The white card with the title (STYLE_TITLE only) and the message.
     */
    static LinearLayout createBody(CommonDialogBuilder builder) {
        Context context = builder.context;
        int padding = AppUtils.dp(context, 20);
        LinearLayout root = createCard(context);

        // Any other style, or an empty title, leaves the message as the card's only text.
        if (builder.style == CommonDialogBuilder.DialogStyle.STYLE_TITLE && !TextUtils.isEmpty(builder.title)) {
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setTextColor(context.getResources().getColor(R.color.text_dark));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            title.setGravity(Gravity.CENTER);
            // No bottom padding here, so the message's 20dp top padding alone separates the title
            // from the message.
            title.setPadding(padding, padding, padding, 0);
            root.addView(title);
        }
        TextView message = new TextView(context);
        message.setText(builder.message);
        message.setTextColor(context.getResources().getColor(R.color.text_dark));
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        message.setGravity(Gravity.CENTER);
        message.setPadding(padding, padding, padding, padding);
        root.addView(message);
        return root;
    }

    /**
     * An empty white card with rounded corners that stacks its rows.
     */
    static LinearLayout createCard(Context context) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        // The 270dp minimum keeps short messages from shrinking the card to the width of their
        // text.
        card.setMinimumWidth(AppUtils.dp(context, 270));
        GradientDrawable background = new GradientDrawable();
        background.setColor(context.getResources().getColor(R.color.white));
        background.setCornerRadius(AppUtils.dp(context, 8));
        card.setBackground(background);
        return card;
    }

    static TextView createButton(Context context, String text, int colorRes) {
        TextView button = new TextView(context);
        int padding = AppUtils.dp(context, 12);
        button.setText(text);
        // colorRes is a colour resource id, resolved here against the context's resources.
        button.setTextColor(context.getResources().getColor(colorRes));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    /**
     * Content, transparent window and the builder's cancel and dismiss settings.
     */
    static void setUp(Dialog dialog, View root, CommonDialogBuilder builder) {
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // cancelable governs the back key and outsideCancelable governs touches outside the card.
        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside(builder.outsideCancelable);
        // The dismiss listener also runs after the buttons' own dismiss calls, not only on cancel.
        dialog.setOnDismissListener(builder.dismissListener);
    }
}
