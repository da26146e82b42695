/*
 * Builds a bottom action sheet from a list of text-and-listener items collected by Builder. The
 * builder keeps the items in the order they are added, and build hands the sheet its own copy of
 * that list. The rows are created in onCreate, one per item, followed by a cancel row set off by a
 * gap. The window is made transparent, pinned to the bottom and stretched to full width. Tapping a
 * row dismisses the sheet first and then calls that row's listener with the sheet.
 */
package com.soldalin.puzzle.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet of actions at the bottom of the screen with a cancel row under them. Tapping an action
 * closes the sheet and runs the action.
 */
public class ActionSheet extends Dialog {

    /**
     * Called with the sheet itself, which has already been dismissed by the time the listener
     * runs.
     */
    public interface OnItemClickListener {
        void onItemClick(ActionSheet sheet);
    }

    /**
     * The sheet's own copy of the builder's list; onCreate reads it to create one row per entry,
     * top to bottom.
     */
    private final List<Item> items;

    private ActionSheet(Activity activity, List<Item> items) {
        super(activity);
        this.items = items;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView further down, since Android rejects window features
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(getContext().getResources().getColor(R.color.base_window_background));
        for (Item item : items) {
            TextView row = createRow(getContext().getString(item.textRes));
            // The sheet is dismissed before the listener runs; a row whose listener is null only
            // closes the sheet.
            row.setOnClickListener(v -> {
                dismiss();
                if (item.listener != null) {
                    item.listener.onItemClick(this);
                }
            });
            root.addView(row);
        }
        TextView cancel = createRow(getContext().getString(R.string.dialog_cancel));
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 8dp top margin lets the root's background colour show as a strip between the actions
        // and the cancel row.
        cancelParams.topMargin = AppUtils.dp(getContext(), 8);
        cancel.setOnClickListener(v -> dismiss());
        root.addView(cancel, cancelParams);
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            // The transparent background drops the default dialog frame, and bottom gravity with
            // MATCH_PARENT width makes the sheet span the foot of the screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
    }

    private TextView createRow(String text) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(getContext().getResources().getColor(R.color.text_dark));
        row.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        // The 50dp minimum keeps every row a usable tap height even for short text.
        row.setMinHeight(AppUtils.dp(getContext(), 50));
        row.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /**
     * Pairs a string resource id with an optional click listener.
     */
    private static class Item {
        final int textRes;
        final OnItemClickListener listener;

        Item(int textRes, OnItemClickListener listener) {
            this.textRes = textRes;
            this.listener = listener;
        }
    }

    /**
     * Collects the actions in the order they are added.
     */
    public static class Builder {
        private final Activity activity;
        private final List<Item> items = new ArrayList<>();

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addItem(int textRes, OnItemClickListener listener) {
            items.add(new Item(textRes, listener));
            return this;
        }

        public ActionSheet build() {
            // Passes a copy, so items added to this builder after build do not change a sheet that
            // was already built.
            return new ActionSheet(activity, new ArrayList<>(items));
        }
    }
}
