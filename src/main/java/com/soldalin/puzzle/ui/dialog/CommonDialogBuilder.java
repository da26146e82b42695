/*
 * Collects the settings for a reminder dialog through chained setters and hands the whole builder
 * to RemindDoubleDialog or RemindSingleDialog, which are built from its protected fields.
 * Construction goes only through create, which fills a default title, cancel text and confirm text
 * from string resources and picks STYLE_WARN, so a caller only sets what differs. Each int setter
 * resolves a string resource id through the context at call time and then stores the text as the
 * String setter does, so the last call wins whichever form was used.
 */
package com.soldalin.puzzle.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.soldalin.puzzle.R;

public class CommonDialogBuilder {
    protected Context context;
    protected boolean outsideCancelable;
    protected boolean cancelable;
    protected String title;
    protected String message;
    protected DialogStyle style;
    protected String cancelText;
    protected String confirmText;
    protected int gravity;
    protected String tag;
    protected DialogInterface.OnDismissListener dismissListener;
    protected View.OnClickListener confirmListener;
    protected View.OnClickListener cancelListener;

    public enum DialogStyle {
        STYLE_TITLE,
        STYLE_WARN
    }

    private CommonDialogBuilder(Context context) {
        // The context must be stored before the setters below run, because each int setter reads
        // its string through it.
        this.context = context;
        setTitle(R.string.dialog_title);
        setCancelText(R.string.dialog_cancel);
        setConfirmText(R.string.dialog_sure);
        setStyle(DialogStyle.STYLE_WARN);
    }

    /**
     * The only way to get a builder, since the constructor is private; message and listeners start
     * as null.
     */
    public static CommonDialogBuilder create(Context context) {
        return new CommonDialogBuilder(context);
    }

    private String getString(int res) {
        return context.getString(res);
    }

    public CommonDialogBuilder setTitle(int title) {
        return setTitle(getString(title));
    }

    public CommonDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialogBuilder setMessage(int text) {
        return setMessage(getString(text));
    }

    public CommonDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public CommonDialogBuilder setStyle(DialogStyle style) {
        this.style = style;
        return this;
    }

    public CommonDialogBuilder setCancelText(int cancelText) {
        return setCancelText(getString(cancelText));
    }

    public CommonDialogBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public CommonDialogBuilder setConfirmText(int confirmText) {
        return setConfirmText(getString(confirmText));
    }

    public CommonDialogBuilder setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public CommonDialogBuilder setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public CommonDialogBuilder setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public CommonDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
        return this;
    }

    /**
     * The dialog receives this builder itself, with whatever has been set up to this call.
     */
    public RemindDoubleDialog createDoubleDialog() {
        return new RemindDoubleDialog(this);
    }

    public RemindSingleDialog createSingleDialog() {
        return new RemindSingleDialog(this);
    }
}
