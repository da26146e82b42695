package com.soldalin.puzzle.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldalin.puzzle.R;

/**
 * The list of feedback types (R.array.mine_feedback_types): the selected one is marked, a tap on
 * one closes the dialog and reports it with its type, its 1-based place in the list.
 */
public class TypeSelectDialogBuilder {

    /** Gets the chosen type's label and number. */
    public interface OnSelectListener {
        void onSelect(String value, int type);
    }

    private final Context context;
    private String selected;
    private OnSelectListener listener;

    private TypeSelectDialogBuilder(Context context) {
        this.context = context;
    }

    public static TypeSelectDialogBuilder create(Context context) {
        return new TypeSelectDialogBuilder(context);
    }

    /**
     * The label shown as chosen; one that is not in the list marks none.
     */
    public TypeSelectDialogBuilder setSelected(String selected) {
        this.selected = selected;
        return this;
    }

    public TypeSelectDialogBuilder setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public Dialog build() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = RemindSingleDialog.createCard(context);
        root.addView(RemindSingleDialog.createButton(context, context.getString(R.string.feedback_type), R.color.text_dark));

        String[] types = context.getResources().getStringArray(R.array.mine_feedback_types);
        for (int i = 0; i < types.length; i++) {
            String value = types[i];
            int type = i + 1;
            TextView item = RemindSingleDialog.createButton(context, value, value.equals(selected) ? R.color.c_E61B1B : R.color.text_dark);
            item.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onSelect(value, type);
                }
            });
            root.addView(item);
        }

        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        return dialog;
    }
}
