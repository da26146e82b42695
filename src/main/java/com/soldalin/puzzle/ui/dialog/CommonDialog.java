/*
 * Shows a one-message notice whose only button closes it. Builder collects the message and the
 * button text, and the private constructor applies both to the AlertDialog. Touches outside do not
 * close the notice; back is not disabled here.
 */
package com.soldalin.puzzle.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.soldalin.puzzle.R;

/**
 * A notice with one message and one confirm button that closes it.
 */
public class CommonDialog extends AlertDialog {

    private CommonDialog(Builder builder) {
        super(builder.context);
        setMessage(builder.message);
        // The positive button only dismisses the notice; no caller action is attached to it.
        setButton(DialogInterface.BUTTON_POSITIVE, builder.confirmText, (dialog, which) -> dismiss());
        setCanceledOnTouchOutside(false);
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String message;
        private String confirmText;

        private Builder(Context context) {
            this.context = context;
            // Defaults the button text to dialog_sure, so build works even without setConfirmText.
            this.confirmText = context.getString(R.string.dialog_sure);
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Takes a string resource id and resolves it at once with the builder's context.
         */
        public Builder setConfirmText(int confirmText) {
            this.confirmText = context.getString(confirmText);
            return this;
        }

        public CommonDialog build() {
            return new CommonDialog(this);
        }
    }
}
