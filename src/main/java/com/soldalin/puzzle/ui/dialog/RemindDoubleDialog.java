package com.soldalin.puzzle.ui.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldalin.puzzle.R;

/**
 * A reminder with a message and two buttons, built from a {@link CommonDialogBuilder}: cancel only
 * closes it; confirm closes it and runs the action. The callers give that action through
 * setCancelListener, or through setConfirmListener, which wins when both are set.
 */
public class RemindDoubleDialog extends Dialog {

    public RemindDoubleDialog(CommonDialogBuilder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = RemindSingleDialog.createBody(builder);
        LinearLayout buttons = new LinearLayout(builder.context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = RemindSingleDialog.createButton(builder.context, builder.cancelText, R.color.text_gray);
        cancel.setOnClickListener(v -> dismiss());
        TextView confirm = RemindSingleDialog.createButton(builder.context, builder.confirmText, R.color.c_E61B1B);
        confirm.setOnClickListener(v -> {
            dismiss();
            View.OnClickListener action = builder.confirmListener != null ? builder.confirmListener : builder.cancelListener;
            if (action != null) {
                action.onClick(v);
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        RemindSingleDialog.setUp(this, root, builder);
    }
}
